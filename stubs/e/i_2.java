/*
 * Stand-in for the obfuscated AndroidX activity base (AppCompatActivity / ComponentActivity) that the
 * app's screens extend. It keeps what the app reads of it: h, the counter of local request keys, and
 * i, the activity-result registry that turns startActivityForResult / onActivityResult into callbacks.
 */
package e;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.activity.result.a_2;
import androidx.activity.result.b_2;
import androidx.activity.result.c_2;
import contract.StartForResultContract;

public class i_2 extends Activity {

    public final AtomicInteger h = new AtomicInteger();
    public final Registry i = new Registry();

    public final class Registry {
        // The request code of a registration is its index here.
        private final List<Object[]> entries = new ArrayList<>();

        public c_2<Intent> c(String key, Object owner, final StartForResultContract contract, b_2 callback) {
            final int requestCode = entries.size();
            entries.add(new Object[]{contract, callback});
            return new c_2<Intent>() {
                @Override
                public void a(Intent input, Bundle options) {
                    startActivityForResult(contract.createIntent(i_2.this, input), requestCode, options);
                }
            };
        }

        boolean dispatch(int requestCode, int resultCode, Intent data) {
            if (requestCode < 0 || requestCode >= entries.size()) return false;
            Object[] entry = entries.get(requestCode);
            a_2 result = ((StartForResultContract) entry[0]).parseResult(resultCode, data);
            ((b_2) entry[1]).a(result);
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!i.dispatch(requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data);
    }
}

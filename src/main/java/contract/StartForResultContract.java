package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.a_2;

/**
 * Starts the given intent for a result and hands the result code and data back as one result.
 */
public class StartForResultContract {

    public Intent createIntent(Context context, Intent input) {
        return input;
    }

    public a_2 parseResult(int resultCode, Intent intent) {
        return new a_2(resultCode, intent);
    }
}

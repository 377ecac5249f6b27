/* Stand-in for the obfuscated AndroidX ActivityResult: b is the result code, c the returned data. */
package androidx.activity.result;

import android.content.Intent;

public class a_2 {
    public final int b;
    public final Intent c;

    public a_2(int resultCode, Intent data) {
        this.b = resultCode;
        this.c = data;
    }
}

// Stand-in for the Play Billing library's logging and response-bundle helper.
package c1;

import android.os.Bundle;
import android.util.Log;

public final class a_2 {
    public static void a(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.w(tag, msg);
    }

    /** The response code of a service bundle: 6 (error) without a bundle, 0 (OK) when it has none. */
    public static int d(Bundle bundle, String tag) {
        if (bundle == null) {
            b(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) return 0;
        if (code instanceof Integer) return (Integer) code;
        b(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }

    /** The debug message of a service bundle, "" when there is none. */
    public static String e(Bundle bundle, String tag) {
        if (bundle == null) return "";
        String msg = bundle.getString("DEBUG_MESSAGE");
        return msg == null ? "" : msg;
    }
}

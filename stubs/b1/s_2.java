// Stand-in for the Play Billing library's acknowledge (mode 1) and consume (mode 0) requests.
package b1;

import java.util.concurrent.Callable;

import com.android.billingclient.api.b_2;

public final class s_2 implements Callable<Object> {
    private final a_2 params;
    private final Object listener;
    private final int mode;

    public s_2(b_2 client, a_2 params, b1.b_2 listener, int mode) {
        this.params = params;
        this.listener = listener;
        this.mode = mode;
    }

    public s_2(b_2 client, a_2 params, f_2 listener, int mode) {
        this.params = params;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public Object call() {
        // Settles against b_2's local owned map; the library sends the request to the Play service
        // instead.
        final e_2 result = b_2.settle(params.a, mode == 0);
        if (mode == 1) {
            b_2.post(() -> ((b1.b_2) listener).i(result));
        } else {
            b_2.post(() -> ((f_2) listener).a(result, params.a));
        }
        return null;
    }
}

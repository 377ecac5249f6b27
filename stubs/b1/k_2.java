// Stand-in for the Play Billing library's consume timeout.
package b1;

public final class k_2 implements Runnable {
    private final f_2 listener;
    private final a_2 params;

    public k_2(f_2 listener, a_2 params, int mode, Object unused) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void run() {
        listener.a(o_2.n, params.a);
    }
}

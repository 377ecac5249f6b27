/*
 * Holds one static hook whose body is empty, so calling it does nothing.
 */
package online.dalvalor.miroir2;

/**
 * Called by the screens once they have finished; nothing more is needed when one closes.
 */
public final class Navigation {

    public static void onActivityClosed() {
    }
}

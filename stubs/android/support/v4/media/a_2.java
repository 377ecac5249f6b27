// Stand-in for AndroidX arch-core's TaskExecutor base class (obfuscated as android.support.v4.media.a_2).
package android.support.v4.media;

public abstract class a_2 {
    /** Whether the caller runs on the main thread. */
    public abstract boolean g();
}

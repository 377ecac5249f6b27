/* Stand-in for the obfuscated AndroidX ActivityResultCallback: a receives the result. */
package androidx.activity.result;

public interface b_2 {
    void a(Object result);
}

/*
 * Runs disk work on a fixed pool of four threads and posts other work to the main thread through a
 * Handler that is created on first use. The lock only guards the creation of that handler, and the
 * volatile field lets later posts read it without locking.
 */
package arch.core;

import android.os.Handler;
import android.os.Looper;

import androidx.arch.core.executor.TaskExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultTaskExecutor extends TaskExecutor {
    public final Object mLock = new Object();
    public final ExecutorService mDiskIO = Executors.newFixedThreadPool(4, new ThreadFactory() {
        public final AtomicInteger mThreadId = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            // Threads are named arch_disk_io_0, arch_disk_io_1 and so on; the atomic counter keeps
            // the names unique when the pool creates threads concurrently.
            t.setName(String.format("arch_disk_io_%d", this.mThreadId.getAndIncrement()));
            return t;
        }
    });
    public volatile Handler mMainHandler;

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        this.mDiskIO.execute(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        synchronized (this.mLock) {
            if (this.mMainHandler == null) {
                this.mMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        this.mMainHandler.post(runnable);
    }

    @Override
    public boolean isMainThread() {
        // True only on the thread that owns the main Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}

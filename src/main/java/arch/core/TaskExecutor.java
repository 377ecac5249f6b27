/*
 * Process-wide TaskExecutor that forwards every call to mDelegate, which is a DefaultTaskExecutor
 * by default. getInstance() builds the single instance lazily with double-checked locking, and the
 * volatile sInstance lets later calls return it without taking the class lock.
 */
package arch.core;

public class TaskExecutor extends androidx.arch.core.executor.TaskExecutor {
    public static volatile TaskExecutor sInstance;
    /**
     * mDelegate is public and not final, so replacing it redirects all three methods at once.
     */
    public androidx.arch.core.executor.TaskExecutor mDelegate = new DefaultTaskExecutor();

    public static TaskExecutor getInstance() {
        if(sInstance != null) {
            return sInstance;
        } else {
            synchronized(TaskExecutor.class) {
                if(sInstance == null) {
                    sInstance = new TaskExecutor();
                }

                return sInstance;
            }
        }
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        this.mDelegate.executeOnDiskIO(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        this.mDelegate.postToMainThread(runnable);
    }

    @Override
    public boolean isMainThread() {
        return this.mDelegate.isMainThread();
    }
}

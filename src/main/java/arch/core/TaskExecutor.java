package arch.core;

public class TaskExecutor extends android.support.v4.media.a_2 {
    public static volatile TaskExecutor sInstance;
    public android.support.v4.media.a_2 mDelegate = new DefaultTaskExecutor();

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
    public boolean g() {
        return this.mDelegate.g();
    }
}

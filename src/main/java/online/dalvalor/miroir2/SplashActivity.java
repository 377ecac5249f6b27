package online.dalvalor.miroir2;

import android.content.Intent;
import android.os.Bundle;

import base.BaseActivity;

public class SplashActivity extends BaseActivity
{
    public Intent mainIntent;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mainIntent = new Intent(this, MainActivity.class);

       Thread splashTread = new Thread()
        {
            public void run()
            {

                // Waits two seconds, then opens MainActivity and closes the splash so Back cannot
                // return to it, unless the splash was left or recreated meanwhile.
                try {
                    sleep(2000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (!isFinishing() && !isDestroyed())
                    {
                        startActivity(mainIntent);
                        finish();
                    }
                }
            }
        };
        splashTread.start();
    }
}

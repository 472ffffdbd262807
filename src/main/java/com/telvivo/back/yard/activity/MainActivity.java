/*
 * Shows a launch splash for 1200 ms, then opens the navigation screen and closes itself. The
 * delayed task is posted on the image view and removed in onDestroy, so leaving early never starts
 * navigation.
 */
package com.telvivo.back.yard.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;

public class MainActivity extends AppCompatActivity {
    private ImageView img;
    private Runnable startTask;
    /**
     * Splash delay in milliseconds, as passed to postDelayed.
     */
    private static final long sleepTime = 1200;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status and navigation bars are requested only on API 19 and above, where
        // these window flags exist.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_main);
        img = (ImageView) findViewById(R.id.img);
        img.postDelayed(startTask = new Runnable() {
            @Override
            public void run() {
                beginStart();
            }
        }, sleepTime);
    }
    @Override
    protected void onDestroy() {
        // Removing the pending task stops beginStart from running after the activity is destroyed.
        if (img != null && startTask != null) {
            img.removeCallbacks(startTask);
        }
        super.onDestroy();
    }
    protected void beginStart() {
        AppPageDispatch.beginNavigationActivity(this);
        // Finishing takes the splash off the back stack, so going back from the navigation screen
        // does not return here.
        this.finish();
    }
}

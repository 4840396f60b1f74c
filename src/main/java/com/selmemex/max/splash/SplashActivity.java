/*
 * Shows the splash layout and, 20 ms later on a Timer thread, runs SplashTimerTask with the
 * KEY_IS_NEW_START_UP flag from KEY_WRISTBAND preferences, true when it was never written.
 */
package com.selmemex.max.splash;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.selmemex.guodong.R;

import java.util.Timer;

public class SplashActivity extends Activity {

    private Timer timer;

    private SharedPreferences prefs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        prefs = getSharedPreferences("KEY_WRISTBAND", MODE_PRIVATE);
        boolean isNewStartUp = prefs.getBoolean("KEY_IS_NEW_START_UP", true);
        timer = new Timer();
        timer.schedule(new SplashTimerTask(this, isNewStartUp), 20);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling drops the task if the activity is destroyed before it ran.
        if (timer != null) {
            timer.cancel();
        }
    }

}

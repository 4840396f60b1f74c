/*
 * Runs once on the timer's thread after the splash delay and opens either the guide or the main
 * screen, depending on the flag fixed at construction.
 */
package com.selmemex.max.splash;

import android.content.Intent;

import com.selmemex.max.main.MainActivity;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {

    private final boolean showGuide;
    final SplashActivity splashActivity;

    SplashTimerTask(SplashActivity activity, boolean showGuide) {
        splashActivity = activity;
        this.showGuide = showGuide;
    }

    public void run() {
        if (showGuide) {
            Intent intent = new Intent(splashActivity, GuideActivity.class);
            splashActivity.startActivity(intent);
        } else {
            Intent intent1 = new Intent(splashActivity, MainActivity.class);
            splashActivity.startActivity(intent1);
        }
        // Finishing the splash in both branches keeps it off the back stack.
        splashActivity.finish();
    }
}

/*
 * Listens to the guide pager. Once scrolling settles exactly on page index 3, it marks first
 * start-up as done in preferences, opens the main screen and finishes the guide so back does not
 * return to it.
 */
package com.selmemex.max.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.selmemex.max.main.MainActivity;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final GuideActivity guideActivity;

    GuidePageChangeListener(GuideActivity activity) {
        guideActivity = activity;
    }

    @Override
    public void onPageSelected(int value) {
    }

    // Leaving the last guide page opens the main screen
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // All three values must show zero offset at position 3, so this fires only when the pager
        // rests fully on that page, not while it is dragged past it.
        if (position == 3 && positionOffset == 0.0F && positionOffsetPixels == 0) {
            SharedPreferences.Editor editor = guideActivity
                    .getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE).edit();
            editor.putBoolean("KEY_IS_NEW_START_UP", false);
            editor.commit();
            Intent intent = new Intent(guideActivity, MainActivity.class);
            intent.putExtra("KEY_IS_NEW_START_UP", true);
            guideActivity.startActivity(intent);
            guideActivity.finish();
        }
    }

    @Override
    public void onPageScrollStateChanged(int value) {
    }
}

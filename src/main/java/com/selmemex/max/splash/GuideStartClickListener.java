/*
 * Handles the guide's start button the same way the settled last-page scroll does: it clears the
 * first start-up flag, opens the main screen and closes the guide.
 */
package com.selmemex.max.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.selmemex.max.main.MainActivity;

class GuideStartClickListener implements View.OnClickListener {
    final GuideActivity guideActivity;

    GuideStartClickListener(GuideActivity activity) {
        guideActivity = activity;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences.Editor editor = guideActivity
                .getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE).edit();
        editor.putBoolean("KEY_IS_NEW_START_UP", false);
        // commit writes synchronously, so the flag is stored before the guide activity is
        // finished.
        editor.commit();
        Intent intent = new Intent(guideActivity, MainActivity.class);
        intent.putExtra("KEY_IS_NEW_START_UP", true);
        guideActivity.startActivity(intent);
        guideActivity.finish();
    }
}

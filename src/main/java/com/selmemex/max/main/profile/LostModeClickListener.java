/*
 * Handles the lost-mode screen's back button, which returns to the settings screen through the
 * fragment's navigator, and the title logo, which asks ActivityFragment to broadcast a
 * show-progress request.
 */
package com.selmemex.max.main.profile;

import android.view.View;

import com.selmemex.guodong.R;
import com.selmemex.max.main.ActivityFragment;

class LostModeClickListener implements View.OnClickListener {
    final LostModeFragment fragment;
    
    LostModeClickListener (LostModeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId ()) {
            case R.id.button_back:
                fragment.navigator.switchSettings(fragment.getActivity(), fragment);
                break;
            case R.id.image_title_logo:
                ActivityFragment.broadcastShowProgress(fragment.getActivity());
                break;
        }
    }
}

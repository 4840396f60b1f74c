/*
 * Turns network result broadcasts into user feedback for the owning fragment. onReceive matches
 * the intent action against fixed strings. Each matching branch dismisses the fragment's shared
 * progressDialog and shows an alert titled Success or Error, with a message for that outcome. The
 * password-reset success branch also saves owner.pendingText as the password;
 * PasswordResetListener stores that value just before it starts the request. Actions not listed
 * fall through every branch and change nothing, which leaves any progress dialog on screen.
 */
package com.selmemex.max.main.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmemex.guodong.R;
import com.selmemex.max.camera2.DialogHelper;
import com.selmemex.max.camera2.NetworkHelper;

/**
 * Receives the results of network requests.
 * Depending on the action dismisses the progress dialog and shows the result to the user.
 */
class NetworkResultReceiver extends BroadcastReceiver {

    private final SettingsProfileFragment owner;

    NetworkResultReceiver(SettingsProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Login and register each have a success branch and a failure branch. Upload and download
        // have only success branches here, and the no-data action is reported as an error.
        if (action.equals("ACTION_NETWORK_LOGIN_SUCCESS")) {
            DialogHelper.dismissDialog(owner.progressDialog);
            DialogHelper.showAlertDialog(owner.getActivity(), owner.getString(R.string.Success), owner.getString(R.string.Log_In_Successful), null);
        }
        else if (action.equals("ACTION_NETWORK_LOGIN_FAIL")) {
            System.out.println("receive login fall action");
            DialogHelper.dismissDialog(owner.progressDialog);
            DialogHelper.showAlertDialog(owner.getActivity(), owner.getString(R.string.Error), owner.getString(R.string.name_or_password_error), null);
        }
        else if (action.equals("ACTION_NETWORK_REGISTER_SUCCESS")) {
            DialogHelper.dismissDialog(owner.progressDialog);
            DialogHelper.showAlertDialog(owner.getActivity(), owner.getString(R.string.Success), owner.getString(R.string.Sign_Up_Successful), null);
        }
        else if (action.equals("ACTION_NETWORK_REGISTER_FAIL")) {
            DialogHelper.dismissDialog(owner.progressDialog);
            DialogHelper.showAlertDialog(owner.getActivity(), owner.getString(R.string.Error), owner.getString(R.string.Account_already_exists), null);
        }
        else if (action.equals("ACTION_NETWORK_UPLOAD_SUCCESS")) {
            DialogHelper.dismissDialog(owner.progressDialog);
            DialogHelper.showAlertDialog(owner.getActivity(), owner.getString(R.string.Success), owner.getString(R.string.Upload_Complete), null);
        }
        else if (action.equals("ACTION_NETWORK_DOWNLOAD_SUCCESS")) {
            DialogHelper.dismissDialog(owner.progressDialog);
            DialogHelper.showAlertDialog(owner.getActivity(), owner.getString(R.string.Success), owner.getString(R.string.Download_Complete), null);
        }
        else if(action.equals("ACTION_NETWORK_NO_DATA")){
            DialogHelper.dismissDialog(owner.progressDialog);
            DialogHelper.showAlertDialog(owner.getActivity(), owner.getString(R.string.Error), owner.getString(R.string.not_data), null);
        }
        else if (action.equals("ACTION_NETWORK_RESET_PASSWORD_SUCCESS")) {
            DialogHelper.dismissDialog(owner.progressDialog);
            DialogHelper.showAlertDialog(owner.getActivity(), owner.getString(R.string.Success), owner.getString(R.string.Reset_the_password_successful), null);
            // pendingText holds the new password entered in the reset dialog. The stored password
            // therefore changes only when this success action arrives, not when the request is
            // sent.
            NetworkHelper.setPassword(owner.pendingText);
        }
    }
}

/*
 * Static helpers that create, show, hide and dismiss Android dialogs, plus a reflection hook that
 * writes a dialog's mShowing field. Each method works only on its arguments and keeps no state.
 */
package com.selmemex.max.camera2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selmemex.guodong.R;

import java.lang.reflect.Field;

public class DialogHelper {
    public static ProgressDialog createProgressDialog(Context context, String message) {
        // The progress dialog is only built and configured here, not shown; the caller shows it
        // and later passes it to dismissDialog.
        ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(message);
        return mProgressDialog;
    }

    /**
     * Null is ignored, so callers can pass a dialog that was never created.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener clickListener) {
        // The dialog is shown at once and is not returned, so callers hold no reference with which
        // to close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, clickListener);
        builder.show();
    }

    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener confirmClickListener
            , DialogInterface.OnClickListener cancelClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.Cancel, cancelClickListener);
        builder.setPositiveButton(R.string.Commit, confirmClickListener);
        builder.show();
    }

    /**
     * Sets the dialog's internal "mShowing" flag by reflection.
     */
    public static void setDialogShowing(DialogInterface dialog, boolean display){
        Field field = null;
        try {
            // mShowing is looked up only on the direct superclass of the runtime class. Any
            // failure, such as that field being absent there, is printed and ignored, leaving the
            // flag unchanged.
            field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, display);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void hideDialog(Dialog dialog) {
        if (dialog != null) {
            // hide() makes the dialog invisible without dismissing it, so the same instance can be
            // shown again.
            dialog.hide();
        }
    }
}

/*
 * Forwards phone call-state changes to the band through MainActivity, and only while its
 * bandLostAlertOn flag is set. Ringing sends the number to the band and marks the call as rung.
 * Going off-hook after ringing sends the caller name and marks the call as answered. Going idle
 * sends the name again for a call that rang but was never answered, then resets both flags on the
 * activity.
 */
package com.selmemex.max.main;

import android.telephony.PhoneStateListener;
import android.util.Log;

class CallStateListener extends PhoneStateListener {
    final MainActivity activity;

    CallStateListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        System.out.println("a call coming...." + incomingNumber);
        super.onCallStateChanged(state, incomingNumber);
        if (activity.bandLostAlertOn == false) {
            return;
        }
        switch (state) {
            // 1 is the platform's ringing state; callRinging lets the later states tell an
            // incoming call apart from an outgoing one.
            case 1: {
                Log.i(activity.logTag, "phone 来电 " + incomingNumber);
                activity.sendToBand(activity, activity.bleService, incomingNumber);
                activity.callRinging = true;
                break;
            }
            case 2: {
                Log.i(activity.logTag, "phone 通话中");
                // An outgoing call goes from idle straight to off-hook without ringing, so
                // callRinging is false and nothing is sent.
                if (activity.callRinging) {
                    Log.i(activity.logTag, "phone 接通来电");
                    activity.sendCallerName(activity, activity.bleService, incomingNumber);
                    activity.callAnswered = true;
                    break;
                }
                break;
            }
            case 0: {
                Log.i(activity.logTag, "phone 空闲");
                // Only a call that rang and was never picked up, such as a missed or rejected one,
                // takes this branch.
                if (activity.callRinging && !activity.callAnswered) {
                    Log.i(activity.logTag, "来电终止");
                    activity.sendCallerName(activity, activity.bleService, incomingNumber);
                    activity.callRinging = false;
                }
                // Both are cleared on every idle so the next call starts unrung and unanswered.
                activity.callRinging = false;
                activity.callAnswered = false;
                break;
            }    
        }
    }
}

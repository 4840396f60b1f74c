/*
 * Receives callbacks from the WeChat SDK after an image share and then closes itself. onCreate
 * builds the API object, registers the app id and passes the launching intent to the SDK, which
 * calls onReq or onResp on this instance. The outcome is logged in onResp. On success or cancel,
 * onResp recycles the static bitmap and clears the static view's drawing cache, which callers
 * supply beforehand through the static setters.
 */
package com.selmemex.wristband.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private String tag = "WXEntryActivity";
    /**
     * Shared by all instances. onResp dereferences view whenever this is non-null, so callers
     * setting a bitmap must also set a view.
     */
    private static Bitmap bitmap;
    private static View view;
    private IWXAPI api;
    

    public static void setBitmap(Bitmap bitmap) {
        WXEntryActivity.bitmap = bitmap;
    }
    public static void setView(View view) {
        WXEntryActivity.view = view;
    }

    @Override
    public void onReq(BaseReq req) {
        // Every request type reaches default, so requests are ignored.
        switch (req.getType()) {
            default:
                // 暂时无法响应。
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // 当已经分享成功或遇到错误的时候，
        switch (resp.errCode) {
            case 0:

                Log.i(tag, "send image OK");
                if (bitmap != null) {
                    bitmap.recycle();
                    view.destroyDrawingCache();
                    System.gc();
                    Log.i(tag, "recycle success");
                }
                break;
            case -2:

                Log.i(tag, "send image cancel");
                if (bitmap != null) {
                    bitmap.recycle();
                    view.destroyDrawingCache();
                    System.gc();
                    Log.i(tag, "recycle success");
                }
                break;
            // A denied share leaves the bitmap and drawing cache untouched.
            case -4:

                Log.i(tag, "sending image was denied");
                break;
            default:
                Log.i(tag, "unknown errcode");
                break;
        }
        // Runs for every result code, so the activity always closes.
        finish();
        // 当分享完毕后，销毁activity
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Dispatches the launching intent to onReq or onResp, after registration.
        api.handleIntent(getIntent(), this);

    }

}

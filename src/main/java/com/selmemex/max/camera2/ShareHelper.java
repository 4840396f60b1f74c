/*
 * Shares a bitmap with another app. shareToApp saves it as a JPEG at a fixed path through
 * saveShareImage, then sends an ACTION_SEND intent restricted to one package. queryShareTargets
 * and findFacebookPackages list installed image-accepting activities that match package prefixes,
 * and isNetworkConnected checks for any connected network. Each save overwrites the same file, so
 * every share replaces the previous image.
 */
package com.selmemex.max.camera2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.selmemex.max.common.Global;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareHelper {

	private static String TAG = "ShareHelper";

	/**
	 * The Uri for the fixed path is returned even when writing failed, because the exceptions are
	 * only printed.
	 */
	public static Uri saveShareImage(Context ctx, Bitmap bmp) {
		System.out.println("bmp = "+bmp);
		File dir = new File(Global.SHARE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File shareImg = new File(Global.SHARE_IMAGE_PATH);
		if (shareImg.exists()) {
			shareImg.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(shareImg);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();

			Log.i(TAG, "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Uri.fromFile(shareImg);
	}

	/**
	 * Every match is stored under the same fixed key, so several matching activities collapse into
	 * one entry holding the last package seen. An empty map means no match.
	 */
	public static Map findFacebookPackages(Activity ctx) {

		ArrayList resolvers = queryShareTargets(ctx);

		Map result = new LinkedHashMap();
		for (Iterator iter = resolvers.iterator(); iter.hasNext();) {
			ResolveInfo info = (ResolveInfo) iter.next();

			String packageName = info.activityInfo.packageName;
			if(packageName.startsWith("com.facebook.katana")){
				System.out.println("**************" + packageName);
				result.put("com.facebook.katana", packageName);
			}
			

		}

		return result;
	}

	public static void shareToApp(String packageName, final Activity ctx,
			Bitmap bitmap, String message) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpg");
		intent.putExtra(Intent.EXTRA_SUBJECT,
				"BikeLog Ride Share");
		intent.putExtra(Intent.EXTRA_TEXT, message);

		Uri data = ShareHelper.saveShareImage(ctx, bitmap);

		intent.putExtra(Intent.EXTRA_STREAM, data);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Delivery is limited to packageName. If that package has no activity for this intent,
		// startActivity throws ActivityNotFoundException.
		intent.setPackage(packageName);
		ctx.startActivity(intent);
		System.out.println("****3");
	}

	/**
	 * Returns true at the first network reporting CONNECTED. It returns false when the service or
	 * the list is missing.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			NetworkInfo[] netInfos = cm.getAllNetworkInfo();
			if (netInfos != null) {
				for (int i = 0; i < netInfos.length; i++) {
					NetworkInfo.State state = netInfos[i].getState();
					if (state == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Lists the activities that accept a shared PNG image, keeping only
	 * Facebook and Tencent packages.
	 * 
	 * @param ctx
	 * @return
	 */
	public static ArrayList queryShareTargets(Context ctx) {
		ArrayList resolvers = new ArrayList();
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("image/png");

		PackageManager pm = ctx.getPackageManager();
		List resInfos = pm.queryIntentActivities(intent, 0);

		for (Iterator iter = resInfos.iterator(); iter.hasNext();) {
			ResolveInfo info = (ResolveInfo) iter.next();
			String packageName = info.activityInfo.packageName;

			Log.i(TAG, info.activityInfo.name + ", "
					+ info.loadLabel(pm).toString());
			if (packageName.startsWith("com.facebook") || packageName.startsWith("com.tencent")) {
				resolvers.add(info);
			}
		}

		return resolvers;
	}
}

package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Pgyer update SDK's listener: the two outcomes of an update check, plus turning
 * the update text (a JSON object with "versionCode" and "downloadURL") into an AppBean and starting
 * the download of a new build (the URL is handed to whatever app views it, e.g. a browser).
 */
public abstract class UpdateManagerListener {

    public abstract void onNoUpdateAvailable();

    public abstract void onUpdateAvailable(String result);

    public static AppBean getAppBeanFromString(String result) {
        AppBean bean = new AppBean();
        try {
            JSONObject obj = new JSONObject(result);
            bean.setVersionCode(obj.optString("versionCode", "0"));
            bean.setDownloadURL(obj.optString("downloadURL", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static void startDownloadTask(Activity activity, String downloadURL) {
        // Hands the URL to another app to open, while the Pgyer SDK's own task downloads the
        // package itself.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadURL)));
    }
}

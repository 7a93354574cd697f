/*
 * Stand-in for the appupdate library's com.azhon.appupdate.manager.DownloadManager: the builder
 * MainActivity.update fills, build() and download(). download() hands the apk URL to the
 * platform's android.app.DownloadManager (title apkName, description apkDescription, saved as
 * apkName in the app's external Downloads folder), which shows its own progress notification.
 */
package com.azhon.appupdate.manager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public final class DownloadManager {

    private final Context context;
    private final String apkUrl;
    private final String apkName;
    private final String apkDescription;

    private DownloadManager(Builder b) {
        this.context = b.activity.getApplicationContext();
        this.apkUrl = b.apkUrl;
        this.apkName = b.apkName;
        this.apkDescription = b.apkDescription;
    }

    public void download() {
        android.app.DownloadManager dm =
                (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null || apkUrl == null) {
            return;
        }
        android.app.DownloadManager.Request request =
                new android.app.DownloadManager.Request(Uri.parse(apkUrl));
        String name = apkName == null ? "update.apk" : apkName;
        request.setTitle(name);
        if (apkDescription != null) {
            request.setDescription(apkDescription);
        }
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(
                android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        try {
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
        } catch (IllegalStateException noExternalStorage) {
            // The platform's default destination is used.
        }
        dm.enqueue(request);
    }

    public static final class Builder {
        private final Activity activity;
        private String apkUrl;
        private String apkName;
        private int smallIcon;
        private int apkVersionCode;
        private String apkVersionName;
        private String apkSize;
        private String apkDescription;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder apkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public Builder apkName(String apkName) {
            this.apkName = apkName;
            return this;
        }

        /** Kept only: the platform's download notification uses its own icon. */
        public Builder smallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        /** Kept only: no version comparison is made; download() always downloads. */
        public Builder apkVersionCode(int apkVersionCode) {
            this.apkVersionCode = apkVersionCode;
            return this;
        }

        public Builder apkVersionName(String apkVersionName) {
            this.apkVersionName = apkVersionName;
            return this;
        }

        public Builder apkSize(String apkSize) {
            this.apkSize = apkSize;
            return this;
        }

        public Builder apkDescription(String apkDescription) {
            this.apkDescription = apkDescription;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}

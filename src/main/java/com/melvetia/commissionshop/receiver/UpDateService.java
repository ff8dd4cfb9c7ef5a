/*
 * Started service that reads the download address stored under the Prefs key "download", saves
 * that file as update.apk and hands it to the package installer through an ACTION_VIEW intent. The
 * network work runs on its own thread, because onStartCommand runs on the main thread. The service
 * stops itself after the attempt whether or not it succeeded. An IOException is only logged, and
 * the installer is not opened in that case.
 */
package com.melvetia.commissionshop.receiver;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import es.dmoral.prefs.Prefs;

/**
 * Downloads the new APK from the address saved under "download" and opens the installer on it.
 */
public class UpDateService extends Service {
    private static final String TAG = "UpDateService";

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; returning null refuses binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read on the calling thread and captured as final for the worker.
        final String address = Prefs.with(this).read("download");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    install(download(address));
                } catch (IOException e) {
                    Log.e(TAG, "download failed: " + address, e);
                }
                // Reached after both success and a caught IOException, so the service does not
                // stay running.
                stopSelf();
            }
        }).start();
        // If the process is killed, the system does not recreate the service to retry.
        return START_NOT_STICKY;
    }

    private File download(String address) throws IOException {
        File dir = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // cache is used instead.
        if (dir == null) {
            dir = getCacheDir();
        }
        // Always the same name; FileOutputStream truncates the file, so each download replaces the
        // previous APK.
        File file = new File(dir, "update.apk");
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 aborts before the file is opened, and install() is
                // then skipped.
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        return file;
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            // Lets the installer read the content URI without holding storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Required to start an activity from a Service context, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}

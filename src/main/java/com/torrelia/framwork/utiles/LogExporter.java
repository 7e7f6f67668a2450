/*
 * Packs a log directory or file into a zip archive, optionally encrypted with a password, and
 * offers it to an email app as an attachment. One shared instance holds the application context
 * and a base path. getInstance replaces that path on each call, and the zip methods and sendEmail
 * derive their file names from it. zipLogs rewrites path to end in the log folder, so a later
 * sendEmail finds that archive by adding ".zip".
 */
package com.torrelia.framwork.utiles;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.torrelia.framwork.R;
import com.torrelia.framwork.base.BaseApplication;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

public class LogExporter {
    private static LogExporter instance;
    Context context;
    String path;


    private LogExporter(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    /**
     * Creates the single instance lazily on the first call; later calls keep the existing context
     * and only swap in the new path.
     */
    public static LogExporter getInstance(String path) {
        if (instance == null) {
            instance = new LogExporter(BaseApplication.getInstance(), path);
        } else {
            instance.setPath(path);
        }
        return instance;
    }

    /**
     * After this, sendEmail on this object does nothing because context is null, and the next
     * getInstance builds a fresh instance.
     */
    public void clearInstance() {
        instance = null;
        context = null;
    }

    public void sendEmail() {
        if (this.context != null) {
            Context context = this.context;
            String[] emails = {context.getResources().getString(R.string.service_email)};
            Intent intent = new Intent("android.intent.action.SEND");
            // These grant flags let the app picked in the chooser read the attachment URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("android.intent.extra.TEXT", this.context.getString(R.string.log_collection_email_tips));
            intent.putExtra("android.intent.extra.EMAIL", emails);
            // The suffix is written back into path, so a second sendEmail without a new
            // getInstance(path) would append it again. Example: after zipLogs turned path into
            // "/x/log", this gives "/x/log.zip", the archive zipLogs wrote.
            if (path.contains("deviceLog"))
                path = path + "deviceLog.zip";
            else
                path = path + ".zip";
            File file = new File(path);
            StringBuilder sb = new StringBuilder();
            sb.append(BaseApplication.isGooglePlayVersion() ? "com.rtp2p.weihome" : "com.rtp2p.weihome");
            sb.append(".fileprovider");
            // FileProvider.getUriForFile throws IllegalArgumentException when no provider with
            // this authority covers the file's directory.
            Uri uriForFile = FileProvider.getUriForFile(context, sb.toString(), file);
            context.grantUriPermission(context.getPackageName(), uriForFile,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("android.intent.extra.STREAM", uriForFile);
            intent.setType("application/x-zip-compressed");
            Intent createChooser = Intent.createChooser(intent, this.context.getResources().getString(R.string.select_email_app));
            // The context is the application context, so starting an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            createChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(createChooser);
        }
    }

    public String zipLogs(String password) {
        // Appends "/log" only when the path contains "log" nowhere, and stores the result in path.
        // Example: "/data/files" becomes "/data/files/log" and is zipped to "/data/files/log.zip".
        if (!path.contains("log")) {
            path = path + "/log";
        }
        File sourceFile = new File(path);
        String zipPath = path + ".zip";
        File zipFile = new File(zipPath);
        // Deleting first makes a fresh archive instead of adding entries to an earlier zip at the
        // same place.
        if (zipFile.exists()) {
            zipFile.delete();
        }
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setCompressionMethod(8);
        zipParameters.setCompressionLevel(5);
        // A null or empty password leaves the archive unencrypted.
        if (!TextUtils.isEmpty(password)) {
            zipParameters.setEncryptFiles(true);
            zipParameters.setEncryptionMethod(0);
            zipParameters.setPassword(password.toCharArray());
        }
        try {
            ZipFile zipFile2 = new ZipFile(zipPath);
            if (sourceFile.isDirectory()) {
                zipFile2.addFolder(sourceFile, zipParameters);
            } else {
                zipFile2.addFile(sourceFile, zipParameters);
            }
        } catch (Exception e) {
            // Failures are only printed, and the zip path is returned even if no archive was
            // written.
            e.printStackTrace();
        }
        return zipPath;
    }

    /**
     * Unlike zipLogs, this leaves path unchanged and puts the archive inside it, e.g. "/data/dev"
     * gives "/data/dev/deviceLog.zip".
     */
    public String zipDeviceLog(String password) {
        File sourceFile = new File(path);
        String zipPath = path + "/deviceLog.zip";
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            zipFile.delete();
        }
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setCompressionMethod(8);
        zipParameters.setCompressionLevel(5);
        if (!TextUtils.isEmpty(password)) {
            zipParameters.setEncryptFiles(true);
            zipParameters.setEncryptionMethod(0);
            zipParameters.setPassword(password.toCharArray());
        }
        try {
            ZipFile zipFile2 = new ZipFile(zipPath);
            if (sourceFile.isDirectory()) {
                zipFile2.addFolder(sourceFile, zipParameters);
            } else {
                zipFile2.addFile(sourceFile, zipParameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zipPath;
    }

    private void setPath(String path) {
        this.path = path;
    }
}

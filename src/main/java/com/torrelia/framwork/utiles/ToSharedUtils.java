/*
 * Shares a local file through the system chooser: shareFile builds a content URI from the app's
 * FileProvider, falling back to a file URI only below Android N, and mimeType picks the intent
 * type.
 */
package com.torrelia.framwork.utiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/** Opens the system share sheet for a local file (snapshots, recorded videos). */
public final class ToSharedUtils {

    private ToSharedUtils() {
    }

    /**
     * Does nothing for a null context, a null or empty path, or a file that does not exist.
     */
    public static void shareFile(Context context, String path) {
        if (context == null || path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            // no FileProvider covers the file
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return;
            }
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType(path));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) {
            // A context that is not an Activity can only start the chooser in a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    static String mimeType(String path) {
        int dot = path.lastIndexOf('.');
        if (dot >= 0) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
            if (type != null) {
                return type;
            }
            String ext = path.substring(dot + 1).toLowerCase();
            if (ext.equals("mp4")) return "video/mp4";
            if (ext.equals("jpg") || ext.equals("jpeg")) return "image/jpeg";
            if (ext.equals("png")) return "image/png";
        }
        return "*/*";
    }
}

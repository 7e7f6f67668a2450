/*
 * Lists, opens and deletes the saved recordings or snapshots on the phone, one kind per screen.
 * loadFiles rebuilds the shared files list from LocalAlbumActivity.listSavedFiles and notifies
 * FileAdapter, which binds rows straight from that list. It runs on every onResume and again after
 * a delete, so files added or removed while the screen was away show up on return. A tap on a row
 * goes to openFile, which passes the file to another app, and a long press goes to confirmDelete.
 */
package com.torrelia.care.viewer.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelia.care.viewer.R;
import com.torrelia.framwork.base.BasicActivity;
import com.torrelia.framwork.utiles.CacheFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The recordings (extra "type" 1) or snapshots (type 2) the live screens saved on the phone, newest
 * first. The live and group screens save under CacheFileUtils' folders, the doorbell screens under
 * FileUtil's "Care" cache folder; both are listed. Tapping a file opens it in a viewer app, a long
 * press offers to delete it.
 */
public class VideoListActivity extends BasicActivity {

    /**
     * These values match the "type" extra.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_PICTURE = 2;

    private int type;
    /**
     * The one list FileAdapter reads; each change must be followed by a notify call.
     */
    private final List<File> files = new ArrayList<>();
    private FileAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.video_list_activity);
        // Only 2 means pictures; a missing or unknown value such as 3 behaves as video throughout.
        type = getIntent().getIntExtra("type", TYPE_VIDEO);
        setTitleContent(type == TYPE_PICTURE ? R.string.video_list_picture_title : R.string.video_list_video_title);
        emptyView = findViewById(R.id.video_list_empty_tv);
        RecyclerView list = findViewById(R.id.video_list_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileAdapter();
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list after returning from a viewer
        // app.
        loadFiles();
    }

    /** Lists the saved files of this type from both save folders, newest first (LocalAlbumActivity's listing). */
    private void loadFiles() {
        String relative = type == TYPE_PICTURE ? CacheFileUtils.PICTURE_DIR : CacheFileUtils.VIDEO_DIR;
        // Combined with the lower-casing below, the suffix check ignores case, so "CLIP.MP4" is
        // listed.
        String suffix = type == TYPE_PICTURE ? ".jpg" : ".mp4";
        files.clear();
        for (File f : LocalAlbumActivity.listSavedFiles(relative)) {
            // Empty files are left out.
            if (f.length() > 0 && f.getName().toLowerCase().endsWith(suffix)) {
                files.add(f);
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openFile(File file) {
        Uri uri;
        try {
            // getUriForFile throws IllegalArgumentException when no path set up for this authority
            // covers the file, which leads to the fallback below.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            // no FileProvider covers the file
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == TYPE_PICTURE ? "image/*" : "video/*");
        // Lets the receiving app read the content URI it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null result means no installed app takes this MIME type, and a toast is shown in place
        // of an activity start that would fail.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            showFaildToast(R.string.video_list_no_viewer);
        }
    }

    private void confirmDelete(File file) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.video_list_delete_prompt)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    // The whole list is reloaded rather than one row removed, so the empty view is
                    // updated too.
                    if (file.delete()) {
                        loadFiles();
                    } else {
                        showFaildToast(R.string.warnning_delete_fail);
                    }
                })
                .show();
    }

    /**
     * Binds rows by position from the outer files list.
     */
    private class FileAdapter extends RecyclerView.Adapter<FileAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final ImageView thumb;
            final TextView name;
            final TextView info;

            Holder(View itemView) {
                super(itemView);
                thumb = itemView.findViewById(R.id.video_item_thumb_iv);
                name = itemView.findViewById(R.id.video_item_name_tv);
                info = itemView.findViewById(R.id.video_item_info_tv);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            File file = files.get(position);
            holder.name.setText(file.getName());
            holder.info.setText(DateFormat.format("yyyy-MM-dd HH:mm:ss", file.lastModified()) + "  "
                    + Formatter.formatShortFileSize(VideoListActivity.this, file.length()));
            Bitmap bitmap = null;
            if (type == TYPE_PICTURE) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at one eighth of the width and height: a 1920x1080 photo becomes
                // 240x135, about 1/64 of the pixels.
                options.inSampleSize = 8;
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            }
            // Videos are never decoded, so they always get the placeholder, as do pictures that
            // fail to decode.
            if (bitmap != null) {
                holder.thumb.setImageBitmap(bitmap);
            } else {
                holder.thumb.setImageResource(type == TYPE_PICTURE ? R.drawable.video_list_picture_placeholder : R.drawable.video_list_video_placeholder);
            }
            // Listeners are set again on each bind because holders are reused, so each lambda
            // captures this row's file.
            holder.itemView.setOnClickListener(v -> openFile(file));
            holder.itemView.setOnLongClickListener(v -> {
                confirmDelete(file);
                // Returning true consumes the long press, so the click listener does not fire as
                // well.
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }
}

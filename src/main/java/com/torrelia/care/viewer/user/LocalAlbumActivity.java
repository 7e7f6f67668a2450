package com.torrelia.care.viewer.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.framwork.utiles.CacheFileUtils;
import com.torrelia.framwork.utiles.FileUtil;
import com.torrelia.framwork.utiles.ToSharedUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Local album, opened from the Me tab: the snapshots and recordings the live and doorbell screens
 * save on this phone, newest first. They keep them in CacheFileUtils.PICTURE_DIR and VIDEO_DIR,
 * under the app's storage root (live, group and picture-doorbell screens) or under FileUtil's
 * cache root (doorbell snapshots and recordings). Tapping one opens the system share sheet for it.
 */
public class LocalAlbumActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.local_album_activity);
        setTitleContent(R.string.local_album_title);
        List<File> files = listSavedFiles(CacheFileUtils.PICTURE_DIR, CacheFileUtils.VIDEO_DIR);
        ListView listView = findViewById(R.id.local_album_list);
        findViewById(R.id.local_album_empty_tv).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new ArrayAdapter<File>(this, 0, files) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View item = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.local_album_item, parent, false);
                File file = getItem(position);
                ((TextView) item.findViewById(R.id.local_album_item_tv)).setText(file.getName());
                // Glide decodes a picture, or a video's first frame.
                Glide.with(LocalAlbumActivity.this).load(file).into((ImageView) item.findViewById(R.id.local_album_item_iv));
                return item;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) ->
                ToSharedUtils.shareFile(this, files.get(position).getAbsolutePath()));
    }

    /**
     * The files of the given save folders (CacheFileUtils' relative paths) under both roots, each
     * once, newest first. VideoListActivity lists one folder through this too.
     */
    static List<File> listSavedFiles(String... dirs) {
        Set<File> found = new LinkedHashSet<>();
        for (String dir : dirs) {
            for (File folder : new File[]{CacheFileUtils.getDir(dir), FileUtil.Companion.createFile(dir)}) {
                File[] saved = folder.listFiles(File::isFile);
                if (saved != null) {
                    found.addAll(Arrays.asList(saved));
                }
            }
        }
        List<File> files = new ArrayList<>(found);
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return files;
    }
}

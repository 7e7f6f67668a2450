package com.torrelia.care.viewer.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelia.care.viewer.R;
import com.torrelia.framwork.utiles.CacheFileUtils;
import com.torrelia.framwork.utiles.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** J226: the Me tab's local album shows what the live and doorbell screens saved on this phone. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumTest {

    private static File save(File folder, String name, long time) throws Exception {
        File file = new File(folder, name);
        file.createNewFile();
        file.setLastModified(time);
        return file;
    }

    @Test
    public void albumListsSnapshotsAndRecordingsOfBothRootsNewestFirstAndSharesTheTappedOne() throws Exception {
        save(CacheFileUtils.getDir(CacheFileUtils.PICTURE_DIR), "live.jpg", 1_000_000L);
        save(FileUtil.Companion.createFile(CacheFileUtils.VIDEO_DIR), "doorbell.mp4", 2_000_000L);
        LocalAlbumActivity album = Robolectric.buildActivity(LocalAlbumActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = album.findViewById(R.id.local_album_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, album.findViewById(R.id.local_album_empty_tv).getVisibility());
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        assertEquals("doorbell.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.local_album_item_tv)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chooser = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", share.getType());
    }

    @Test
    public void emptyAlbumSaysSo() {
        LocalAlbumActivity album = Robolectric.buildActivity(LocalAlbumActivity.class).setup().get();
        assertEquals(0, ((ListView) album.findViewById(R.id.local_album_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, album.findViewById(R.id.local_album_empty_tv).getVisibility());
    }
}

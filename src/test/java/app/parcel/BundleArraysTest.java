/*
 * Checks BundleArrays.readParcelableArray on a Robolectric Bundle. A stored array comes back equal
 * as the requested array type, and a missing key gives null. An element of another class makes the
 * read fail with ArrayStoreException.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundleArraysTest {

    @Test
    public void readsATypedArrayBack() {
        Rect[] rects = {new Rect(0, 0, 1, 1), new Rect(1, 2, 3, 4)};
        Bundle bundle = new Bundle();
        bundle.putParcelableArray("rects", rects);

        assertArrayEquals(rects, BundleArrays.readParcelableArray(bundle, "rects", Rect[].class));
        assertNull(BundleArrays.readParcelableArray(bundle, "absent", Rect[].class));
    }

    @Test(expected = ArrayStoreException.class)
    public void anElementOfAnotherTypeThrows() {
        Bundle bundle = new Bundle();
        // Intent is a Parcelable but not a Rect, so putting it into a Rect[] raises
        // ArrayStoreException.
        bundle.putParcelableArray("mixed", new Parcelable[]{new Rect(), new Intent()});
        BundleArrays.readParcelableArray(bundle, "mixed", Rect[].class);
    }
}

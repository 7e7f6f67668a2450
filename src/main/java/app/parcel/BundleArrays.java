package app.parcel;

import android.os.Bundle;
import android.os.Parcelable;

import java.lang.reflect.Array;

/**
 * 对bundleExtra的扩展
 */
public final class BundleArrays {

    private BundleArrays() {
        // Prevents instantiation
    }
    /**
     * Returns null when the key is absent. An element not assignable to T makes arraycopy throw
     * ArrayStoreException.
     */
    public static <T extends Parcelable> T[] readParcelableArray(Bundle bundle, String key, Class<T[]> clazz) {
        Parcelable[] parcelables = bundle.getParcelableArray(key);
        if (parcelables == null) return null;

        // Copy the parcelables into an array of the requested component type
        T[] copy = (T[]) Array.newInstance(clazz.getComponentType(), parcelables.length);
        System.arraycopy(parcelables, 0, copy, 0, parcelables.length);
        return copy;
    }
}

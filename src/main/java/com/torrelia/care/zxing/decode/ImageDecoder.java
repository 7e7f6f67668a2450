/*
 * run() does the whole job. It loads the file as a down-sampled bitmap, copies its pixels into a
 * luminance source and tries two binarizers in turn, then makes exactly one callback. An empty
 * path, an unreadable file and a picture without a QR code all end in onDecodeFail().
 */
package com.torrelia.care.zxing.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes a QR code from a picture file (one picked from the gallery). The picture is read scaled
 * down to at most {@link #MAX_SIDE} pixels a side; the code is looked for with the local-contrast
 * binarizer first and the global one second. The result goes to the callback on the thread that
 * runs this.
 */
public class ImageDecoder implements Runnable {
    private static final int MAX_SIDE = 1024;
    private final String path;
    private final DecodeImgCallback callback;

    public ImageDecoder(String path, DecodeImgCallback callback) {
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        Result result = TextUtils.isEmpty(path) ? null : decode(loadBitmap(path));
        if (result != null) {
            callback.onDecodeSuccess(result);
        } else {
            callback.onDecodeFail();
        }
    }

    private static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the picture's size, not its pixels, so the sample factor is
        // chosen before any memory goes to the full image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the factor until both sides fit. For example, in a 4000x3000 picture 4000/2 =
        // 2000 is too large but 4000/4 = 1000 fits, so sample 4 gives about 1000x750.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static Result decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one int per pixel, e.g. 786,432 ints for a 1024x768 bitmap; the sampling in
        // loadBitmap keeps this bounded.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        // TRY_HARDER spends more time per attempt, which suits a picture that is decoded once
        // rather than once per preview frame.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            try {
                // This second try runs the global-histogram binarizer on the same source, only
                // when the hybrid pass threw NotFoundException.
                return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (NotFoundException e2) {
                return null;
            }
        } finally {
            reader.reset();
        }
    }
}

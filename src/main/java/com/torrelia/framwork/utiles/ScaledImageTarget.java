/*
 * Glide target that shows a loaded bitmap and sets its ImageView's height so the image keeps its
 * aspect ratio at the view's current width, passing that height to an optional listener.
 */
package com.torrelia.framwork.utiles;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

import org.jetbrains.annotations.Nullable;

import app.device.DeviceSettings;

public class ScaledImageTarget extends ImageViewTarget<Bitmap> {
    /**
     * Static, so it holds the height from whichever instance loaded last.
     */
    public static int scaledHeight;
    private ImageView imageView;
    private DeviceSettings sizeListener;

    public ScaledImageTarget(ImageView view) {
        super(view);
        this.imageView = view;
    }

    @Override
    protected void setResource(Bitmap resource) {
        if (resource != null) {
            view.setImageBitmap(resource);
            int w = resource.getWidth();
            int h = resource.getHeight();
            // The 0.1 factors cancel, leaving view width over bitmap width; e.g. a 1920x1080
            // bitmap in a 1080-wide view gives sx 0.5625 and a height of 607.
            float sx = ((float) (imageView.getWidth() * 0.1)) / ((float) (w * 0.1));
            scaledHeight = (int) (h * sx);
            // A view not yet laid out has width 0, which gives height 0, and the listener never
            // receives that.
            if (sizeListener != null && scaledHeight != 0) {
                sizeListener.setLevel(scaledHeight);
            }
            String logStr = " height = " + h + "    sy = " + sx + "   width = " + w + "   imageViewHeight = " + scaledHeight;
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = scaledHeight;
            imageView.setLayoutParams(params);
        }

    }

    public void setSizeListener(@Nullable DeviceSettings listener) {
        this.sizeListener = listener;
    }
}

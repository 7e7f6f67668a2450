/*
 * Binds one ImageTitleBean to an ImageView by loading its imageUrl with Glide, then reports the
 * loaded image's height to an ImageLoaderCallback so the banner can resize. The banner library
 * calls initView to find the ImageView and then updateUI for each bind. updateUI dereferences
 * imageView with !!, so initView must run first. setCallback has to be called before a load
 * completes, or that height is not reported. HeightAdjustingTarget is a bitmap target that resizes
 * its own ImageView and reports the same height; updateUI uses a RequestListener instead.
 */
package com.torrelia.framwork.view.banner

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bigkoo.convenientbanner.holder.Holder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.torrelia.carepro.model.ImageTitleBean
import com.torrelia.framwork.R
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.view.banner.ImageLoaderCallback

class NetworkImageHolderView(itemView: View?) : Holder<ImageTitleBean>(itemView) {
    private var callback: ImageLoaderCallback? = null
    private var loaded: Boolean = false
    private var imageView: ImageView? = null


    override fun updateUI(bean: ImageTitleBean?) {
        // Uses the application context, so the request follows the application's lifecycle rather
        // than a screen's.
        Glide.with(BaseApplication.getInstance())
            .load(bean?.imageUrl)
            .fitCenter()
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide do its normal failure handling; no height is
                    // reported, so the banner keeps its current size.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    if (resource != null) {
                        // For a BitmapDrawable the reported height is the bitmap's pixel height,
                        // otherwise the drawable's intrinsic height; neither is scaled to the view width.
                        val height = if (resource is BitmapDrawable) resource.bitmap.height else resource.intrinsicHeight
                        callback?.onHeightLoaded(height)
                    }
                    // Returning false lets Glide still put the drawable into imageView itself.
                    return false
                }
            }).into(imageView!!)

    }

    override fun initView(view: View?) {
        // Looks up banner_image inside the page layout the creator supplies; it stays null if the
        // id is absent.
        imageView = view?.findViewById(R.id.banner_image)
    }

    /**
     * 设置额外的接口回调
     *
     * @param callback
     */
    fun setCallback(callback: ImageLoaderCallback) {
        this.callback = callback
    }

    class
    HeightAdjustingTarget(imageView: ImageView?, callback: ImageLoaderCallback?) :
        BitmapImageViewTarget(imageView) {

        private var imageView: ImageView? = null
        private var callback: ImageLoaderCallback? = null

        init {
            this.imageView = imageView
            this.callback = callback
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // The superclass already puts the bitmap into the view, so the image is set before the
            // resize below.
            super.onResourceReady(resource, transition)

            imageView?.setImageBitmap(resource)
            val width = resource.width
            val height = resource.height
            // Existing params keep their width and only their height changes; e.g. a 1080x540
            // bitmap makes the view 540 px tall.
            val params = imageView?.getLayoutParams()
            if (null != params) {
                params.height = height
                imageView?.setLayoutParams(params)
            } else {
                // With no params yet, new RelativeLayout params are created that fill the parent's
                // width.
                val params: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    0
                )
                params.height = height
                imageView?.setLayoutParams(params)
            }

            // Reports the height only after this view has been resized.
            callback?.onHeightLoaded(height)
        }
    }

}

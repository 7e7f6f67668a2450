/*
 * Shows a list of ImageTitleBean pages in a ConvenientBanner and resizes the banner to each
 * image's height once it loads. initView queues its setup with post, so it runs later on the UI
 * thread rather than during the call. During that setup the holder creator builds a
 * NetworkImageHolderView for each page and hands it the shared height callback, which replaces the
 * banner's layout params. Looping, indicator dots and auto-turning are enabled only when there is
 * more than one image. Page taps go to the BannerAdClickCallback with the matching bean.
 */
package com.torrelia.framwork.view.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.torrelia.carepro.model.ImageTitleBean
import com.torrelia.framwork.R
import com.torrelia.framwork.callback.BannerAdClickCallback
import com.torrelia.framwork.view.banner.ImageLoaderCallback

class MyBannerView : ConvenientBanner<ImageTitleBean> {

    /**
     * Each createHolder call overwrites this, so it refers to the most recently created holder.
     */
    var networkImageHolderView: NetworkImageHolderView? = null
    private var datas: ArrayList<ImageTitleBean>? = null

    /**
     * Only this constructor calls initLayout; the XML constructors keep the layout params they
     * were inflated with.
     */
    constructor(context: Context?) : super(context) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs
    )

    fun initLayout() {
        // Width fills the parent and height starts at 0, so the banner takes no vertical space
        // until an image reports its height.
        val params: RelativeLayout.LayoutParams? =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0)
        layoutParams = params
    }


    fun initView(imageList: ArrayList<ImageTitleBean>, callback: BannerAdClickCallback) {

        val loaderCallback =
            object : ImageLoaderCallback {
                override fun onHeightLoaded(height: Int) {
                    "height = $height"
                    val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        0
                    )
                    // The value is the image's raw pixel height, e.g. a 600-pixel-tall bitmap
                    // makes a 600-px banner whatever the screen width.
                    params.height = height
                    // Every page that finishes loading sets the params again, so the last image to
                    // load decides the height.
                    layoutParams = params
                }
            }
        post {
            setPages(object : CBViewHolderCreator {
                override
                fun createHolder(itemView: View?): NetworkImageHolderView {
                    networkImageHolderView = NetworkImageHolderView(itemView)
                    networkImageHolderView?.setCallback(loaderCallback)
                    return networkImageHolderView!!
                }

                override fun getLayoutId(): Int {
                    return R.layout.banner_layout
                }
            }, imageList)
            "${imageList.size} > 1 = ${imageList.size > 1}"
            //设置指示器（顺序依次）
            //自定义的圆点指示器图片
            //参数是图片资源id
            if (imageList.size > 1) {
                setPageIndicator(intArrayOf(R.drawable.dot_unselected, R.drawable.dot_selected))
                //设置是否开启自动翻页
                setCanLoop(true)
                // show_time_length is in seconds, e.g. 5 becomes 5000 ms; only the first item's
                // value is used for every page.
                startTurning(imageList[0].show_time_length * 1000)
            } else {
                setCanLoop(false)
            }
            setOnItemClickListener { position ->
                val imageTitleBean = imageList[position]
                callback.onAdClick(imageTitleBean)
            }

            // Refreshes the pages after the data and settings above are in place.
            notifyDataSetChanged()
        }


    }
}

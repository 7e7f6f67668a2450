/*
 * Receives app-download callbacks from the TopOn SDK for banner ads. TopOnBannerAd attaches a new
 * instance to each banner view it creates.
 */
package com.torrelia.care.ad.topOnAD

import com.anythink.china.api.ATAppDownloadListener
import com.anythink.core.api.ATAdInfo

class TopOnBannerDownloadListener : ATAppDownloadListener{
    /**
     * Called when a download started by the ad begins. totalBytes is the expected size and
     * currBytes is what has arrived so far.
     */
    override fun onDownloadStart(
        adInfo: ATAdInfo,
        totalBytes: Long,
        currBytes: Long,
        fileName: String,
        appName: String
    ) {
        """
     ATAdInfo:$adInfo
     onDownloadStart: totalBytes: $totalBytes
     currBytes:$currBytes
     fileName:$fileName
     appName:$appName
     """.trimIndent()
    }

    /**
     * Called repeatedly while the download runs, with currBytes growing toward totalBytes.
     */
    override fun onDownloadUpdate(
        adInfo: ATAdInfo,
        totalBytes: Long,
        currBytes: Long,
        fileName: String,
        appName: String
    ) {
        """
     ATAdInfo:$adInfo
     onDownloadUpdate: totalBytes: $totalBytes
     currBytes:$currBytes
     fileName:$fileName
     appName:$appName
     """.trimIndent()
    }

    /**
     * Called when the download pauses. currBytes shows how far it got.
     */
    override fun onDownloadPause(
        adInfo: ATAdInfo,
        totalBytes: Long,
        currBytes: Long,
        fileName: String,
        appName: String
    ) {
        """
     ATAdInfo:$adInfo
     onDownloadPause: totalBytes: $totalBytes
     currBytes:$currBytes
     fileName:$fileName
     appName:$appName
     """.trimIndent()
    }

    /**
     * Unlike the other progress callbacks, the finish callback carries no currBytes, only the
     * total size.
     */
    override fun onDownloadFinish(adInfo: ATAdInfo, totalBytes: Long, fileName: String, appName: String) {
        """
     ATAdInfo:$adInfo
     onDownloadFinish: totalBytes: $totalBytes
     fileName:$fileName
     appName:$appName
     """.trimIndent()
    }

    /**
     * Called when the download stops on failure. currBytes gives the bytes received before the
     * failure.
     */
    override fun onDownloadFail(
        adInfo: ATAdInfo,
        totalBytes: Long,
        currBytes: Long,
        fileName: String,
        appName: String
    ) {
        """
     ATAdInfo:$adInfo
     onDownloadFail: totalBytes: $totalBytes
     currBytes:$currBytes
     fileName:$fileName
     appName:$appName
     """.trimIndent()
    }

    /**
     * Reports that the downloaded app was installed, identified only by file and app name, with no
     * byte counts.
     */
    override fun onInstalled(adInfo: ATAdInfo, fileName: String, appName: String) {
        """
     ATAdInfo:$adInfo
     onInstalled:
     fileName:$fileName
     appName:$appName
     """.trimIndent()
    }
}

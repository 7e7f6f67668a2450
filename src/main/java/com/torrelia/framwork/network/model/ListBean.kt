/*
 * Holds one ad entry: its type, source, display window, skip and click settings, rate fields and
 * the images it shows. Rows are stored through LitePal, and the class is marked Parcelable so it
 * can be handed between Android components.
 */
package com.torrelia.framwork.network.model

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

import org.litepal.crud.LitePalSupport

@Parcelize
@Keep
class ListBean : LitePalSupport(), Parcelable {
  var adtype = 0
  var adsource = ""
  var adsourcecode = ""
  var show_time_end = ""
  var show_time_type = 0
  var skip = 0
  var skip_type = 0
    /**
     * Callers outside the class can only read this value, unlike the other fields.
     */
    private set
  var click = 0
  /**
   * Starts as an empty list, so reading or printing it needs no null check before images are
   * assigned.
   */
  var imglist: List<Imglist> = ArrayList()
  var show_time_start = ""
  var show_time_length = 0
  var rate_times = ""
  var name = ""
  var rate_week = ""
  var click_url = ""
  var adcode = ""
  override fun toString(): String {
    return "ListBean(adtype=$adtype, adsource='$adsource', adsourcecode='$adsourcecode', " +
            "show_time_end='$show_time_end'," +
            " show_time_type=$show_time_type, skip=$skip," +
            " skip_type=$skip_type, click=$click, imglist=$imglist," +
            " show_time_start='$show_time_start', show_time_length=$show_time_length," +
            " rate_times='$rate_times', name='$name'," +
            " rate_week='$rate_week', click_url='$click_url', adcode='$adcode')"
  }
}

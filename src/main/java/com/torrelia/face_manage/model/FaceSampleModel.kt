/*
 * A parcelable face sample with a selection flag and a capture-edit flag that defaults to false.
 */
package com.torrelia.face_manage.model

import android.os.Parcelable

import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean

import kotlinx.android.parcel.Parcelize

@Parcelize
data class FaceSampleModel(
    var faceSampleBean: FaceSampleBean,
    var isSelector: Boolean,
    var isEditCapture: Boolean = false,
) : Parcelable

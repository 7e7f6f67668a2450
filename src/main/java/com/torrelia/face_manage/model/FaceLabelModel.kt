/*
 * A parcelable face label with selection state and an edit mode.
 */
package com.torrelia.face_manage.model

import android.os.Parcelable

import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean

import kotlinx.android.parcel.Parcelize

@Parcelize
data class FaceLabelModel(
    var faceLabelBean: FaceLabelBean,
    var isSelected: Boolean,
    var selectedTimeStamp: Long
) : Parcelable {

    var isEditType: FaceEditType = FaceEditType.FACE_LABEL_NAME


    enum class FaceEditType {
        FACE_LABEL_DELETE, FACE_LABEL_NAME
    }
}

package com.torrelia.face_manage.callback

import com.torrelia.face_manage.model.FaceLabelModel

/**
 * Told by FaceCaptureFragment when the label it shows was edited (renamed or deleted, see
 * FaceLabelModel.isEditType), so the label list can update that entry.
 * The fragment calls [onEdit]; listeners implement [onEditFinished], which [onEdit] forwards to.
 */
interface FaceEditCallback {
    fun onEditFinished(currentModle: FaceLabelModel)

    fun onEdit(model: FaceLabelModel) {
        onEditFinished(model)
    }
}

package com.torrelia.face_manage.fragment

import com.torrelia.face_manage.model.FaceLabelModel
import java.text.Collator
import java.util.Locale

/**
 * Order of the face label list: by label name as the user's language sorts it (Collator of the
 * default locale, so e.g. Chinese names sort by pinyin), labels without a name last; equal names
 * by label id, so the order is stable between loads.
 */
class FaceLabelComparator : Comparator<FaceLabelModel> {
    private val collator: Collator = Collator.getInstance(Locale.getDefault())

    override fun compare(o1: FaceLabelModel, o2: FaceLabelModel): Int {
        val name1 = o1.faceLabelBean.faceLabelName
        val name2 = o2.faceLabelBean.faceLabelName
        val empty1 = name1.isNullOrBlank()
        val empty2 = name2.isNullOrBlank()
        if (empty1 != empty2) {
            return if (empty1) 1 else -1
        }
        if (!empty1) {
            val byName = collator.compare(name1, name2)
            if (byName != 0) {
                return byName
            }
        }
        return (o1.faceLabelBean.faceLabelID ?: "").compareTo(o2.faceLabelBean.faceLabelID ?: "")
    }
}

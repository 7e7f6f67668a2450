package com.torrelia.care.viewer.preset.model

import com.torrelia.care.viewer.preset.model.task.BaseCruiseTaskModel

/** Take snapCnt photos interval seconds apart at each cruise point. */
class CruiseScreenshotsTaskModel(var name: String = "", interval: Int = 0, snapCnt: Int = 0) :
    BaseCruiseTaskModel(interval = interval, snapCnt = snapCnt)

package com.torrelia.care.viewer.preset.model

import com.torrelia.care.viewer.preset.model.task.BaseCruiseTaskModel

/** Linger at each cruise point for dWell seconds. */
class CruiseGarrisonTaskModel(dWell: Int = 0) : BaseCruiseTaskModel(dWell = dWell)

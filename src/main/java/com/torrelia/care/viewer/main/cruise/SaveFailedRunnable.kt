/*
 * Shows the activity's save-failed toast each time it runs.
 */
package com.torrelia.care.viewer.main.cruise

import com.torrelia.care.viewer.R

class SaveFailedRunnable(private val activity: IntelligentCruiseActivity) : Runnable {
    override fun run() {
        activity.showFaildToast(R.string.save_faild)
    }
}

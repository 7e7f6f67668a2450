/*
 * Provides one shared thread pool behind a lazily created, double-checked singleton; callers
 * submit work through the executor field.
 */
package com.torrelia.carepro.resourcesmodule

import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class TaskExecutor private constructor() {
    /**
     * There are two core threads. Because the queue is unbounded, extra tasks wait in line rather
     * than starting threads up to six. AbortPolicy rejects tasks only after the executor is shut
     * down.
     */
    var executor = ThreadPoolExecutor(
        2,
        6,
        10L,
        TimeUnit.SECONDS,
        LinkedBlockingQueue(),
        Executors.defaultThreadFactory(),
        ThreadPoolExecutor.AbortPolicy()
    )

    companion object {
        private var instance: TaskExecutor? = null
        fun getInstance(): TaskExecutor {
            if (instance == null) {
                synchronized(TaskExecutor::class.java) {
                    if (instance == null) {
                        instance = TaskExecutor()
                    }
                }
            }
            return instance!!
        }
    }

}

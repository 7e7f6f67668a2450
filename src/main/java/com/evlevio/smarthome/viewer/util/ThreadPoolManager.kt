/*
 * Provides one shared ThreadPoolExecutor for background work through a lazily created singleton.
 */
package com.evlevio.smarthome.viewer.util

import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ThreadPoolManager private constructor() {
    private val executor: ThreadPoolExecutor

    init {
        val corePoolSize = 3
        val maximumPoolSize = 2 * corePoolSize
        val keepAliveTime = 10L
        val timeUnit = TimeUnit.SECONDS
        // With this unbounded queue, tasks beyond the three core threads wait in line rather than
        // starting extra threads. AbortPolicy rejects tasks only once the pool is shut down.
        val workQueue = LinkedBlockingQueue<Runnable>()
        val threadFactory = Executors.defaultThreadFactory()
        val handler = ThreadPoolExecutor.AbortPolicy()
        executor = ThreadPoolExecutor(
            corePoolSize, maximumPoolSize, keepAliveTime,
            timeUnit, workQueue, threadFactory, handler
        )
    }

    fun getExecutor(): ThreadPoolExecutor {
        return executor
    }

    companion object {
        @get:JvmName("createdInstance") private var instance: ThreadPoolManager? = null
            get() = if (field == null) {
                synchronized(ThreadPoolManager::class.java) {
                    if (field == null) {
                        instance = ThreadPoolManager()
                    }
                }
                field!!
            } else field

        fun getInstance(): ThreadPoolManager {
            return instance!!
        }
    }
}

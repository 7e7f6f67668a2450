/*
 * Lazily creates one shared SingletonHolder on the first getInstance call, re-checking for null
 * inside a lock on the class so concurrent first calls construct only one.
 */
package com.torrelia.framwork.manager

class SingletonHolder {
    companion object {
        private var instance: SingletonHolder? = null

        @JvmStatic
        fun getInstance(): SingletonHolder {
            if (instance == null) {
                synchronized(SingletonHolder::class.java) {
                    if (instance == null) {
                        instance = SingletonHolder()
                    }
                }
            }
            return instance!!
        }
    }
}

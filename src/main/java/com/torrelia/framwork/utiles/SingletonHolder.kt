package com.torrelia.framwork.utiles

/**
 * Base for companion objects of classes whose single instance needs one constructor argument:
 * `companion object : SingletonHolder<Foo, Context>(::Foo)` gives `Foo.getInstance(context)`.
 * The first call creates the instance (thread-safe, double-checked); later arguments are ignored.
 */
open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        val first = instance
        if (first != null) return first
        return synchronized(this) {
            val second = instance
            if (second != null) {
                second
            } else {
                val created = creator!!(arg)
                instance = created
                creator = null
                created
            }
        }
    }
}

package app.model

// Hooks with empty defaults, meant to be overridden by subclasses.
open class ListHolder<T>{

    /**
     * setList may receive null, so overrides must handle it.
     */
    open fun setList(list: ArrayList<T>?) {
    }

    open fun setItem(item: T) {

    }
}

package com.ralreza.prototype

import com.ralreza.library.base.YHandler

/**
 * Extends YHandler.Callback so a presenter can take the results its handler posts back.
 */
interface BasePresenter<T> : YHandler.Callback {
    /**
     * Binds presenter with a view
     */
    fun attach(view: T)

    /**
     * Detaches presenter from its view
     */
    fun detach()
}

/*
 * Pairs a presenter that loads all reading items with a view that gets either the item list or the
 * exception.
 */
package com.ralreza.prototype.readtask

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.ReadTaskProto

interface ReadTaskContact {
    interface Presenter : BasePresenter<View> {
        fun getItems()
    }

    interface View : BaseView<Presenter> {
        fun onItems(items: List<ReadTaskProto.ReadingItem>?, exception: Exception?)
    }
}

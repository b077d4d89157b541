package com.ralreza.library.base

import android.os.Handler
import android.os.Looper
import android.os.Message

/** A Handler on the main looper that hands each message to its one registered Callback. */
class YHandler : Handler(Looper.getMainLooper()) {

    interface Callback {
        fun handleMessage(msg: Message)
    }

    private var callback: Callback? = null

    fun register(callback: Callback) {
        this.callback = callback
    }

    fun setCallback(callback: Callback) = register(callback)

    /** Drops the callback and every message still queued. */
    fun unregister() {
        callback = null
        removeCallbacksAndMessages(null)
    }

    fun release() = unregister()

    fun sendMessage(what: Int, obj: Any?) = sendMessage(obtainMessage(what, obj))

    fun send(what: Int, obj: Any?) = sendMessage(what, obj)

    override fun handleMessage(msg: Message) {
        callback?.handleMessage(msg)
    }
}

/*
 * Loads reading items over the network and hands them to the attached view through lHandler.
 * getItems sends the request, and GetItemsCallback either parses the payload or turns a bad code
 * into a failure. Both outcomes are sent as MSG_GET_ITEMS, and handleMessage passes them on to
 * onItems.
 */
package com.ralreza.prototype.readtask

import android.os.Message
import com.google.protobuf.InvalidProtocolBufferException
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.exception.ResponseException
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel

class ReadTaskPresenter(val netModel: NetModel, val lHandler: YHandler) : ReadTaskContact.Presenter {

    companion object {
        private const val MSG_GET_ITEMS = 1
    }

    private var mView: ReadTaskContact.View? = null

    override fun attach(view: ReadTaskContact.View) {
        mView = view
        lHandler.setCallback(this)
    }

    override fun detach() {
        lHandler.release()
    }

    override fun getItems() {
        netModel.request("reading/getItems", null, GetItemsCallback())
    }

    inner class GetItemsCallback : NetCallback {
        @Throws(InvalidProtocolBufferException::class)
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Only code 1 counts as success. Any other code, such as 0 with its msg, becomes a
            // ResponseException that goes through onFailure.
            if (code == 1) {
                val response = ReadTaskProto.ReadingItem.ReadingItemList.parseFrom(data)
                lHandler.send(MSG_GET_ITEMS, response.itemsList)
            } else {
                onFailure(ResponseException(code, msg))
            }
        }

        override fun onFailure(e: Exception) {
            lHandler.send(MSG_GET_ITEMS, e)
        }
    }

    override fun handleMessage(msg: Message) {
        // Messages that arrive before attach has set a view are dropped.
        val view = mView ?: return
        when (msg.what) {
            // The message object is either an Exception or the item list, so exactly one of
            // onItems' two arguments is non-null.
            MSG_GET_ITEMS -> msg.obj.let { obj ->
                if (obj is Exception) view.onItems(null, obj) else if (obj is List<*>) view.onItems(obj as List<ReadTaskProto.ReadingItem>, null)
            }
        }
    }
}

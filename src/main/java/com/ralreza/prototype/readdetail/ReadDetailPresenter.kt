/*
 * Fetches and submits one reading task by id, and delivers each answer to the attached view on the
 * main thread. Each request posts a TaskRequest through NetModel. The background callback turns
 * the answer into a parsed message or an exception and posts it to the YHandler under GetTask or
 * Submit. handleMessage then picks the view method by that code. detach drops queued answers, and
 * later ones reach no callback.
 */
package com.ralreza.prototype.readdetail

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.exception.ResponseException
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel

class ReadDetailPresenter(private val netModel: NetModel, private val lHandler: YHandler) : ReadDetailContact.Presenter {

    private var view: ReadDetailContact.View? = null

    companion object {
        private const val GetTask = 1
        private const val Submit = 2
    }

    override fun getTask(id: Int) {
        request("reading/getTask", id, GetTask) { ReadTaskProto.ReadingTask.parseFrom(it) }
    }

    override fun submit(id: Int) {
        request("reading/submitTask", id, Submit) { ReadTaskProto.SubmitTaskResponse.parseFrom(it) }
    }

    private fun request(path: String, id: Int, what: Int, parse: (ByteArray?) -> Any) {
        val request = ReadTaskProto.TaskRequest.newBuilder().setId(id).build()
        netModel.request(path, request.toByteArray(), object : NetCallback {
            override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
                try {
                    // Only code 1 counts as success. A "reading/submitTask" answer with code 3,
                    // "The task is already submitted", becomes a ResponseException, and a body
                    // that fails to parse is sent as the caught exception instead.
                    lHandler.sendMessage(what, if (code == 1) parse(data) else ResponseException(code, msg))
                } catch (e: Exception) {
                    onFailure(e)
                }
            }

            override fun onFailure(e: Exception?) {
                lHandler.sendMessage(what, e)
            }
        })
    }

    override fun attach(view: ReadDetailContact.View) {
        this.view = view
        lHandler.register(this)
    }

    override fun detach() {
        lHandler.unregister()
    }

    override fun handleMessage(msg: Message) {
        val view = this.view ?: return
        // obj holds either a result or an exception, so the safe casts give the view one non-null
        // value and null for the other.
        val exception = msg.obj as? Exception
        when (msg.what) {
            GetTask -> view.onItem(msg.obj as? ReadTaskProto.ReadingTask, exception)
            Submit -> view.onTaskResponse(msg.obj as? ReadTaskProto.SubmitTaskResponse, exception)
        }
    }
}

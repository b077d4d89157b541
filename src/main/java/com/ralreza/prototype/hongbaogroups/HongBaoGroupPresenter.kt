/*
 * Requests the group list and per-group rights through NetModel, with at most one request of each
 * kind in flight. Callbacks build a result or an exception and post it to lHandler under a message
 * code. handleMessage, registered in attach, passes it to the view and clears the matching
 * in-flight marker. Call attach before requesting, and detach to unregister and cancel.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.ResponseException
import com.ralreza.prototype.data.proto.HongBaoProto
import com.ralreza.prototype.network.Cancelable
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel
import java.util.ArrayList

class HongBaoGroupPresenter(private val netModel: NetModel, private val lHandler: YHandler) : HongBaoGroupContact.Presenter {

    /**
     * Set in attach; handleMessage drops results while it is null.
     */
    private var view: HongBaoGroupContact.View? = null
    private var getGroupCancelable: Cancelable? = null
    private var queryRightCancelable: Cancelable? = null

    companion object {
        /**
         * Passed as the message what to lHandler and matched in handleMessage.
         */
        private const val GetGroupList = 1
        private const val QueryRight = 2
    }

    override fun getGroupList() {
        // A non-null cancelable marks a list request in flight; only handleMessage clears it, so
        // repeat calls are ignored until then.
        if (getGroupCancelable != null) return
        getGroupCancelable = netModel.request("hongBao/getGroupList", null, GetGroupListCallback())
    }

    inner class GetGroupListCallback : NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Code 1 is success for this endpoint; any other code becomes a ResponseException.
            if (code == 1) {
                try {
                    val result = ArrayList<HongBaoProto.HongBaoGroup>()
                    val groups = HongBaoProto.HongBaoGroupList.parseFrom(data)
                    // Countdown is seconds left: expireTime 1000 with now 940 gives 60, and an
                    // expired group gets a negative value.
                    val now = (System.currentTimeMillis() / 1000).toInt()
                    groups.groupsList.forEach { group ->
                        result.add(group.toBuilder().setCountdown(group.expireTime - now).build())
                    }
                    lHandler.sendMessage(GetGroupList, result)
                } catch (e: Exception) {
                    // Parse errors take the same failure path as network errors.
                    onFailure(e)
                }
            } else {
                onFailure(ResponseException(code, msg))
            }
        }

        override fun onFailure(e: Exception?) {
            lHandler.sendMessage(GetGroupList, e)
        }
    }

    override fun queryRight(group: HongBaoProto.HongBaoGroup) {
        // Same single-flight guard as getGroupList, cleared under QueryRight.
        if (queryRightCancelable != null) return
        val request = HongBaoProto.QueryRightRequest.newBuilder().setGroupId(group.id).build()
        queryRightCancelable = netModel.request("hongBao/qiangWenHao", request.toByteArray(), QueryRightCallback(group))
    }

    inner class QueryRightCallback(private val group: HongBaoProto.HongBaoGroup) : NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Code 0 attaches the parsed rights to the group, code 1 returns the group unchanged,
            // and anything else is a failure.
            when (code) {
                0 -> {
                    val right = HongBaoProto.QueryRightResponse.parseFrom(data)
                    lHandler.sendMessage(QueryRight, group.toBuilder().setRight(right).build())
                }
                1 -> {
                    lHandler.sendMessage(QueryRight, group)
                }
                else -> {
                    onFailure(ResponseException(code, msg))
                }
            }
        }

        override fun onFailure(e: Exception?) {
            lHandler.sendMessage(QueryRight, e)
        }
    }

    override fun attach(view: HongBaoGroupContact.View) {
        this.view = view
        lHandler.register(this)
    }

    override fun detach() {
        lHandler.unregister()
        getGroupCancelable?.cancel()
        queryRightCancelable?.cancel()
    }

    override fun handleMessage(msg: Message) {
        val view = this.view ?: return
        when (msg.what) {
            GetGroupList -> {
                val result = msg.obj
                // A null exception from onFailure(null) matches neither branch, so the view gets
                // no call, but the marker is still cleared.
                if (result is Exception) {
                    view.onGroupList(null, result)
                } else if (result is List<*>) {
                    // Unchecked cast; only GetGroupListCallback posts a list under this code.
                    view.onGroupList(result as List<HongBaoProto.HongBaoGroup>, null)
                }
                getGroupCancelable = null
            }
            QueryRight -> {
                val result = msg.obj
                if (result is Exception) {
                    view.onQueryRight(null, result)
                } else if (result is HongBaoProto.HongBaoGroup) {
                    view.onQueryRight(result, null)
                }
                queryRightCancelable = null
            }
        }
    }

}

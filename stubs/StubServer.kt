/*
 * Stand-in for the app's server: a small HTTP server on this machine, at the app's server_url. It keeps
 * the state that whoever starts it fills in and computes each answer from it, with the code and msg in
 * the "code" and "msg" headers and the data in the body, as NetModel reads them.
 */
package com.ralreza.stubs

import com.google.protobuf.MessageLite
import com.ralreza.prototype.data.proto.HongBaoProto.*
import com.ralreza.prototype.data.proto.ReadTaskProto.*
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI

class StubServer(url: String) {

    /** Each grab of a group takes the number [next] while [left] numbers remain. */
    class Group(val id: Int, val name: String, val expireTime: Int, var left: Int, var next: Int = 1)

    class Item(val id: Int, val title: String, val url: String, val reward: Int, var done: Boolean = false)

    val groups = mutableListOf<Group>()
    val items = mutableListOf<Item>()
    var balance = 0
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", URI(url).port), 0)

    init {
        server.createContext("/") { exchange ->
            val (code, answer) = synchronized(this) { answer(exchange.requestURI.path.substring(1), exchange.requestBody.readBytes()) }
            exchange.responseHeaders.add("code", "$code")
            if (answer is String) exchange.responseHeaders.add("msg", answer)
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { if (answer is MessageLite) answer.writeTo(it) }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(path: String, body: ByteArray): Pair<Int, Any?> = when (path) {
        "hongBao/getGroupList" -> 1 to HongBaoGroupList.newBuilder().addAllGroups(groups.map {
            HongBaoGroup.newBuilder().setId(it.id).setName(it.name).setExpireTime(it.expireTime).build()
        }).build()
        "hongBao/qiangWenHao" -> {
            val group = groups.find { it.id == QueryRightRequest.parseFrom(body).groupId }
            when {
                group == null -> 2 to "No such group"
                group.expireTime <= System.currentTimeMillis() / 1000 -> 3 to "The group has expired"
                group.left == 0 -> 1 to null
                else -> 0 to QueryRightResponse.newBuilder().setNumber(group.next++).build().also { group.left-- }
            }
        }
        "reading/getItems" -> 1 to ReadingItem.ReadingItemList.newBuilder().addAllItems(items.map {
            ReadingItem.newBuilder().setId(it.id).setTitle(it.title).setUrl(it.url).build()
        }).build()
        "reading/getTask" -> task(body)?.let {
            1 to ReadingTask.newBuilder().setReward(it.reward).setDone(it.done).build()
        } ?: (2 to "No such task")
        "reading/submitTask" -> {
            val task = task(body)
            when {
                task == null -> 2 to "No such task"
                task.done -> 3 to "The task is already submitted"
                else -> {
                    task.done = true
                    balance += task.reward
                    1 to SubmitTaskResponse.newBuilder().setReward(task.reward).setBalance(balance).build()
                }
            }
        }
        else -> -1 to "No such path"
    }

    private fun task(body: ByteArray) = items.find { it.id == TaskRequest.parseFrom(body).id }
}

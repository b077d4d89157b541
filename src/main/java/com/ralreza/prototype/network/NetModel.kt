package com.ralreza.prototype.network

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

private val client = OkHttpClient()

/** Posts to the server at [url], which answers with the "code" and "msg" headers and the data as the body. */
class NetModel(private val url: String) {

    fun request(path: String, body: ByteArray?, callback: NetCallback): Cancelable {
        val call = client.newCall(Request.Builder().url(url + path).post((body ?: ByteArray(0)).toRequestBody()).build())
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback.onFailure(e)

            override fun onResponse(call: Call, response: Response) = response.use {
                callback.onSuccess(it.header("code")!!.toInt(), it.header("msg"), it.body!!.bytes(), null)
            }
        })
        return Cancelable(call::cancel)
    }
}

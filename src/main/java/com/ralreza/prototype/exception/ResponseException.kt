package com.ralreza.prototype.exception

/**
 * A server answer whose code means failure; msg is the server's message.
 */
class ResponseException(val code: Int, msg: String?) : Exception(msg)

/*
 * A single call that stops a pending request, as NetModel returns it.
 */
package com.ralreza.prototype.network

fun interface Cancelable {
    fun cancel()
}

/*
 * Marker interface for views; T is their presenter type, as in HongBaoGroupContact.
 */
package com.ralreza.prototype

interface BaseView<T>

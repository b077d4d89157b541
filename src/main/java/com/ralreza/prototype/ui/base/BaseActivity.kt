/*
 * Base for screens that read an optional Route from their intent and place one fragment in
 * android.R.id.content, either replacing what is there or adding on top of it.
 */
package com.ralreza.prototype.ui.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ralreza.prototype.data.proto.RouteProto

open class BaseActivity : FragmentActivity() {

    /** The route given in the "arg_base_route" extra, or null. */
    val baseRoute: RouteProto.Route?
        get() = intent.getByteArrayExtra("arg_base_route")?.let { RouteProto.Route.parseFrom(it) }

    fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }

    fun addFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
    }
}

/*
 * Hosts the group list screen: start launches it with an optional route, and onCreate adds the
 * list fragment built from baseRoute.
 */
package com.ralreza.prototype.hongbaogroups

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class HongBaoGroupActivity : BaseActivity() {

    /**
     * 红包群列表Activity
     *
     * 带一个可选的参数 RouteProto.Route
     */
    companion object {
        /**
         * A null route launches with no extra; otherwise the route is passed as serialized bytes
         * under arg_base_route.
         */
        fun start(context: Context, route: RouteProto.Route?) {
            val intent = Intent(context, HongBaoGroupActivity::class.java)
            if (route != null) {
                intent.putExtra("arg_base_route", route.toByteArray())
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on a fresh start, not when the activity is restored from
        // saved state.
        if (savedInstanceState == null) {
            addFragment(HongBaoGroupFragment.newInstance(baseRoute)) //初始化Fragment
        }
    }
}

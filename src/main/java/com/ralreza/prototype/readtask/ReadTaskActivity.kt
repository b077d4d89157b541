/*
 * Launches the reading-task list screen. The route's bytes are added as an extra only when a route
 * is given. On first creation the activity shows a ReadTaskFragment built from the base route.
 */
package com.ralreza.prototype.readtask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class ReadTaskActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context?, route: RouteProto.Route?) {
            val intent = Intent(context, ReadTaskActivity::class.java)
            if (route != null) intent.putExtra("arg_base_route", route.toByteArray())
            // A null context means the intent is built but nothing is started.
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            showFragment(ReadTaskFragment.newInstance(baseRoute))
        }
    }
}

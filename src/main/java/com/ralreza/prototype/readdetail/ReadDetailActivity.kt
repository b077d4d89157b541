/*
 * Opens the detail screen for one reading item that a route points to. The companion decodes the
 * route's payload as a ReadingItem and puts the route bytes, url, id and title into intent extras.
 * On first creation, onCreate passes those extras to a ReadDetailFragment. A back press goes to
 * that fragment first.
 */
package com.ralreza.prototype.readdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity
import com.ralreza.prototype.ui.base.BaseFragment

class ReadDetailActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context?, route: RouteProto.Route?) {
            if (route == null) return
            try {
                // If the route data fails to parse, the exception drops to the catch below, so no
                // activity is started.
                val readingItem = ReadTaskProto.ReadingItem.parseFrom(route.data)
                val intent = Intent(context, ReadDetailActivity::class.java)
                intent.putExtra("arg_base_route", route.toByteArray())
                intent.putExtra("arg_basic_url", readingItem.url)
                intent.putExtra("arg_reading_item_id", readingItem.id)
                intent.putExtra("arg_reading_title", readingItem.title)
                context?.startActivity(intent)
            } catch (e: Exception) {
                // a route whose payload cannot be read opens nothing
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity skips this, so the restored fragment is not joined by a second
        // copy.
        if (savedInstanceState == null) {
            // If the id extra is missing, the item id defaults to 0.
            showFragment(ReadDetailFragment.newInstance(baseRoute, intent.getStringExtra("arg_basic_url"), intent.getIntExtra("arg_reading_item_id", 0), intent.getStringExtra("arg_reading_title")))
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content)
        // The activity's own back handling runs unless the fragment in android.R.id.content is a
        // BaseFragment that returns true.
        val handled = if (fragment is BaseFragment) {
            fragment.onBackPressed()
        } else false
        if (!handled) super.onBackPressed()
    }
}

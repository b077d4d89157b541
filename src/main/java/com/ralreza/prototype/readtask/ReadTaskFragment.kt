/*
 * Lists the reading items' titles, and on a tap starts ReadDetailActivity with a Route whose data
 * holds the tapped item serialized. The presenter, built and attached on first use in
 * onCreateView, answers through onItems. A null list shows the exception as a toast.
 */
package com.ralreza.prototype.readtask

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.readdetail.ReadDetailActivity
import com.ralreza.prototype.ui.base.BaseFragment

class ReadTaskFragment : BaseFragment(), ReadTaskContact.View {

    companion object {
        fun newInstance(route: RouteProto.Route?) = ReadTaskFragment()
    }

    private val presenter by lazy { ReadTaskPresenter(netModel(), YHandler()).also { it.attach(this) } }
    /**
     * Kept in the same order as the adapter rows, so a tapped position picks the item that row
     * shows.
     */
    private var items = listOf<ReadTaskProto.ReadingItem>()
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ListView {
        adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1)
        presenter.getItems()
        return ListView(inflater.context).also {
            it.adapter = adapter
            it.setOnItemClickListener { _, _, position, _ ->
                ReadDetailActivity.start(context, RouteProto.Route.newBuilder().setData(items[position].toByteString()).build())
            }
        }
    }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    override fun onItems(items: List<ReadTaskProto.ReadingItem>?, exception: Exception?) {
        if (items == null) return showError(exception)
        this.items = items
        adapter.clear()
        // Clearing first keeps rows from piling up if onItems runs again.
        adapter.addAll(items.map { it.title })
    }
}

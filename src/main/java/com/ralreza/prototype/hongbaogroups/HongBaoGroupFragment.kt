/*
 * Lists each HongBaoGroup from the presenter as a row of name and countdown, and on a tap asks the
 * presenter for that group's right and rewrites the row with the answer. The presenter is built
 * and attached on first use in onCreateView and detached in onDestroy. Each answer arrives with
 * either a result or an exception, and a null result shows the exception as a toast.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.HongBaoProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseFragment

class HongBaoGroupFragment : BaseFragment(), HongBaoGroupContact.View {

    companion object {
        fun newInstance(route: RouteProto.Route?) = HongBaoGroupFragment()
    }

    private val presenter by lazy { HongBaoGroupPresenter(netModel(), YHandler()).also { it.attach(this) } }
    /**
     * Kept in the same order as the adapter rows, so a tapped position indexes the group that row
     * shows.
     */
    private var groups = listOf<HongBaoProto.HongBaoGroup>()
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ListView {
        adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1)
        presenter.getGroupList()
        return ListView(inflater.context).also {
            it.adapter = adapter
            it.setOnItemClickListener { _, _, position, _ -> presenter.queryRight(groups[position]) }
        }
    }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    private fun row(group: HongBaoProto.HongBaoGroup) = "${group.name}: ${group.countdown} s"

    override fun onGroupList(groups: List<HongBaoProto.HongBaoGroup>?, exception: Exception?) {
        if (groups == null) return showError(exception)
        this.groups = groups
        adapter.clear()
        adapter.addAll(groups.map(::row))
    }

    override fun onQueryRight(group: HongBaoProto.HongBaoGroup?, exception: Exception?) {
        if (group == null) return showError(exception)
        val i = groups.indexOfFirst { it.id == group.id }
        // The listed groups carry no right, so a group that comes back without one got none
        adapter.remove(adapter.getItem(i))
        // Inserting at the removed row's index keeps the list order, so "Tea: 60 s" becomes "Tea:
        // 60 s, number 1" in the same place.
        adapter.insert(row(group) + if (group.hasRight()) ", number ${group.right.number}" else ", none left", i)
    }
}

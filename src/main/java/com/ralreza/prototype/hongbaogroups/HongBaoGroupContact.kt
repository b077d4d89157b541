/*
 * Pairs the presenter and view contracts for the group screen: the presenter starts requests, and
 * the view receives each outcome as either a result or an exception.
 */
package com.ralreza.prototype.hongbaogroups

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.HongBaoProto

interface HongBaoGroupContact {
    interface Presenter : BasePresenter<View> {
        //qiang wen hao
        fun queryRight(group: HongBaoProto.HongBaoGroup)

        //get group list
        fun getGroupList()
    }

    interface View : BaseView<Presenter> {
        fun onQueryRight(group: HongBaoProto.HongBaoGroup?, exception: Exception?)
        fun onGroupList(groups: List<HongBaoProto.HongBaoGroup>?, exception: Exception?)
    }
}

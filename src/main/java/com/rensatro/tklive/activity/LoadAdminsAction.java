/*
 * Turns one result of the admin-list event into adapter updates for SetAdminActivity: it decodes
 * the page, fills or extends the list, updates the load-more state, and stores the returned offset
 * so the next load-more request continues from it.
 */
package com.rensatro.tklive.activity;

import com.rensatro.tklive.model.ListModel;
import com.tclibrary.xlib.eventbus.EventData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LoadAdminsAction extends Lambda implements Function0 {
    final EventData event;
    final SetAdminActivity activity;

    @Override
    public Object invoke() {
        this.invoke_2();
        return Unit.INSTANCE;
    }

    public final void invoke_2() {
        // Decodes with ListModelTypeToken, so the result is read as a ListModel of UserInfo and
        // not as raw maps.
        Object value = this.event.getResult((new ListModelTypeToken()).getType());
        ListModel model = (ListModel) value;
        // An empty result only swaps in the empty view and leaves the list and the offset
        // parameter unchanged.
        if (model.getTotal() == 0) {
            SetAdminActivity.getAdapter(this.activity).setEmptyView(SetAdminActivity.getEmptyView(this.activity));
            return;
        }

        // Offset 1 replaces the rows, and any other offset appends them. For example, a reply with
        // offset 1 resets the list, and a later reply with offset 2 adds below it.
        if (model.getOffset() == 1) {
            SetAdminActivity.getAdapter(this.activity).setList(model.getList());
        } else {
            SetAdminActivity.getAdapter(this.activity).addData(model.getList());
        }

        if (model.getHasMore()) {
            SetAdminActivity.getAdapter(this.activity).getLoadMoreModule().loadMoreComplete();
        } else {
            SetAdminActivity.getAdapter(this.activity).getLoadMoreModule().loadMoreEnd(true);
        }
        // The next load-more post sends this offset.
        SetAdminActivity.getParams(this.activity).put("offset", String.valueOf(model.getOffset()));
    }

    LoadAdminsAction(EventData event, SetAdminActivity activity) {
        super(0);
        this.event = event;
        this.activity = activity;
    }
}

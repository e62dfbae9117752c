// Stand-in for the unserved BarrageView library (com.android.liuzhuang.library): feeds items to a
// BarrageView and starts or stops their fall.
package com.android.liuzhuang.library;

import android.content.Context;

import com.android.liuzhuang.library.model.BarrageItem;
import com.android.liuzhuang.library.ui.BarrageView;

import java.util.List;

public class BarrageController {
    private final Context context;
    private final BarrageView view;

    public BarrageController(Context context, BarrageView view) {
        this.context = context;
        this.view = view;
    }

    /** Adds items to the next start(). */
    public void addItems(List<BarrageItem> items) {
        view.addItems(items);
    }

    public void start() {
        view.start();
    }

    public void destroy() {
        view.stop();
    }
}

/*
 * Binds the fragment_mine layout: a FrameLayout root holding a RecyclerView and a
 * SmartRefreshLayout from the scwang smart refresh library. inflate builds the tree and passes its
 * root to bind. bind finds both ids and throws a NullPointerException naming the first one absent;
 * otherwise it returns an instance that only stores the references.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentMineBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final RecyclerView baseTable;
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    private FragmentMineBinding(@NonNull FrameLayout rootLayout,
                                @NonNull RecyclerView baseTable, @NonNull SmartRefreshLayout refreshLayout) {
        this.rootLayout = rootLayout;
        this.baseTable = baseTable;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    /**
     * parent must be non-null when attachToParent is true; inflating with attachToRoot false keeps
     * the returned view as the new root for bind.
     */
    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_mine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up baseTable before refreshLayout, so if both are missing the message names baseTable;
     * the FrameLayout cast of rootView comes only after both succeed.
     */
    @NonNull
    public static FragmentMineBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be named in the exception.
        int id;
        missingId:
        {
            id = R.id.baseTable;
            RecyclerView baseTable = rootView.findViewById(id);
            if (baseTable == null) {
                break missingId;
            }

            id = R.id.refreshLayout;
            SmartRefreshLayout refreshLayout = rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }

            return new FragmentMineBinding((FrameLayout) rootView, baseTable, refreshLayout);
        }
        // id still holds whichever of the two lookups failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

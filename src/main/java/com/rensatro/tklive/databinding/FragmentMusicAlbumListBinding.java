/*
 * Binds the fragment_music_album_list layout, whose LinearLayout root holds two RecyclerViews and
 * an included viewSearch subtree. bind finds each id and throws a NullPointerException naming the
 * first missing one. It wraps the viewSearch view in a LayoutSearchBinding, so that subtree's
 * children are reached through the nested binding. inflate builds the tree and delegates to bind.
 */
package com.rensatro.tklive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telmetia.jcx.R;

public final class FragmentMusicAlbumListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final RecyclerView recyclerView1;
    /**
     * Holds the nested binding built in bind from the view with id viewSearch, not that view
     * itself.
     */
    @NonNull
    public final LayoutSearchBinding viewSearch;

    private FragmentMusicAlbumListBinding(@NonNull LinearLayout rootLayout,
                                          @NonNull RecyclerView recyclerView, @NonNull RecyclerView recyclerView1,
                                          @NonNull LayoutSearchBinding viewSearch) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.recyclerView1 = recyclerView1;
        this.viewSearch = viewSearch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentMusicAlbumListBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_music_album_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMusicAlbumListBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.recyclerView1;
            RecyclerView recyclerView1 = rootView.findViewById(id);
            if (recyclerView1 == null) {
                break missingId;
            }

            id = R.id.viewSearch;
            // Fetched as a plain View because only its presence is checked here; the typed
            // children are resolved by LayoutSearchBinding.bind on the next step.
            View viewSearch = rootView.findViewById(id);
            if (viewSearch == null) {
                break missingId;
            }
            // Runs only after the null check, so the nested bind always receives a found view; any
            // exception thrown inside it propagates out of this method.
            LayoutSearchBinding binding_viewSearch = LayoutSearchBinding.bind(viewSearch);

            // rootView is cast to LinearLayout only after all three lookups succeed.
            return new FragmentMusicAlbumListBinding((LinearLayout) rootView, recyclerView,
                    recyclerView1, binding_viewSearch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

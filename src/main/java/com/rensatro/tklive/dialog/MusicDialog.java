/*
 * A bottom sheet, 75% of the height, that swaps three child fragments inside flContainer: an album
 * list, a single album page and a sound-settings page. The list is added when the activity is
 * created. The other two fragments are created on first use and are then only hidden and shown, so
 * each is kept and reused. The mode field records which page or search state is active, and the
 * back button uses it to decide how to return to the list. Every transition also updates the
 * header title and fades the back and icon buttons in or out.
 */
package com.rensatro.tklive.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.rensatro.tklive.common.SingleClickListener;
import com.rensatro.tklive.databinding.DialogTitleFragmentBinding;
import com.rensatro.tklive.fragment.MusicAlbumFragment;
import com.rensatro.tklive.fragment.MusicAlbumListFragment;
import com.rensatro.tklive.fragment.MusicConfigFragment;
import com.rensatro.tklive.model.MusicAlbum;
import com.telmetia.jcx.R;

public final class MusicDialog extends BaseBottomSheetDialogFragment {
    /**
     * The binding is assigned in createView and used by every handler below.
     */
    private DialogTitleFragmentBinding binding;

    private MusicAlbumListFragment albumListFragment;

    /**
     * This fragment is created on the first album click. Later clicks reuse it with a new album
     * id.
     */
    private MusicAlbumFragment albumFragment;

    /**
     * This fragment is created on the first icon tap and reused afterwards.
     */
    private MusicConfigFragment configFragment;

    // 1: album list state set by the list fragment, 2: album page, 3: sound settings
    private int mode;

    /**
     * The back button branches on mode, and the icon button always opens the settings page.
     */
    private final SingleClickListener clickListener = new SingleClickListener() {
        @Override
        protected void onSingleClick(@NonNull View v) {
            if (v == binding.btnBack) {
                // In search state no transaction runs, because the list is still the visible
                // fragment; the list is only asked to clear its search.
                if (mode == 1) {
                    albumListFragment.clearSearch();
                } else if (mode == 2) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    // This slide animation runs opposite to the right_to_left one used when the
                    // album page opened.
                    transaction.setCustomAnimations(R.anim.left_to_right_in, R.anim.left_to_right_out);
                    transaction.hide(albumFragment).show(albumListFragment).commit();
                    binding.tvTitle.setText("精选背景音乐");
                    animateIconButton(true);
                } else if (mode == 3) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);
                    transaction.hide(configFragment).show(albumListFragment).commit();
                    binding.tvTitle.setText("精选背景音乐");
                    animateIconButton(true);
                }

                // The back button fades out in every mode. mode itself keeps its value until the
                // next callback or icon tap.
                animateBackButton(false);
            } else {
                if (v == binding.btnIcon) {
                    mode = 3;
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);
                    // On the first tap the fragment is added to flContainer. After that the
                    // existing instance is shown, so its state is kept.
                    if (configFragment == null) {
                        configFragment = new MusicConfigFragment();
                        transaction.hide(albumListFragment).add(binding.flContainer.getId(), configFragment).commit();
                    } else {
                        transaction.hide(albumListFragment).show(configFragment).commit();
                    }

                    binding.tvTitle.setText("调音");
                    animateBackButton(true);
                    animateIconButton(false);
                }
            }

        }
    };

    /**
     * These callbacks come from the list fragment registered in onActivityCreated and drive modes
     * 1 and 2.
     */
    private final MusicAlbumListFragment.AlbumActionListener albumListener = new MusicAlbumListFragment.AlbumActionListener() {
        @Override
        public void onSearchStarted() {
            mode = 1;
            animateBackButton(true);
            animateIconButton(false);
        }

        @Override
        public void onAlbumClick(@NonNull final MusicAlbum album) {
            mode = 2;
            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.right_to_left_in, R.anim.right_to_left_out);
            if (albumFragment == null) {
                albumFragment = new MusicAlbumFragment();
                // The album id is set before the fragment is added or shown, so the page always
                // gets the clicked album.
                albumFragment.setAlbumId(album.getId());
                transaction.hide(albumListFragment).add(binding.flContainer.getId(), albumFragment).commit();
            } else {
                if (albumFragment != null) {
                    albumFragment.setAlbumId(album.getId());
                }

                transaction.hide(albumListFragment).show(albumFragment).commit();
            }

            binding.tvTitle.setText(album.getName());
            animateBackButton(true);
            animateIconButton(false);
        }

        // The header buttons return to their list state, but mode is not changed here.
        @Override
        public void onSearchCleared() {
            animateBackButton(false);
            animateIconButton(true);
        }
    };

    /**
     * The alpha fades over 400 ms, and visibility changes only in onAnimationEnd. A hiding button
     * therefore stays VISIBLE until the fade ends, and a showing button becomes VISIBLE only after
     * its fade.
     */
    private final void animateIconButton(boolean show) {
        if (show) {
            binding.btnIcon.animate().alpha(1f).setDuration(400L).setListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(@NonNull Animator animation) {
                    binding.btnIcon.setVisibility(View.VISIBLE);
                }
            }).start();
        } else {
            binding.btnIcon.animate().alpha(0f).setDuration(400L).setListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(@NonNull Animator animation) {
                    binding.btnIcon.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    private final void animateBackButton(boolean show) {
        if (show) {
            // The alpha is reset to 0 first so the back button always fades in from transparent.
            // The icon button instead starts from whatever alpha it currently has.
            binding.btnBack.setAlpha(0f);
            binding.btnBack.animate().alpha(1f).setDuration(400L).setListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(@NonNull Animator animation) {
                    binding.btnBack.setVisibility(View.VISIBLE);
                }
            }).start();
        } else {
            binding.btnBack.animate().alpha(0f).setDuration(400L).setListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(@NonNull Animator animation) {
                    binding.btnBack.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    @NonNull
    @Override
    protected View createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        binding = DialogTitleFragmentBinding.inflate(inflater, container, false);
        LinearLayout root = binding.getRoot();
        return root;
    }

    public void onActivityCreated(@Nullable Bundle state) {
        super.onActivityCreated(state);
        // This runs after createView, so binding.flContainer exists when the list fragment is added.
        albumListFragment = new MusicAlbumListFragment();
        albumListFragment.setListener(albumListener);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The list fragment is added under the literal tag "javaClass".
        transaction.add(binding.flContainer.getId(), albumListFragment, "javaClass").commit();
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle state) {
        super.onViewCreated(view, state);
        // The initial header shows the list title with the icon visible and no back button. Both
        // buttons share clickListener, which tells them apart by view identity.
        binding.tvTitle.setText("精选背景音乐");
        binding.btnIcon.setImageResource(R.mipmap.icon_adjust);
        binding.btnIcon.setVisibility(View.VISIBLE);
        binding.btnIcon.setOnClickListener(clickListener);
        binding.btnBack.setOnClickListener(clickListener);
    }

    @Override
    protected float getHeightRatio() {
        // This returns the fraction 0.75 to the base class.
        return 0.75F;
    }
}

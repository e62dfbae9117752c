/*
 * Runs a bottom sheet that switches between two child fragments in one container: a template list
 * for a CommodityMaterial and an image picker. The template fragment's change-image callback runs
 * showImagePicker. That method hides the list, adds or reshows the picker, changes the title and
 * fades in the back button. The back button, or the back key while that button is visible,
 * reverses these steps. The picker reports its selection through onImagesSelected, which updates
 * the list's images on confirmation and then fires the back path. The material is kept in a field
 * rather than in the arguments, so only an instance built by newInstance carries it.
 */
package com.rensatro.tklive.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.rensatro.tklive.common.SingleClickListener;
import com.rensatro.tklive.databinding.DialogTitleFragmentBinding;
import com.rensatro.tklive.fragment.ShareMaterialFragment;
import com.rensatro.tklive.fragment.ShareMaterialImagesFragment;
import com.rensatro.tklive.model.CommodityMaterial;
import com.telmetia.jcx.R;

import java.util.List;

public final class ShareMaterialDialog extends BaseBottomSheetDialogFragment {
    private DialogTitleFragmentBinding binding;
    private CommodityMaterial material;

    private ShareMaterialFragment shareMaterialFragment;

    /**
     * Opens the templates for material; wid and unid are the arguments the template fragment
     * requests the material's extra data (product link, specs) with.
     */
    public static ShareMaterialDialog newInstance(CommodityMaterial material, String wid, String unid) {
        ShareMaterialDialog dialog = new ShareMaterialDialog();
        dialog.material = material;
        Bundle args = new Bundle();
        args.putString("wid", wid);
        args.putString("unid", unid);
        dialog.setArguments(args);
        return dialog;
    }
    private ShareMaterialImagesFragment shareMaterialImagesFragment;

    /**
     * The back button undoes showImagePicker. It hides the picker, shows the template list,
     * restores the template title, hides the image-mode view and fades the button out.
     */
    private final SingleClickListener clickListener = new SingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            if (v == binding.btnBack) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                FragmentTransaction ft = transaction
                        .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                        .hide(shareMaterialImagesFragment)
                        .show(shareMaterialFragment);
                ft.commit();
                binding.tvTitle.setText("请选择转发模版");
                binding.imageModeView.setVisibility(View.GONE);
                animateBackButton(false);
            }

        }
    };

    /**
     * Bridges the template fragment's callback to the static helper, passing this dialog
     * explicitly.
     */
    private final  ShareMaterialFragment.ChangeImageListener changeImageListener = (list, index)->{showImagePicker(ShareMaterialDialog.this,list, index);};
    private static final void showImagePicker(final ShareMaterialDialog dialog, List list, int index) {
        FragmentTransaction transaction = dialog.getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);
        // The picker is created lazily on first use and added to flContainer. Later calls reuse
        // the same fragment and only reload its data.
        if (dialog.shareMaterialImagesFragment==null) {
            ShareMaterialImagesFragment shareImages = new ShareMaterialImagesFragment();
            // The picker gets all of the material's pictures plus the list and index supplied by
            // the template fragment.
            shareImages.setImageData(dialog.material.getPictures(), list, index);
            shareImages.setOnImageSelectedListener(dialog.imageSelectedListener);
            dialog.shareMaterialImagesFragment=shareImages;
            FragmentTransaction ft = transaction
                    .hide(dialog.shareMaterialFragment)
                    .add(dialog.binding.flContainer.getId(), dialog.shareMaterialImagesFragment);
            ft.commit();
        } else {
            dialog.shareMaterialImagesFragment.setImageData(dialog.material.getPictures(), list, index);
            FragmentTransaction ft = transaction
                    .hide(dialog.shareMaterialFragment)
                    .show(dialog.shareMaterialImagesFragment);

            ft.commit();
        }
        dialog.binding.tvTitle.setText("选择图片");
        dialog.binding.imageModeView.setVisibility(View.VISIBLE);
        dialog.animateBackButton(true);
    }


    private final ShareMaterialImagesFragment.OnImageSelectedListener imageSelectedListener = (list,yes)->{onImagesSelected(ShareMaterialDialog.this,list,yes);};
    /**
     * When yes is false the template images stay unchanged. In both cases performClick runs the
     * back-button handler, so the picker always closes.
     */
    private static final void onImagesSelected(ShareMaterialDialog dialog,List list, boolean yes) {
        if (yes) {
            dialog.shareMaterialFragment.updateImages(list);
        }
        dialog.binding.btnBack.performClick();
    }


    /**
     * 带动画显示或隐藏返回按钮
     * @param visible 是否显示
     */
    private void animateBackButton(boolean visible) {
        // Alpha is reset to 0 before fading in. The button becomes visible when the fade-in starts
        // and is hidden only when the 400 ms fade-out ends.
        if (visible) {
            binding.btnBack.setAlpha(0F);
            binding.btnBack.setVisibility(View.VISIBLE);
            binding.btnBack.animate()
                    .alpha(1F)
                    .setDuration(400)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            binding.btnBack.setVisibility(View.VISIBLE);
                        }
                    }).start();
        } else {
            binding.btnBack.animate()
                    .alpha(0F)
                    .setDuration(400)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            binding.btnBack.setVisibility(View.GONE);
                        }
                    }).start();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        binding = DialogTitleFragmentBinding.inflate(inflater, container, false);
        LinearLayout root = binding.getRoot();
        return root;
    }

    @Override
    protected float getHeightRatio() {
        // The sheet uses 0.8 as its height ratio, and getDefaultDimAmount always dims to 0.6.
        return 0.8f;
    }

    @Override
    protected float getDefaultDimAmount() {
        return 0.6f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        if (dialog != null) {
            // The key is only consumed while the back button is visible, meaning the picker is
            // showing. Otherwise returning false leaves the back key to its normal handling.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back key returns from the image picker to the template list
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (binding.btnBack.getVisibility() == View.VISIBLE) {
                            binding.btnBack.performClick();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

            // The template fragment gets this dialog's arguments (wid, unid), the material and the
            // change-image callback. It is created and added under the tag "javaClass" every time
            // this method runs.
            shareMaterialFragment = new ShareMaterialFragment();
            shareMaterialFragment.setArguments(getArguments());
            shareMaterialFragment.setMaterial(material);
            shareMaterialFragment.setOnChangeImageButtonClickListener(changeImageListener);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        FragmentTransaction ft = transaction
                .add(binding.flContainer.getId(), shareMaterialFragment, "javaClass");
        ft.commit();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the starting state for the template screen: image-mode view hidden and a 13sp title
        // with the template prompt.
        binding.imageModeView.setVisibility(View.GONE);
        binding.tvTitle.setTextSize(13f);
        binding.tvTitle.setText("请选择转发模版");

        binding.btnBack.setOnClickListener(clickListener);
    }
}

/*
 * Wires an ad category dialog on a live-streaming screen to four handlers. onAttach registers four
 * event codes that are each processed by an HttpSubscriber against a fixed endpoint, plus two
 * codes this plugin listens to for opening and hiding the dialog. All six registrations are bound
 * to the plugin's lifecycle. onAttach also builds the handlers from the activity's views, so
 * showCategoryDialog, onPause and onDestroy depend on it having run first. The dialog receives the
 * handlers' current data and references to the handlers themselves, and style changes it reports
 * are routed back to the overlay handler.
 */
package com.rensatro.tklive.activity.plugin;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.network.subscriber.HttpSubscriber;

import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.activity.pusher.CommodityADHandler;
import com.rensatro.tklive.activity.pusher.PictureADHandler;
import com.rensatro.tklive.activity.pusher.StreamerOverlay;
import com.rensatro.tklive.dialog.LiveADCategoryDialog;
import com.rensatro.tklive.fragment.StreamerFragment;
import com.rensatro.tklive.model.BaseResult;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventRegistration;
import com.tclibrary.xlib.eventbus.EventResultListener;
import com.tclibrary.xlib.plugin.BaseActivityPlugin;
import com.telmetia.jcx.R;

@Deprecated
public class LiveADPlugin extends BaseActivityPlugin implements EventResultListener
{

    /**
     * Given to each dialog it opens. The style is always forwarded to the overlay, but the dialog
     * is closed only for a nonzero style. For example, style 2 dismisses any open dialog and then
     * sets the overlay to 2, while style 0 leaves the dialog open.
     */
    private StreamerFragment.OnStyleChangedListener streamerStyleListener = new StreamerFragment.OnStyleChangedListener() {
        @Override
        public void onStyleChanged(int style) {
            // any style other than the default one closes the category dialog
            if (style != 0) {
                BottomSheetDialogFragment dialog = findCategoryDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            styleHelper.setStyle(style);
        }
    };

    /**
     * Null until onAttach, like the next two handlers.
     */
    private StreamerOverlay styleHelper;

    private PictureADHandler categoryHelper;

    private CommodityADHandler positionHelper;

    /**
     * Created with the plugin, but connected to an activity only in onAttach and disconnected in
     * onDestroy.
     */
    private AnchorAdPlugin auxHelper = new AnchorAdPlugin();

    private void dismissCategoryDialog() {
        LiveADCategoryDialog dialog = findCategoryDialog();
        if (dialog != null && dialog.isAdded()) {
            // The isAdded check skips a dialog not yet attached. Allowing state loss lets a hide
            // event still close the dialog after the activity has saved its state.
            dialog.dismissAllowingStateLoss();
        }
    }

    private LiveADCategoryDialog findCategoryDialog() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // The tag is the class's simple name, the same tag showCategoryDialog uses, so this finds
        // the dialog it opened. instanceof also turns a missing fragment (null) into null.
        Fragment dialog = manager.findFragmentByTag(LiveADCategoryDialog.class.getSimpleName());
        if (dialog instanceof LiveADCategoryDialog) {
            return (LiveADCategoryDialog) dialog;
        }
        return null;
    }

    @Override
    public void onEvent(@NonNull EventData eventData) {
        if (eventData.isEvent("LiveADPlugin")) {
            // The event value is unboxed into an int, so posting this event with no Integer value
            // fails here.
            showCategoryDialog(eventData.getValue(Integer.class));
        } else if (eventData.isEvent(EventCodes.HIDE_AD_DIALOG)) {
            dismissCategoryDialog();
        }
    }

    @Override
    public void onAttach(AppCompatActivity activity) {
        super.onAttach(activity);
        EventRegistration registration = EventBus.register(EventCodes.LIVE_AUXILIARY_FUNC);
        // Each code gets an HttpSubscriber bound to its endpoint path, with BaseResult as the
        // response type.
        registration.setProcessor(new HttpSubscriber("live/live-auxiliaryFunc", BaseResult.class));
        registration.bindLifecycle(this);

        registration = EventBus.register(EventCodes.LIVE_AUXILIARY_DEFINE);
        registration.setProcessor(new HttpSubscriber("live/live-AuxiliaryDefine", BaseResult.class));
        registration.bindLifecycle(this);

        registration = EventBus.register(EventCodes.LIVE_AUX_PRO_POSITION);
        registration.setProcessor(new HttpSubscriber("live/live-auxProPosition", BaseResult.class));
        registration.bindLifecycle(this);

        registration = EventBus.register(EventCodes.LIVE_AUX_LIVE_POSITION);
        registration.setProcessor(new HttpSubscriber("live/live-auxLivePosition", BaseResult.class));
        registration.bindLifecycle(this);

        // This code string must stay identical to the one checked in onEvent.
        registration = EventBus.register("LiveADPlugin");
        registration.setListener(this);
        registration.bindLifecycle(this);

        registration = EventBus.register(EventCodes.HIDE_AD_DIALOG);
        registration.setListener(this);
        registration.bindLifecycle(this);

        // findViewById returns null if the activity's content does not hold these ids yet, so the
        // activity must have set its layout before attaching. Both the picture and commodity
        // handlers share the same clContainer view.
        styleHelper = new StreamerOverlay(activity.getSupportFragmentManager(), activity.findViewById(android.R.id.content));
        categoryHelper = new PictureADHandler(activity.findViewById(R.id.clContainer));
        positionHelper = new CommodityADHandler(activity.findViewById(R.id.clContainer));
        auxHelper.attachActivity(activity);
    }

    public void showCategoryDialog(int currentStyle) {
        // Returns early if a dialog is already present, so repeated open events never stack
        // dialogs and never call backupViews twice.
        if (findCategoryDialog() != null) {
            return;
        }
        LiveADCategoryDialog dialog = new LiveADCategoryDialog();
        // The dialog is given a snapshot of current state: the overlay's streamer style plus each
        // handler's list. The handlers are also passed so the dialog can act on them directly.
        dialog.setData(styleHelper.getStreamer().style, categoryHelper.getAds(), positionHelper.getCommodities(), auxHelper.getAnchors());
        dialog.setStreamerStyleChangedListener(streamerStyleListener);
        dialog.setPictureHandler(categoryHelper);
        dialog.setCommodityHandler(positionHelper);
        dialog.setAnchorHandler(auxHelper);
        dialog.setDefaultTab(currentStyle);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        dialog.show(manager, LiveADCategoryDialog.class.getSimpleName());
        // Runs only when a new dialog was actually shown, right after show() was scheduled.
        categoryHelper.backupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The handlers are released after the base plugin's onDestroy; this would throw if
        // onAttach never ran.
        styleHelper.release();
        categoryHelper.clearAll();
        positionHelper.release();
        auxHelper.detachActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each handler pushes out work it still holds whenever the screen pauses, not only at
        // destroy.
        styleHelper.resendPosition();
        categoryHelper.resendPendingReports();
        positionHelper.pause();
        auxHelper.flushAdUpdate();
    }
}

/*
 * Dispatches a bridge call by the numeric index in its JSON, which is parsed into a live room
 * through a lenient adapter factory. Indexes 1 and 5 open the room-creation screen, 2 opens notice
 * editing, 3 opens a statistics web page and 4 shows a share dialog for the room. Any other index
 * does nothing, and the callback is never invoked.
 */
package com.rensatro.tklive.activity.web;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rensatro.tklive.activity.CreateLiveRoomActivity;
import com.rensatro.tklive.api.LenientTypeAdapterFactory;
import com.rensatro.tklive.dialog.ShareDialog;
import com.rensatro.tklive.model.LiveRoom;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tclibrary.xlib.plugin.BaseFragmentPlugin;

public final class LiveFunHandler extends BaseFragmentPlugin implements BridgeHandler {
    @Override
    public void handler(String json, CallBackFunction callback) {
        // A new Gson with the lenient factory is built on every call, and nothing is kept between
        // calls.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(new LenientTypeAdapterFactory());
        Gson gson = gsonBuilder.create();
        LiveRoom liveRoom;
        // A null result, such as from empty input, skips the whole switch.
        if ((liveRoom = gson.fromJson(json, LiveRoom.class)) != null) {
            switch (liveRoom.getIndex()) {
                case 1: {
                    CreateLiveRoomActivity.Companion launcher = CreateLiveRoomActivity.Companion;
                    FragmentActivity activity = mFragment.requireActivity();
                    // Passes true with the parsed room. Index 5 instead passes false and no room,
                    // and both forward the room's official flag.
                    launcher.start(activity, true, liveRoom, liveRoom.is_offical());
                    break;
                }
                case 2: {
                    EditNoticeActivity.Companion companion = EditNoticeActivity.Companion;
                    FragmentActivity activity = mFragment.requireActivity();
                    companion.launch(activity, liveRoom);
                    break;
                }
                case 3: {
                    // Forwards the room's statistics URL together with its id, wid, group id and
                    // unid, in that order.
                    CommonWebActivity.start(mFragment.requireActivity(), liveRoom.getStatistic_url(), liveRoom.getId(), liveRoom.getWid(), liveRoom.getGroup_id(),liveRoom.getUnid());
                    break;
                }
                case 4: {
                    // The dialog gets the room's own share info, its id and a fixed type "1". It
                    // is shown through the parent fragment manager, unlike the other share
                    // handlers here, which use a child manager.
                    ShareDialog shareData = ShareDialog.newInstance(liveRoom.getShare_info(),liveRoom.getId(),"1");
                    shareData.setDimmed(true);
                    shareData.setCustomVisible(true);
                    shareData.show(mFragment.getParentFragmentManager(), "ShareDialog");
                    break;
                }
                case 5: {
                    CreateLiveRoomActivity.Companion launcher = CreateLiveRoomActivity.Companion;
                    FragmentActivity activity = mFragment.requireActivity();
                    launcher.start(activity, false, (LiveRoom) null, liveRoom.is_offical());
                    break;
                }
                default:
                    break;

            }
        }
    }

    /**
     * Only delegates to the base class, so unlike the publish and relay handlers, no event
     * listener is registered.
     */
    @Override
    public void attach(Fragment fragment) {
        super.attach(fragment);
    }
}

/*
 * Builds the bottom bar once in onCreate from the login's flags and menu URLs, either from the
 * extras or from the saved login. Each tab's page is created on its first selection under a tag
 * made from its position; after that it is hidden and shown rather than rebuilt. select is the one
 * path for taps, event requests and restoring the last tab, and it also keeps the bar in step.
 * Pausing and resuming the video tab's playback follows the shown tab and the activity's pause and
 * resume. Back goes first to a shown web page.
 */
package com.rensatro.tklive.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.rensatro.tklive.EventCodes;
import com.rensatro.tklive.activity.web.CommonWebFragment;
import com.rensatro.tklive.fragment.CommunityNewFragment;
import com.rensatro.tklive.fragment.HomeIndexFragment;
import com.rensatro.tklive.fragment.HomeTaskFragment;
import com.rensatro.tklive.fragment.LearnFragment;
import com.rensatro.tklive.fragment.LiveHomeFragment;
import com.rensatro.tklive.fragment.LiveRoomsFragment;
import com.rensatro.tklive.fragment.MaterialWebFragment;
import com.rensatro.tklive.fragment.MimeFragment;
import com.rensatro.tklive.fragment.MineWebFragment;
import com.rensatro.tklive.fragment.StoreFragment;
import com.rensatro.tklive.fragment.VideoFragment;
import com.rensatro.tklive.model.LoginInfo;
import com.rensatro.tklive.model.Merchant;
import com.rensatro.tklive.model.WebTabEntity;
import com.rensatro.tklive.utils.BUtils;
import com.rensatro.tklive.utils.SpUtils;
import com.tclibrary.xlib.eventbus.EventBus;
import com.tclibrary.xlib.eventbus.EventData;
import com.tclibrary.xlib.eventbus.EventSender;
import com.telmetia.jcx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen that the start screen, the login and the platform switch open with the login's
 * tab info ("tabInfo") and menu URLs ("menuUrl"); started with neither, it uses the saved login.
 * The bottom bar holds the tabs the login's flags turn on, each page kept while others show.
 */
public final class HomeActivity extends BaseActivity implements OnTabSelectListener {
    /**
     * These ids link a bar position to the page createFragment builds and to the events that ask
     * for a tab.
     */
    static final String TAB_INDEX = "index", TAB_STORE = "store", TAB_LIVE = "live",
            TAB_VIDEO = "video", TAB_COMMUNITY = "community", TAB_BEAN = "bean", TAB_TASK = "task",
            TAB_LEARN = "learn", TAB_MATERIAL = "material", TAB_MINE = "mine";

    /**
     * Filled once in onCreate; a position in it is also the tab's fragment tag and its bar index.
     */
    private final List<WebTabEntity> tabs = new ArrayList<>();
    private LoginInfo.Menu menu;
    private CommonTabLayout tabLayout;
    /**
     * -1 until the first tab is shown, so select has nothing to hide yet.
     */
    private int current = -1;

    /**
     * The tabs for a login, in bar order: a flag turns a tab on, a web tab also needs its URL.
     * 学习 and 素材 show when the menu has their page; 我的 always shows.
     */
    static List<WebTabEntity> tabsFor(@Nullable LoginInfo.Extra tab, @Nullable LoginInfo.Menu menu) {
        List<WebTabEntity> list = new ArrayList<>();
        // Without both the flags and the menu, the bar holds only the mine tab.
        if (tab != null && menu != null) {
            if (tab.getShow_index() && !TextUtils.isEmpty(menu.getIndex()))
                list.add(new WebTabEntity(TAB_INDEX, "首页", R.mipmap.icon_nav_index_s, R.mipmap.icon_nav_index));
            if (tab.getShow_store() && !TextUtils.isEmpty(menu.getStore_url()))
                list.add(new WebTabEntity(TAB_STORE, "门店", R.mipmap.icon_nav_store_s, R.mipmap.icon_nav_store));
            if (tab.getShow_live())
                list.add(new WebTabEntity(TAB_LIVE, "直播", R.mipmap.icon_nav_live_s, R.mipmap.icon_nav_live));
            if (tab.getShow_video())
                list.add(new WebTabEntity(TAB_VIDEO, "视频", R.mipmap.icon_tab_video, R.mipmap.icon_tab_video_u));
            if (tab.getShow_community())
                list.add(new WebTabEntity(TAB_COMMUNITY, "社群", R.mipmap.icon_nav_community_s, R.mipmap.icon_nav_community));
            // The bean and task tabs exclude each other: with both turned on and both URLs present
            // only the bean tab shows; the task tab shows only when the bean tab does not.
            if (tab.getShow_bean_block() && !TextUtils.isEmpty(menu.getBean_block()))
                list.add(new WebTabEntity(TAB_BEAN, "金豆专区", R.mipmap.icon_tab_jd_s, R.mipmap.icon_tab_jd));
            else if (tab.getShow_task() && !TextUtils.isEmpty(menu.getTask()))
                list.add(new WebTabEntity(TAB_TASK, "任务", R.mipmap.icon_tab_rw, R.mipmap.icon_tab_rw_u));
            if (!TextUtils.isEmpty(learnUrl(menu)))
                list.add(new WebTabEntity(TAB_LEARN, "学习", R.mipmap.icon_live_learn_s, R.mipmap.icon_live_learn));
            if (!TextUtils.isEmpty(menu.getMaterial()))
                list.add(new WebTabEntity(TAB_MATERIAL, "素材", R.mipmap.icon_nav_vm_s, R.mipmap.icon_nav_vm));
        }
        // The mine tab is always last, so it is at position 0 when nothing else is turned on.
        list.add(new WebTabEntity(TAB_MINE, "我的", R.mipmap.icon_tab_mine, R.mipmap.icon_tab_mine_u));
        return list;
    }

    private static String learnUrl(LoginInfo.Menu menu) {
        // The learn URL is preferred; the college URL is used only when learn is empty.
        return !TextUtils.isEmpty(menu.getLearn()) ? menu.getLearn() : menu.getCollege();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginInfo.Extra tab = getIntent().getParcelableExtra("tabInfo");
        menu = getIntent().getParcelableExtra("menuUrl");
        // The saved login fills in only when an extra is missing; with no saved login either, the
        // bar holds only the mine tab.
        if (tab == null || menu == null) {
            LoginInfo saved = BUtils.INSTANCE.getLoginInfo();
            if (saved != null) {
                tab = saved.getTab();
                menu = saved.getMenu();
            }
        }
        tabs.addAll(tabsFor(tab, menu));
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setTabData(new ArrayList<CustomTabEntity>(tabs));
        tabLayout.setOnTabSelectListener(this);
        // A restored activity returns to its saved position. The restored fragment is found under
        // its tag and shown rather than added again.
        select(savedInstanceState != null ? savedInstanceState.getInt("tab", 0) : 0);

        // Each listener is tied to this activity's lifecycle through bindLifecycle.
        EventBus.register(EventCodes.CHANGE_TAB_INDEX).setListener(this::onChangeTab).bindLifecycle(this);
        // Asks for the bean tab first, then the task tab, so the one the bar has is chosen.
        EventBus.register(EventCodes.GO_HOME).setListener(e -> selectTab(TAB_BEAN, TAB_TASK)).bindLifecycle(this);
        EventBus.register(EventCodes.SWITCH_TO_SHARE_TAB).setListener(e -> selectTab(TAB_COMMUNITY)).bindLifecycle(this);
        EventBus.register(EventCodes.START_LIVE).setListener(e -> selectTab(TAB_LIVE)).bindLifecycle(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", current);
    }

    /** The changeTabIndex page asks for a position in the bar; one the bar doesn't have is ignored. */
    private void onChangeTab(EventData data) {
        // A missing value or a position outside the bar, such as 5 on a 3-tab bar, is ignored.
        Integer index = data.getValue(Integer.class);
        if (index != null && index >= 0 && index < tabs.size()) select(index);
    }

    /** Selects the first of ids the bar has; goBeanHome falls back to the first tab. */
    private void selectTab(String... ids) {
        for (String id : ids) {
            int index = indexOf(id);
            if (index >= 0) {
                select(index);
                return;
            }
        }
        // Only a request whose first id is the bean tab, as GO_HOME sends, falls back to position
        // 0; other requests for an absent tab do nothing.
        if (ids[0].equals(TAB_BEAN)) select(0);
    }

    /**
     * Returns -1 when the bar has no tab with this id.
     */
    public int indexOf(String id) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId().equals(id)) return i;
        }
        return -1;
    }

    public int currentTab() {
        return current;
    }

    @Override
    public void onTabSelect(int position) {
        select(position);
    }

    @Override
    public void onTabReselect(int position) {
    }

    private void select(int index) {
        // Re-selecting the shown tab or an out-of-range position changes nothing.
        if (index == current || index < 0 || index >= tabs.size()) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (current >= 0) {
            Fragment shown = fm.findFragmentByTag(tag(current));
            if (shown != null) transaction.hide(shown);
            // Leaving the video tab pauses its playback.
            if (tabs.get(current).getId().equals(TAB_VIDEO)) postVideoState(0);
        }
        Fragment fragment = fm.findFragmentByTag(tag(index));
        if (fragment == null) {
            // A page is created only the first time its tab is chosen; its tag is the position,
            // such as tab2 for the third tab.
            transaction.add(R.id.fragment, createFragment(tabs.get(index).getId()), tag(index));
        } else {
            transaction.show(fragment);
        }
        // Committed at once, so the fragment is added or shown before current changes and before
        // the next lookup by tag.
        transaction.commitNow();
        current = index;
        // Keeps the bar in step when the selection came from an event or a restore rather than a
        // tap.
        tabLayout.setCurrentTab(index);
        // Playback resumes only once the video page is shown.
        if (tabs.get(index).getId().equals(TAB_VIDEO)) postVideoState(1);
    }

    private static String tag(int index) {
        return "tab" + index;
    }

    /** Web tabs tell their pages the signed-in merchant (the userInfo bridge). */
    private Fragment createFragment(String id) {
        // The signed-in merchant is loaded for each page created; only the web tabs use it.
        Merchant merchant = BUtils.INSTANCE.loadMerchant();
        switch (id) {
            case TAB_INDEX:
                return HomeIndexFragment.Companion.newInstance(menu.getIndex(), "", merchant.getWid(), "", merchant.getUnid());
            case TAB_STORE:
                return StoreFragment.Companion.newInstance(menu.getStore_url(), "", merchant.getWid(), "", merchant.getUnid());
            case TAB_LIVE:
                // The has_live pref defaults to false, so without it the live tab shows the live
                // square.
                if (SpUtils.getPref("has_live", false)) {
                    // An anchor sees the rooms to go live in; others the live square.
                    Fragment rooms = new LiveRoomsFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("isAnchor", true);
                    rooms.setArguments(args);
                    return rooms;
                }
                return new LiveHomeFragment();
            case TAB_VIDEO:
                return new VideoFragment();
            case TAB_COMMUNITY:
                return new CommunityNewFragment();
            case TAB_BEAN:
                return webTab(new HomeTaskFragment(), menu.getBean_block(), merchant);
            case TAB_TASK:
                return webTab(new HomeTaskFragment(), menu.getTask(), merchant);
            case TAB_LEARN:
                return LearnFragment.companion.newInstance(learnUrl(menu), "", merchant.getWid(), "", merchant.getUnid());
            case TAB_MATERIAL:
                return MaterialWebFragment.Companion.create(menu.getMaterial(), "", merchant.getWid(), "", merchant.getUnid());
            default:
                // The default branch builds the mine tab: the mine web page when the menu has its
                // URL, else the native page.
                if (menu != null && !TextUtils.isEmpty(menu.getMine())) {
                    return MineWebFragment.Companion.newInstance(menu.getMine(), "", merchant.getWid(), "", merchant.getUnid());
                }
                return new MimeFragment();
        }
    }

    /**
     * The page reads its URL, wid and unid from these argument keys.
     */
    private static Fragment webTab(CommonWebFragment fragment, String url, Merchant merchant) {
        Bundle args = new Bundle();
        args.putString("URL", url);
        args.putString("wid", merchant.getWid());
        args.putString("unid", merchant.getUnid());
        fragment.setArguments(args);
        return fragment;
    }

    /** The video tab plays only while it shows: 1 resumes, 0 pauses (VideoFragment listens). */
    private void postVideoState(int state) {
        EventSender sender = EventBus.obtain(EventCodes.VIDEO_PLAY_STATE);
        sender.setValues(state);
        sender.post();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the app with the video tab shown resumes playback.
        if (current >= 0 && tabs.get(current).getId().equals(TAB_VIDEO)) postVideoState(1);
    }

    @Override
    protected void onPause() {
        // Playback is paused before the activity itself pauses.
        if (current >= 0 && tabs.get(current).getId().equals(TAB_VIDEO)) postVideoState(0);
        super.onPause();
    }

    /** Back goes back in the shown web page's history first; with none left it leaves the app. */
    @Override
    public void onBackPressed() {
        // The shown page is found by the same position tag select used.
        Fragment shown = current >= 0 ? getSupportFragmentManager().findFragmentByTag(tag(current)) : null;
        if (shown instanceof CommonWebFragment) {
            ((CommonWebFragment) shown).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}

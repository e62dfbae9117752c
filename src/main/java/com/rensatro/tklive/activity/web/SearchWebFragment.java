/*
 * Web fragment for search pages with its own layout and a search toolbar. Each change of search
 * text is pushed to the page through the "searchTextChanged" bridge handler. The hint comes from
 * the "titleHint" argument. Any URL not naming the invite-search page is handed to the search-page
 * navigator and reported as handled.
 */
package com.rensatro.tklive.activity.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.rensatro.tklive.view.SearchToolBar;
import com.tclibrary.xlib.base.toolbar.BaseToolBarExtra;

import kotlin.Unit;

/**
 * 搜索页用的H5
 */
public class SearchWebFragment extends CommonWebFragment {

    @Override
    protected boolean handleCustomUrl(String url) {
        if (!url.contains("jcx_anchor_invite_search.html")) {
            CommonWeb2Activity.Navigator navigator = CommonWeb2Activity.navigator;
            FragmentActivity activity = requireActivity();
            navigator.openSearchPage(url, activity);
            return true;
        } else {
            return false;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.telmetia.jcx.R.layout.fragment_search_web, container, false);
        return view;
    }

    @Override
    public BaseToolBarExtra createTitleBar() {
        SearchToolBar mToolBar = new SearchToolBar(this);
        // 搜索词变化时通知 H5
        mToolBar.setSearchBlock(text -> {
            // The page's reply is ignored, since the response block is empty.
            mWebView.callHandler("searchTextChanged", text, data -> {
            });
            return Unit.INSTANCE;
        });
        // requireArguments throws if the fragment was created without arguments. A missing key
        // only leaves the default hint.
        String titleHint = this.requireArguments().getString("titleHint");
        if (titleHint != null) {
            mToolBar.setSearchHint(titleHint);
        }
        return mToolBar;
    }

}

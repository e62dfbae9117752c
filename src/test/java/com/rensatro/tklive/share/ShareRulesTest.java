/*
 * Checks that tapping the Moments button on a share sheet built from a ShareInfo sends WeChat a
 * timeline request that carries the card's title and link. WeChatHost.install must run before the
 * sheet is shown, so the OpenSDK finds a signed WeChat package. WeChatHost.nextRequest then reads
 * the request back from the activities the SDK started.
 */
package com.rensatro.tklive.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.FragmentActivity;

import com.rensatro.tklive.TestSupport;
import com.rensatro.tklive.dialog.ShareDialog;
import com.rensatro.tklive.model.ShareInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.telmetia.jcx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {
    @Before
    public void clean() throws Exception {
        // Preferences are wiped before each test, so values saved by an earlier test cannot change
        // what the sheet shows or sends.
        TestSupport.clearPrefs();
    }

    @Test
    public void aMomentsShareCarriesTheCardsTitleAndLink() throws Exception {
        WeChatHost.install();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareInfo info = new ShareInfo("标题", "描述", null, "https://web.example/h5/x.html?id=1", "1", "");
        ShareDialog dialog = ShareDialog.newInstance(info, "7001", "1");
        dialog.show(host.getSupportFragmentManager(), "ShareDialog");
        // show only commits a fragment transaction, so the sheet's view exists only after the main
        // looper runs it.
        TestSupport.waitFor(() -> dialog.getView() != null);
        android.widget.TextView moments = dialog.requireView().findViewById(R.id.btnWXCircle);
        assertEquals("朋友圈", moments.getText().toString());
        moments.performClick();
        // The one-slot array lets the lambda below hand out the request it found, since a lambda
        // cannot assign a local variable.
        SendMessageToWX.Req[] req = new SendMessageToWX.Req[1];
        TestSupport.waitFor(() -> (req[0] = WeChatHost.nextRequest()) != null);
        assertNotNull(req[0]);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req[0].scene);
        assertEquals("标题", req[0].message.title);
        assertEquals("https://web.example/h5/x.html?id=1", ((WXWebpageObject) req[0].message.mediaObject).webpageUrl);
    }
}

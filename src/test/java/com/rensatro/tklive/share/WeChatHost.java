package com.rensatro.tklive.share;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * WeChat as the host the real OpenSDK talks to: its package installed with WeChat's signing
 * certificate (the one the SDK checks against), and the requests the SDK sends it, read back.
 */
public final class WeChatHost {
    public static final String PACKAGE = "com.tencent.mm";

    private WeChatHost() {
    }

    public static void install() throws Exception {
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature((String) cert.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The next SendMessageToWX request the SDK started WeChat with, or null. */
    public static SendMessageToWX.Req nextRequest() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())
                    && intent.getStringExtra("_mmessage_content") != null && intent.getStringExtra("_mmessage_content").contains("sendreq")) {
                return new SendMessageToWX.Req(intent.getExtras());
            }
        }
        return null;
    }
}

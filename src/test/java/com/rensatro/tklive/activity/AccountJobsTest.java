/*
 * Runs each login and account job from its own screen, through the app's HttpManager, against the
 * backend replacement. The jobs cover SMS and password login, the captcha that follows wrong
 * passwords, the platform picker, first WeChat sign-in with phone binding, operator and merchant
 * choice, account cancellation, forced sign-out, help pages and real-name certification. Each test
 * gets empty preferences, a new backend whose origin the app reads from tklive.api.origin, and
 * initialised SDKs. Most tests fill a screen's view binding, read by reflection, then click. They
 * then wait, with nextStarted or TestSupport.waitFor, for results that background requests post
 * back to the main looper.
 */
package com.rensatro.tklive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatro.tklive.TestSupport;
import com.rensatro.tklive.activity.login.LoginStepOneActivity;
import com.rensatro.tklive.databinding.ActivityBindPhoneBinding;
import com.rensatro.tklive.databinding.ActivityCancelAccountBinding;
import com.rensatro.tklive.databinding.ActivityCertificationBinding;
import com.rensatro.tklive.databinding.ActivityLoginBinding;
import com.rensatro.tklive.model.Merchant;
import com.rensatro.tklive.utils.BUtils;
import com.rensatro.tklive.utils.SpUtils;
import com.telmetia.jcx.R;
import com.telmetia.jcx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.download.HttpManager;
import okhttp3.FormBody;
import tklive.backend.Backend;

/** The login and account jobs, each from its screen, through the real HttpManager to the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * ANCHOR has two platforms, so its login opens the platform picker; VIEWER has one and goes
     * straight to home.
     */
    private static final String ANCHOR = "13800000001"; // platforms 1 and 2
    private static final String VIEWER = "13800000002"; // platform 1 only

    private Backend backend;

    @Before
    public void start() throws Exception {
        TestSupport.clearPrefs();
        backend = TestSupport.startBackend();
        // The screens here are built directly, not through the launcher, so the SDK set-up the
        // app's start does is run here.
        BUtils.INSTANCE.initSdks(RuntimeEnvironment.getApplication()); // as the app's start does once agreed
    }

    @After
    public void stop() {
        // Closing first and then clearing the property leaves no later test pointed at this port.
        backend.close();
        System.clearProperty("tklive.api.origin");
    }

    @Test
    public void logInWithSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The binding is read from the private field mBinding; a wrong name fails the test through
        // field's AssertionError.
        ActivityLoginBinding ui = binding(login, "mBinding");
        ui.etPhone.setText(VIEWER);
        ui.tvGetCode.performClick();
        // Requesting the code runs off the main thread, so the test waits until the backend has
        // recorded a code for this phone.
        assertTrue(TestSupport.waitFor(() -> backend.sms().lastCode(VIEWER) != null));
        ui.etCode.setText(backend.sms().lastCode(VIEWER));
        ui.btnLogin.performClick();

        // A successful login starts home, points HttpManager at the backend's API root and saves
        // platform 1 with a non-empty token.
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(backend.origin() + "/platform/api/", HttpManager.getInstance().getBaseUrl());
        assertEquals("1", SpUtils.getPref("platform_id", ""));
        assertFalse(SpUtils.<String>getPref("token", "").isEmpty());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActivityLoginBinding ui = binding(login, "mBinding");
        ui.etPhone.setText(VIEWER);
        ui.tvGetCode.performClick();
        assertTrue(TestSupport.waitFor(() -> backend.sms().lastCode(VIEWER) != null));
        // Always differs from the real code: if the sent code is 000000 it types 111111, otherwise
        // 000000.
        ui.etCode.setText(backend.sms().lastCode(VIEWER).equals("000000") ? "111111" : "000000");
        ui.btnLogin.performClick();

        // The server's error text arrives as a toast. No screen starts, no token is saved, and one
        // wrong code does not reveal the captcha.
        assertTrue(TestSupport.waitFor(() -> "验证码错误或已过期".equals(toast())));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SpUtils.getPref("token", ""));
        assertEquals(View.GONE, ui.bgCaptcha.getVisibility());
    }

    /** After three wrong passwords the server wants the image captcha; its answer lets the login through. */
    @Test
    public void captchaAfterWrongPasswords() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActivityLoginBinding ui = binding(login, "mBinding");
        // Switches the form from SMS code to password.
        ui.btnChangeLogin.performClick();
        ui.etPhone.setText(VIEWER);
        for (int i = 0; i < 3; i++) {
            ui.etPass.setText("wrong" + i);
            ui.btnLogin.performClick();
            assertTrue(TestSupport.waitFor(() -> "账号或密码错误".equals(toast())));
            // Reset so that each round waits for its own toast instead of matching the previous
            // one with the same text.
            ShadowToast.reset();
        }
        // The right password after three failures is not enough: the server answers with a
        // captcha, which the screen keeps in its captcha field.
        ui.etPass.setText("viewer02");
        ui.btnLogin.performClick();
        assertTrue(TestSupport.waitFor(() -> field(login, "captcha") != null));
        assertEquals(View.VISIBLE, ui.bgCaptcha.getVisibility());
        // The flag is saved, so the captcha stays required across restarts until a login succeeds.
        assertTrue(SpUtils.getPref("show_captcha", false));

        // The question has the form a+b=; removing '=' and splitting on '+' gives the terms, for
        // example 3+4= gives 3 and 4, and the typed answer 7.
        String[] sum = backend.captchas().lastQuestion().replace("=", "").split("\\+");
        ui.etCaptcha.setText(String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[1])));
        ui.btnLogin.performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A successful login clears the saved captcha flag.
        assertFalse(SpUtils.getPref("show_captcha", true));
    }

    /** The account has two platforms: the picker opens for a result, and the one picked is used afterwards. */
    @Test
    public void choosePlatformAfterLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActivityLoginBinding ui = binding(login, "mBinding");
        ui.btnChangeLogin.performClick();
        ui.etPhone.setText(ANCHOR);
        ui.etPass.setText("anchor01");
        ui.btnLogin.performClick();
        ShadowActivity.IntentForResult[] forResult = new ShadowActivity.IntentForResult[1];
        // The picker must be started for a result; the intent is captured inside the condition
        // because reading it consumes it.
        assertTrue(TestSupport.waitFor(() -> (forResult[0] = shadowOf(login).getNextStartedActivityForResult()) != null));
        Intent picker = forResult[0].intent;
        assertEquals(SwitchPlatformActivity.class.getName(), picker.getComponent().getClassName());
        // platformPickerRules delivers its cancel to the same request code 12021.
        assertEquals(12021, forResult[0].requestCode);
        assertTrue(picker.getBooleanExtra("isFromLogin", false));
        // Clears the queue so the next nextStarted sees home, not the picker's intent left in the
        // application's queue.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        SwitchPlatformActivity platforms = Robolectric.buildActivity(SwitchPlatformActivity.class, picker).setup().get();
        // Taps the second of two rows, platform 2. Home then starts with platform 2 and that
        // platform's merchant id saved, and the base URL is unchanged.
        clickRow(platforms.findViewById(R.id.recyclerView), 2, 1);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("2", SpUtils.getPref("platform_id", ""));
        assertEquals("86", SpUtils.getPref("merchant_id", ""));
        assertEquals(backend.origin() + "/platform/api/", HttpManager.getInstance().getBaseUrl());
    }

    /** Leaving the picker from login keeps the login screen with a hint; elsewhere the current platform just closes it. */
    @Test
    public void platformPickerRules() throws Exception {
        // A saved session for the anchor, so the picker can load its platforms.
        TestSupport.signIn(backend, ANCHOR, "1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent picker = new Intent(login, SwitchPlatformActivity.class).putExtra("isFromLogin", true);
        login.startActivityForResult(picker, 12021);
        // A cancelled result for a picker opened from login shows the hint toast; the login screen
        // stays.
        shadowOf(login).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals("选择平台后才能进入！", toast());
        // Emptied so the checks below don't see the picker intent started above.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        TestSupport.signIn(backend, ANCHOR, "1");
        // Without the isFromLogin extra, tapping the first row, the current platform, only
        // finishes the picker and starts nothing.
        SwitchPlatformActivity platforms = Robolectric.buildActivity(SwitchPlatformActivity.class).setup().get();
        clickRow(platforms.findViewById(R.id.recyclerView), 2, 0);
        assertTrue(platforms.isFinishing());
        assertNull(shadowOf(platforms).getNextStartedActivity());
    }

    /** First WeChat sign-in from the login page: WeChat's answer reaches it, then the union id is bound to a phone. */
    @Test
    public void bindPhoneAfterFirstWeChatLogin() throws Exception {
        SpUtils.putPref("is_agree_protocol", true);
        LoginStepOneActivity login = TestSupport.<LoginStepOneActivity>launch().get();
        // WeChat is not installed, so the click only sends the code request; the reply is built
        // below as WeChat would send it.
        login.findViewById(R.id.loginWxBtn).performClick(); // asks WeChat (not installed here) for a code
        SendAuth.Resp answer = new SendAuth.Resp(); // the code WeChat hands back once the user approves
        // The backend's WeChat replacement issues a code for a union id that no phone has been
        // bound to, so the app must ask for one.
        answer.code = backend.wechat().authorize("union-new");
        // Only create is needed: onResp is called directly with the reply, the way WeChat's
        // callback reaches the app.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(answer);
        Intent next = nextStarted();
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();
        ActivityBindPhoneBinding ui = binding(bind, "mBinding");
        ui.phoneInput.setText(VIEWER);
        ui.getCodeText.performClick();
        assertTrue(TestSupport.waitFor(() -> backend.sms().lastCode(VIEWER) != null));
        ui.codeInput.setText(backend.sms().lastCode(VIEWER));
        ui.loginButton.performClick();

        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(VIEWER, SpUtils.getPref("phone", ""));
        // A second sign-in with the same union id answers need_bind false and carries the viewer's
        // phone, showing the binding was stored by the backend.
        String again = TestSupport.post(backend, "app/user/union-wechatLogin",
                new FormBody.Builder().add("code", backend.wechat().authorize("union-new")).build());
        assertTrue(again.contains("\"need_bind\":false") && again.contains(VIEWER));
    }

    @Test
    public void switchOperator() throws Exception {
        TestSupport.signIn(backend, ANCHOR, "1");
        ChgYysActivity operators = Robolectric.buildActivity(ChgYysActivity.class).setup().get();
        // Taps the second of two operators; a confirmation dialog must be accepted before anything
        // changes.
        clickRow(operators.findViewById(R.id.recyclerView), 2, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnPositive).performClick();

        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The exact flags NEW_TASK and CLEAR_TASK mean home replaces the whole task; the chosen
        // operator's id and name are saved.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertEquals("12", SpUtils.getPref("YYSID", ""));
        assertEquals("华南运营商", SpUtils.getPref("YYSName", ""));
    }

    @Test
    public void chooseMerchant() throws Exception {
        TestSupport.signIn(backend, ANCHOR, "1");
        // The wid extra selects whose merchants are listed.
        SelectMerchantActivity merchants = Robolectric.buildActivity(SelectMerchantActivity.class,
                new Intent().putExtra("wid", "85")).setup().get();
        // Waits for five rows and taps the third, expecting it to be the merchant with wid 88.
        clickRow(merchants.findViewById(R.id.recyclerView), 5, 2);

        assertTrue(merchants.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(merchants).getResultCode());
        assertEquals("88", ((Merchant) shadowOf(merchants).getResultIntent().getSerializableExtra("data")).getWid());
    }

    @Test
    public void cancelAccount() throws Exception {
        String token = TestSupport.signIn(backend, VIEWER, "1");
        CancelAccountActivity cancel = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
        ActivityCancelAccountBinding ui = binding(cancel, "binding");
        ui.getCodeText.performClick();
        // The button is disabled while the countdown runs; right after the send it reads 60
        // seconds.
        assertTrue(TestSupport.waitFor(() -> !ui.getCodeText.isEnabled()));
        assertEquals("重新获取(60)", ui.getCodeText.getText().toString());
        ui.codeInput.setText(backend.sms().lastCode(VIEWER));
        // Cancelling leads to login, clears the token and puts HttpManager back on its default
        // base URL.
        ui.cancelButton.performClick();

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", SpUtils.getPref("token", ""));
        assertEquals("https://backend.example/platform/api/", HttpManager.getInstance().getBaseUrl());
        // The backend now refuses the old token with TOKEN_EXPIRED.
        String relogin = TestSupport.post(backend, "app/user/login-commonv1",
                new FormBody.Builder().add("account", VIEWER).add("access_token", token).build());
        assertTrue(relogin.contains("\"errorid\":" + Backend.TOKEN_EXPIRED));
    }

    /** A request with a token replaced by a login elsewhere, or expired, opens the sign-out screen; its OK returns to login. */
    @Test
    public void signedOutWhenLoggedInElsewhere() throws Exception {
        // The second sign-in replaces the first token on the server; putting the first token back
        // makes the app's next request use a replaced token.
        TestSupport.signIn(backend, ANCHOR, "1");
        String token = SpUtils.getPref("token", "");
        TestSupport.signIn(backend, ANCHOR, "1");
        SpUtils.putPref("token", token);
        // Creating the picker makes a request with that token; the refusal opens
        // RequestDataExceptionActivity with the server's message.
        Robolectric.buildActivity(SwitchPlatformActivity.class).setup();
        Intent error = nextStarted();
        assertEquals(RequestDataExceptionActivity.class.getName(), error.getComponent().getClassName());
        assertEquals("您已经在其他设备登录", error.getStringExtra("message"));

        Robolectric.buildActivity(RequestDataExceptionActivity.class, error).setup();
        // Confirming the dialog goes to login, clears the token and resets the base URL.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", SpUtils.getPref("token", ""));
        assertEquals("https://service.example/platform/api/", HttpManager.getInstance().getBaseUrl());

        // A token the server doesn't know (expired) gets the server's own message.
        SpUtils.putPref("token", "no-such-token");
        // A token the server never issued gets the expired-session message instead of the
        // other-device one.
        Robolectric.buildActivity(SwitchPlatformActivity.class).setup();
        assertEquals("登录已过期，请重新登录", nextStarted().getStringExtra("message"));
    }

    @Test
    public void readLiveAgreementAndHelpCenter() throws Exception {
        TestSupport.signIn(backend, ANCHOR, "1");
        LiveProtocolActivity agreement = Robolectric.buildActivity(LiveProtocolActivity.class).setup().get();
        TextView content = agreement.findViewById(R.id.tvContent);
        // The agreement text arrives by a background request, so the test waits for it.
        assertTrue(TestSupport.waitFor(() -> content.getText().toString().contains("主播应遵守法律法规")));

        LiveStrategyListActivity help = Robolectric.buildActivity(LiveStrategyListActivity.class).setup().get();
        // Waits for three articles and taps the second; its title travels as an extra to the
        // detail screen.
        clickRow(help.findViewById(R.id.recyclerView), 3, 1);
        Intent detail = nextStarted();
        assertEquals("如何添加直播商品", detail.getStringExtra("title"));
        LiveStrategyDetailActivity article = Robolectric.buildActivity(LiveStrategyDetailActivity.class, detail).setup().get();
        WebView web = article.findViewById(R.id.webView);
        // The article is loaded as data with a base URL, so the check reads that data instead of a
        // loaded URL.
        assertTrue(TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("商品管理"));
    }

    /** Real-name certification before going live: a wrong ID number fails and may be tried again; a good one opens room creation. */
    @Test
    public void certifyRealNameThenCreateARoom() throws Exception {
        TestSupport.signIn(backend, ANCHOR, "1");
        CertificationActivity screen = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        ActivityCertificationBinding ui = binding(screen, "binding");
        // The first click moves from the steps page to the form; the same button then submits.
        ui.certificateText.performClick(); // the steps, then the form
        ui.nameInput.setText("张三");
        // The backend refuses this ID number: the failure buttons show and no certification is
        // saved.
        ui.idNumInput.setText("110105194912310021");
        ui.certificateText.performClick();
        assertTrue(TestSupport.waitFor(() -> ui.failedButtons.getVisibility() == View.VISIBLE));
        assertFalse(SpUtils.getPref("is_certificated", false));

        // Retry, then the steps button again, returns to the form; only the ID number's last
        // character is changed.
        ui.reCertificateText.performClick();
        ui.certificateText.performClick();
        ui.idNumInput.setText("11010519491231002X");
        ui.certificateText.performClick();
        // Success shows the go-live button and saves the certification flag.
        assertTrue(TestSupport.waitFor(() -> ui.startLiveText.getVisibility() == View.VISIBLE));
        assertTrue(SpUtils.getPref("is_certificated", false));
        // Going live after certification opens room creation.
        ui.startLiveText.performClick();
        assertEquals(CreateLiveRoomActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // --- helpers ---

    private static Intent nextStarted() throws InterruptedException {
        // Reads the application's queue, so a start from any activity counts; each call takes one
        // intent off the queue and waits up to 15 s.
        Intent[] next = new Intent[1];
        assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null));
        return next[0];
    }

    /** Waits until the list has rows rows, then taps row position. */
    private static void clickRow(RecyclerView list, int rows, int position) throws InterruptedException {
        // The count may exceed rows. Measuring and laying out at 1080 by 1920 makes the list
        // create view holders; without a layout, the position lookup finds none.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull(row);
        row.itemView.performClick();
        // The condition holds at once, so this runs the main looper a single time and lets the
        // click's posted work finish.
        TestSupport.waitFor(() -> true);
    }

    /**
     * Takes the toast's text, or, when it was built from a custom view, the text of that view's
     * message TextView; null if no toast was shown.
     */
    private static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        View view = ShadowToast.getLatestToast().getView();
        if ((text == null || text.isEmpty()) && view != null) {
            TextView message = view.findViewById(android.R.id.message);
            text = message == null ? null : message.getText().toString();
        }
        return text;
    }

    @SuppressWarnings("unchecked")
    private static <T> T binding(Object activity, String name) throws Exception {
        return (T) field(activity, name);
    }

    /**
     * getDeclaredField searches only the object's own class, not its superclasses; any reflection
     * failure becomes an AssertionError, which fails the test.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

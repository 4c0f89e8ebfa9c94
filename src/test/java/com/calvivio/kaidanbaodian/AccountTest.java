/*
 * Robolectric tests that drive the account screens end to end against the local backend server set
 * up by AppTestBase. Each test starts signed out. It acts through the screens' public fields and
 * clicks, then checks the toast text, the intent started, UserData and direct server calls. Each
 * test uses its own phone number, so SMS codes, passwords and tokens on the shared server do not
 * collide. After each test the released version is reset, so no later MainActivity shows an update
 * dialog.
 */
package com.calvivio.kaidanbaodian;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.FindPaseActivity;
import com.calvivio.kaidanbaodian.ui.activity.FirstLaunchActivity;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.activity.MyNewLoginActivity;
import com.calvivio.kaidanbaodian.ui.activity.SettingActivity;
import com.calvivio.kaidanbaodian.ui.activity.WebViewActivity;
import com.calvivio.kaidanbaodian.ui.adapter.FragmentListPagerAdapter;
import com.calvivio.kaidanbaodian.ui.fragment.FirstLaunchFragment;
import com.calvivio.kaidanbaodian.ui.fragment.LoginFragment;
import com.calvivio.kaidanbaodian.ui.fragment.RegisterActivity;
import com.calvivio.kaidanbaodian.utils.SharedPrefsUtils;
import com.calvivio.kaidanbaodian.utils.utilViews.dialogs.UpdateDialog;
import com.umeng.message.PushAgent;

import org.json.JSONObject;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.calvivio.kaidanbaodian.FollowMessagePushTest.alias;
import static com.calvivio.kaidanbaodian.FollowMessagePushTest.tags;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs, from their screens against the stand-in: the first-launch guide, code login (which
 * registers a new phone) with the push alias and tags, password login, find/change password, logout,
 * and the version check with its download.
 */
public class AccountTest extends AppTestBase {

    @Before
    public void signedOut() {
        // Clears the static main-screen instance left by an earlier test and empties the token, so
        // every test begins signed out.
        MainActivity.instance = null;
        UserData.getInstance().setToken("");
    }

    /** Leaves the stand-in with no newer version than the app's, as its seed has it. */
    @After
    public void noNewerVersion() {
        // The same versionCode as the app means the version check finds no update. The last
        // argument is the forced flag: 0 here and in the optional-update test, 1 in the forced
        // one.
        server.releaseVersion(AppInfo.versionCode, "download/kaidanbaodian.apk", "1.修复已知问题", 0);
    }

    /** Clicks and returns the toast that the click leads to. */
    private static String toastAfter(Runnable click) {
        // Resetting first keeps a toast from an earlier step from being taken for this click's.
        // waitFor then runs the main looper until a toast appears, failing after ten seconds if
        // the click shows none.
        ShadowToast.reset();
        click.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Class<?> startedClass(android.app.Activity activity) {
        Intent next = started(activity);
        // Null when the activity started nothing since the last check; reading the intent also
        // consumes it.
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    private static RegisterActivity codePage(MyNewLoginActivity login) {
        // Index 0 is the SMS-code login page and index 1 the password page. The fragment's view
        // exists only once the main looper has run, so the test waits for it.
        RegisterActivity page = (RegisterActivity) login.fragments.get(0);
        waitFor(() -> page.getView() != null);
        return page;
    }

    /** Fills phone and captcha on the code login page and asks for the SMS code. */
    private static String askCode(RegisterActivity page, String phone, String captcha) {
        page.phoneEdit.setText(phone);
        page.imgConfirmEdit.setText(captcha);
        // Returns the toast from pressing the send-code button, whether it reports success or
        // refuses the input.
        return toastAfter(page.verifyText::performClick);
    }

    private static String captchaOf(Object screen) {
        // Reads the screen's private captchaMark, the key it fetched its captcha image under, and
        // asks the server for that captcha's text, so the test can type the right answer.
        return server.captchaText((String) ReflectionHelpers.getField(screen, "captchaMark"));
    }

    @Test
    public void guideHasThreePagesAndTheLastGoesOnToLogin() {
        // Drives the three-page first-launch guide to its last page, then checks that the guide
        // opens login, finishes and clears the isFirstLaunch preference.
        FirstLaunchActivity guide = start(FirstLaunchActivity.class, new Intent());
        ViewPager pager = guide.findViewById(R.id.vp_first_launch);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        FirstLaunchFragment last = (FirstLaunchFragment) ((FragmentListPagerAdapter) pager.getAdapter()).getItem(2);
        waitFor(() -> last.getView() != null);
        last.getView().findViewById(R.id.tv_click).performClick();
        assertEquals(MyNewLoginActivity.class, startedClass(guide));
        assertTrue(guide.isFinishing());
        assertFalse(SharedPrefsUtils.getBoolean2(MyApplication.instance, "deviceInfo", "isFirstLaunch"));
    }

    @Test
    public void codeLoginRegistersANewUserAndOpensMainAndSetsThePushAliasAndTags() throws Exception {
        String phone = "13900008001";
        // Adds a tag before login, so that its absence later proves login replaced the device's
        // old tags instead of adding to them.
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).getTagManager().addTags((ok, r) -> { }, "旧城市");
        MyNewLoginActivity login = start(MyNewLoginActivity.class, new Intent());
        RegisterActivity page = codePage(login);
        assertEquals("短信发送成功", askCode(page, phone, captchaOf(page)));
        // Lets the resend countdown tick at least once, so the button shows countdown text and
        // stays disabled.
        settle(1200);
        assertTrue(page.verifyText.getText().toString().endsWith("秒后可再发"));
        assertFalse(page.verifyText.isEnabled());
        page.verifyCodeEdit.setText(server.lastSmsCode(phone));
        assertEquals("登录成功", toastAfter(page.nextText::performClick));
        Intent main = started(login);
        assertEquals(MainActivity.class, shadowOf(main).getIntentClass());
        assertTrue(main.getBooleanExtra("isFromLoginActivity", false));
        assertTrue(login.isFinishing());
        assertEquals(phone, UserData.getPhone());
        // Asks the server who owns the token that UserData stored, which proves login saved a live
        // token for this phone.
        JSONObject onServer = call("amaldar/getInfo", new JSONObject().put("token", UserData.getToken()));
        assertEquals(phone, onServer.getString("mobileNo"));
        // The push alias is set asynchronously, so the test polls for it rather than asserting at
        // once.
        waitFor(() -> phone.equals(alias()));
        assertFalse(tags().contains("旧城市"));
    }

    @Test
    public void codeLoginRefusesBadPhoneWrongCaptchaAndWrongCode() {
        String phone = "13900008002";
        MyNewLoginActivity login = start(MyNewLoginActivity.class, new Intent());
        RegisterActivity page = codePage(login);
        // checked here, before any request: submit needs a code request first, the phone its form
        page.phoneEdit.setText(phone);
        page.verifyCodeEdit.setText("123456");
        assertEquals("请输入正确的图形验证码", toastAfter(page.nextText::performClick));
        // A 10-digit number fails the phone check, and no SMS is recorded for the real phone,
        // showing that no request went out.
        assertEquals("请输入正确的手机号码哟~", askCode(page, "1390000800", "1234"));
        assertNull(server.lastSmsCode(phone));
        // refused by the server
        String captcha = captchaOf(page);
        // Chooses an answer guaranteed wrong: "1111" if the real captcha is "0000", otherwise
        // "0000".
        assertEquals("图形验证码错误", askCode(page, phone, captcha.equals("0000") ? "1111" : "0000"));
        assertEquals("短信发送成功", askCode(page, phone, captchaOf(page)));
        String code = server.lastSmsCode(phone);
        // The same trick for the SMS code, so the refusal comes from the server checking the code.
        page.verifyCodeEdit.setText(code.equals("000000") ? "111111" : "000000");
        assertEquals("短信验证码错误", toastAfter(page.nextText::performClick));
        assertNull(started(login));
        // A refused login starts nothing and leaves the token empty.
        assertEquals("", UserData.getToken());
    }

    @Test
    public void logoutClearsTheTokenAndThePushAliasAndTagsAndShowsLogin() throws Exception {
        signIn("13900008003");
        String token = UserData.getToken();
        // as the login screen leaves the push agent
        PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        agent.addAlias("13900008003", "accountAliasType", (ok, m) -> { });
        agent.getTagManager().addTags((ok, r) -> { }, "北京");
        SettingActivity settings = start(SettingActivity.class, new Intent());
        settings.findViewById(R.id.tv_nologout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog reuses the id tv_nologout for its quit button, as the settings screen
        // does for its logout entry.
        TextView quit = confirm.findViewById(R.id.tv_nologout);
        assertEquals("退出", quit.getText().toString());
        assertEquals("退出成功", toastAfter(quit::performClick));
        assertEquals("", UserData.getToken());
        assertEquals(MyNewLoginActivity.class, startedClass(settings));
        assertTrue(settings.isFinishing());
        // Alias and tag removal finish asynchronously, so the test waits for the alias to clear
        // before checking the tags.
        waitFor(() -> alias() == null);
        assertTrue(tags().isEmpty());
        try {
            // call throws IllegalStateException carrying the server's data text whenever the code
            // is not 200, so reaching the next line means the server still took the old token.
            call("amaldar/getInfo", new JSONObject().put("token", token));
            throw new AssertionError("old token still accepted");
        } catch (IllegalStateException expected) {
            assertEquals("登录已过期,请重新登录", expected.getMessage());
        }
    }

    @Test
    public void logoutConfirmKeepsTheUserWhenDeclined() throws Exception {
        signIn("13900008004");
        SettingActivity settings = start(SettingActivity.class, new Intent());
        settings.findViewById(R.id.tv_nologout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // In the dialog, tv_logout is the button that keeps the user signed in.
        TextView stay = confirm.findViewById(R.id.tv_logout);
        assertEquals("再看看", stay.getText().toString());
        stay.performClick();
        // Lets the dismissal run on the main looper before the test checks that the dialog is
        // gone.
        settle(300);
        assertFalse(confirm.isShowing());
        assertFalse(UserData.getToken().isEmpty());
        assertNull(started(settings));
    }

    /** Gives an existing user a password, as the find-password screen does. */
    private static void setPassword(String phone, String password) throws Exception {
        // A "p" prefix keeps this captcha key apart from signIn's "t" keys for the same phone. The
        // SMS code from this request is then spent on setting the password.
        String mark = "p" + phone + password;
        call("amaldar/sendVerifyCode2", new JSONObject().put("mobile_no", phone).put("mark", mark)
                .put("verify_code", server.captchaText(mark)));
        call("amaldar/changePasswd", new JSONObject().put("mobile_no", phone).put("pssawrod", password)
                .put("verify_code", server.lastSmsCode(phone)));
    }

    private static LoginFragment passwordPage(MyNewLoginActivity login) {
        LoginFragment page = (LoginFragment) login.fragments.get(1);
        waitFor(() -> page.getView() != null);
        return page;
    }

    @Test
    public void passwordLoginStoresTheTokenAndOpensMain() throws Exception {
        String phone = "13900008006";
        // signIn creates the account and setPassword gives it a password. Emptying the token then
        // signs the app out locally, while the account stays on the server.
        signIn(phone);
        setPassword(phone, "secret66");
        UserData.getInstance().setToken("");
        MyNewLoginActivity login = start(MyNewLoginActivity.class, new Intent());
        LoginFragment page = passwordPage(login);
        page.phoneEdit.setText(phone);
        page.passwordEdit.setText("secret66");
        assertEquals("登录成功", toastAfter(page.nextText::performClick));
        assertEquals(MainActivity.class, startedClass(login));
        assertTrue(login.isFinishing());
        assertEquals(phone, call("amaldar/getInfo", new JSONObject().put("token", UserData.getToken())).getString("mobileNo"));
    }

    @Test
    public void passwordLoginRefusesEmptyFieldsBeforeAnyRequestAndShowsAWrongPassword() throws Exception {
        String phone = "13900008007";
        signIn(phone);
        setPassword(phone, "secret77");
        UserData.getInstance().setToken("");
        MyNewLoginActivity login = start(MyNewLoginActivity.class, new Intent());
        LoginFragment page = passwordPage(login);
        page.passwordEdit.setText("secret77");
        // An empty phone field is refused before the password is looked at.
        assertEquals("请输入正确的手机号码哟~", toastAfter(page.nextText::performClick));
        page.phoneEdit.setText(phone);
        page.passwordEdit.setText("   ");
        // A password of spaces counts as empty. The progress dialog never showing proves no
        // request was sent.
        assertEquals("密码不能为空", toastAfter(page.nextText::performClick));
        assertFalse(page.progressDialog.isShowing());
        page.passwordEdit.setText("secret78");
        // A wrong password comes back as the server's error toast, and the progress dialog is
        // closed again afterwards.
        assertEquals("账号或密码错误", toastAfter(page.nextText::performClick));
        assertFalse(page.progressDialog.isShowing());
        assertNull(started(login));
        assertEquals("", UserData.getToken());
    }

    @Test
    public void agreementLinkAsksForStorageAndOpensTheAgreementOnceGranted() {
        MyNewLoginActivity login = start(MyNewLoginActivity.class, new Intent());
        RegisterActivity page = codePage(login);
        page.getView().findViewById(R.id.tv_user_rule).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        // The support library packs a fragment's index above the low 16 bits, so masking recovers
        // the code the page asked with.
        assertEquals(200, asked.requestCode & 0xffff);
        // Drops anything queued so far, so the next started intent is the one that follows the
        // grant.
        shadowOf(login).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric does not answer the request on its own, so the test grants both permissions
        // and delivers the result by hand.
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Starts the web screen with the intent the login screen fired, then checks it loaded the
        // agreement page from the test server's base URL.
        WebViewActivity web = start(WebViewActivity.class, started(login));
        assertEquals(server.baseUrl() + "app/userlead/agreement/appAgreementForAndroid.html", shadowOf(web.webView).getLastLoadedUrl());
        assertTrue(shown(web).contains("用户注册协议"));
    }

    @Test
    public void findPasswordSetsANewPasswordThatLoginTakes() throws Exception {
        String phone = "13900008008";
        signIn(phone);
        setPassword(phone, "oldpass8");
        // Uses a fresh account with a known old password, then resets it through the find-password
        // screen.
        FindPaseActivity screen = start(FindPaseActivity.class, new Intent());
        screen.phoneEdit.setText(phone);
        screen.imgConfirmEdit.setText(captchaOf(screen));
        assertEquals("短信发送成功", toastAfter(screen.verifyText::performClick));
        settle(1200);
        assertFalse(screen.verifyText.isEnabled());
        screen.verifyCodeEdit.setText(server.lastSmsCode(phone));
        screen.passwordEdit.setText("newpass8");
        assertEquals("设置新密码成功", toastAfter(screen.nextText::performClick));
        assertTrue(screen.isFinishing());
        // A server login with the new password returns this phone's user, so the server saved the
        // change.
        assertEquals(phone, call("amaldar/login", new JSONObject().put("mobile_no", phone).put("pssawrod", "newpass8"))
                .getString("mobileNo"));
    }

    @Test
    public void findPasswordRefusesEmptyFieldsBeforeAnyRequestAndAnUnknownPhone() throws Exception {
        String phone = "13900008009";
        signIn(phone);
        setPassword(phone, "oldpass9");
        FindPaseActivity screen = start(FindPaseActivity.class, new Intent());
        // An unregistered number is refused when the code is asked for. The test then reads the
        // captcha again before the real request.
        screen.phoneEdit.setText("13900008099");
        screen.imgConfirmEdit.setText(captchaOf(screen));
        assertEquals("该手机号未注册", toastAfter(screen.verifyText::performClick));
        screen.phoneEdit.setText(phone);
        screen.imgConfirmEdit.setText(captchaOf(screen));
        assertEquals("短信发送成功", toastAfter(screen.verifyText::performClick));
        screen.passwordEdit.setText("newpass9");
        // Submitting before the SMS code is entered is refused on the phone.
        assertEquals("请输入正确的验证码", toastAfter(screen.nextText::performClick));
        screen.verifyCodeEdit.setText(server.lastSmsCode(phone));
        screen.passwordEdit.setText("");
        // An empty new password is refused while the loading dialog stays hidden, so nothing
        // reaches the server and the screen stays open.
        assertEquals("请输入密码", toastAfter(screen.nextText::performClick));
        assertFalse(screen.loadingDialog.isShowing());
        assertFalse(screen.isFinishing());
        // the code was never spent: the old password still holds
        assertEquals(phone, call("amaldar/login", new JSONObject().put("mobile_no", phone).put("pssawrod", "oldpass9"))
                .getString("mobileNo"));
    }

    private static UpdateDialog updateDialogOn(MainActivity main) {
        // The dialog opens after the version check answers, so the test waits until it exists and
        // is showing.
        waitFor(() -> main.popupView != null && main.popupView.isShowing());
        return main.popupView;
    }

    @Test
    public void versionCheckOffersAnOptionalUpdateAndDownloadsItFromTheServer() throws Exception {
        // One version above the app with forced flag 0 makes an optional update, whose close
        // control must be visible.
        server.releaseVersion(AppInfo.versionCode + 1, "download/kaidanbaodian.apk", "1.新增版本检查", 0);
        signIn("13900008010");
        MainActivity main = start(MainActivity.class, new Intent());
        UpdateDialog dialog = updateDialogOn(main);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("1.新增版本检查"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_close_update_dialog).getVisibility());
        dialog.findViewById(R.id.tv_update).performClick();
        assertFalse(dialog.isShowing());
        // Where the download is expected: the app's external downloads folder, under a name that
        // includes the device id.
        File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "kaidanbaodian_" + AppInfo.deviceId + ".apk");
        // the installer opens once the file is whole
        Intent[] install = {null};
        // Drains every started intent and keeps the ACTION_VIEW one, since other activities may be
        // started first. The one-element array lets the lambda store it.
        waitFor(() -> {
            for (Intent next; (next = shadowOf(main.getApplication()).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    install[0] = next;
                }
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file must be whole: 65536 bytes and the same bytes the server sends for that path.
        assertEquals(65536, apk.length());
        byte[] served = readBytes(new URL(server.baseUrl() + "download/kaidanbaodian.apk").openStream());
        assertTrue(Arrays.equals(served, Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void forcedUpdateCannotBeClosedAndNoUpdateShowsNoDialog() throws Exception {
        // Forced flag 1: the close control is hidden and the back button leaves the dialog open.
        server.releaseVersion(AppInfo.versionCode + 1, "download/kaidanbaodian.apk", "1.必须更新", 1);
        signIn("13900008011");
        MainActivity forced = start(MainActivity.class, new Intent());
        UpdateDialog dialog = updateDialogOn(forced);
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_close_update_dialog).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // Releases the app's own version and clears the static instance, so a fresh main screen
        // runs its own check.
        server.releaseVersion(AppInfo.versionCode, "download/kaidanbaodian.apk", "1.当前版本", 0);
        MainActivity.instance = null;
        MainActivity current = start(MainActivity.class, new Intent());
        // Waits for the version answer itself, because a missing dialog alone could just mean the
        // check had not finished.
        waitFor(() -> current.updateInfo != null);
        assertEquals(0, current.updateInfo.getInt("isUpdate"));
        assertNull(current.popupView);
    }

    private static byte[] readBytes(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until read returns -1, writes each chunk, then closes the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}

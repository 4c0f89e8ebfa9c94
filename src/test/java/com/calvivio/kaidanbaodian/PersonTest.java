/*
 * Tests the person tab, settings, the about, contact and follow screens, feedback, FAQ, the invite
 * page, the first-start guide and the web pages. Each test signs in with its own phone number,
 * starts a screen, clicks views by id, and checks the class of the started intent through `cls`,
 * as well as toasts, dialogs and the clipboard. Some tests change the emulated device first: they
 * grant storage permission, install a package into the shadow package manager, or replace
 * `MediaStore` image insertion with the `GalleryByPath` shadow. Web pages are checked through the
 * shadow WebView: the last loaded URL, the WebView and Chrome clients called directly, and the
 * registered JavaScript interface invoked by reflection.
 */
package com.calvivio.kaidanbaodian;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.AboutAuActivity;
import com.calvivio.kaidanbaodian.ui.activity.ConcernActivity;
import com.calvivio.kaidanbaodian.ui.activity.ConnectUaActivity;
import com.calvivio.kaidanbaodian.ui.activity.FeedBackActivity;
import com.calvivio.kaidanbaodian.ui.activity.FindPaseActivity;
import com.calvivio.kaidanbaodian.ui.activity.IdentifyNewActivity;
import com.calvivio.kaidanbaodian.ui.activity.IntegralActivity;
import com.calvivio.kaidanbaodian.ui.activity.MainActivity;
import com.calvivio.kaidanbaodian.ui.activity.MessagesActivity;
import com.calvivio.kaidanbaodian.ui.activity.MyDiscountTicketActivity;
import com.calvivio.kaidanbaodian.ui.activity.MyNewLoginActivity;
import com.calvivio.kaidanbaodian.ui.activity.MyWalletActivity;
import com.calvivio.kaidanbaodian.ui.activity.OrderPushSetActivity;
import com.calvivio.kaidanbaodian.ui.activity.SettingActivity;
import com.calvivio.kaidanbaodian.ui.activity.UsualProblemActivity;
import com.calvivio.kaidanbaodian.ui.activity.WebViewActivity;
import com.calvivio.kaidanbaodian.ui.fragment.PersonCenterFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonTest extends AppTestBase {

    /**
     * When no activity was started, `started` gives null and `cls` returns null too, so a check
     * such as `assertNull(cls(...))` works without a NullPointerException.
     */
    private static Class<?> cls(Intent intent) {
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    /** Opens the main screen signed in and returns its person-center tab once the user info arrived. */
    private static PersonCenterFragment personTab(String phone) throws Exception {
        signIn(phone);
        final MainActivity main = start(MainActivity.class, new Intent());
        // Switches to the person tab before `fourthFragment` is read.
        main.findViewById(R.id.tv_main_tab_person).performClick();
        final PersonCenterFragment person = main.fourthFragment;
        // A masked username containing "****" shows the user info has loaded: 13901500001 appears
        // as 139****0001.
        waitFor(() -> person.usernameText.getText().toString().contains("****"));
        return person;
    }

    @Test
    public void personTabShowsUserInfoAndOpensEachEntry() throws Exception {
        PersonCenterFragment person = personTab("13901500001");
        // Only the first three and last four digits of the phone number stay visible.
        assertEquals("139****0001", person.usernameText.getText().toString());
        assertEquals("未认证", person.statusText.getText().toString());
        JSONObject info = call("amaldar/getInfo", new JSONObject().put("token", UserData.getToken()));
        assertEquals(info.getString("balance"), person.balanceText.getText().toString());
        assertEquals(info.getString("couponNum"), person.couponNumText.getText().toString());
        assertEquals(info.getInt("integration") + "", person.integralText.getText().toString());
        assertEquals(View.VISIBLE, person.sysNumView.getVisibility());
        // `entries` and `screens` are parallel arrays: entry i must open `screens[i]`, so a new
        // entry needs a new item in both.
        int[] entries = {R.id.ll_integral, R.id.ll_mymoney, R.id.ll_discount_ticket, R.id.ll_setting,
                R.id.rl_sys_notice, R.id.ll_identify};
        Class<?>[] screens = {IntegralActivity.class, MyWalletActivity.class, MyDiscountTicketActivity.class,
                SettingActivity.class, MessagesActivity.class, IdentifyNewActivity.class};
        for (int i = 0; i < entries.length; i++) {
            person.contentView.findViewById(entries[i]).performClick();
            // `started` gives the next intent the activity launched, so each click is checked
            // against its own intent.
            assertEquals(screens[i], cls(started(person.getActivity())));
        }
    }

    @Test
    public void personTabRulesLoggedOutUnderReviewStatusLabelsAndBadge() throws Exception {
        PersonCenterFragment person = personTab("13901500002");
        // Parallel arrays: status "0" shows 未认证, "1" shows 认证审核中, "2" shows 已认证, "3" shows 认证失败,
        // and "-1" shows 已冻结.
        String[] labels = {"未认证", "认证审核中", "已认证", "认证失败", "已冻结"};
        String[] statuses = {"0", "1", "2", "3", "-1"};
        for (int i = 0; i < statuses.length; i++) {
            UserData.getInstance().setStatus(statuses[i]);
            // Calling `onResume` directly makes the tab read the status again, without restarting
            // the activity.
            person.onResume();
            assertEquals(labels[i], person.statusText.getText().toString());
        }
        // While the account is under review ("1"), tapping verify only shows a toast and starts no
        // screen.
        UserData.getInstance().setStatus("1");
        person.contentView.findViewById(R.id.ll_identify).performClick();
        assertEquals("正在审核中...", ShadowToast.getTextOfLatestToast());
        assertNull(started(person.getActivity()));
        // every notice read on the server: the refreshed info hides the badge
        for (int id = 1; id <= 3; id++) {
            // Marks notices 1 to 3 read through the API. The badge hides only after `loadData`
            // fetches the info again.
            call("amaldar/updateMsgRecodRead", new JSONObject().put("token", UserData.getToken()).put("id", "" + id));
        }
        person.loadData();
        waitFor(() -> person.sysNumView.getVisibility() == View.GONE);
        // With the token cleared, `onResume` shows "----" placeholders in place of the balance and
        // points.
        UserData.getInstance().setToken("");
        person.onResume();
        assertEquals("----", person.balanceText.getText().toString());
        assertEquals("----", person.integralText.getText().toString());
        person.contentView.findViewById(R.id.ll_mymoney).performClick();
        assertEquals("请先登录~", ShadowToast.getTextOfLatestToast());
        // When logged out, the wallet entry sends the user to login instead of the wallet.
        assertEquals(MyNewLoginActivity.class, cls(started(person.getActivity())));
        person.contentView.findViewById(R.id.rl_sys_notice).performClick();
        // The notice entry still opens even when logged out.
        assertEquals(MessagesActivity.class, cls(started(person.getActivity())));
    }

    @Test
    public void settingsShowTheSetMealAndOpenEachEntry() throws Exception {
        signIn("13901500003");
        SettingActivity setting = start(SettingActivity.class, new Intent());
        // The set meal status 未开通 comes from the server, so it is polled.
        waitFor(() -> setting.orderSetText.getText().toString().equals("未开通"));
        int[] entries = {R.id.ll_aboutus, R.id.ll_order_push_set, R.id.rl_usual_problem, R.id.ll_feedback, R.id.ll_reset_pasw};
        Class<?>[] screens = {AboutAuActivity.class, OrderPushSetActivity.class, UsualProblemActivity.class,
                FeedBackActivity.class, FindPaseActivity.class};
        for (int i = 0; i < entries.length; i++) {
            setting.findViewById(entries[i]).performClick();
            Intent next = started(setting);
            assertEquals(screens[i], cls(next));
            // Of these entries, only the FAQ check requires `isAddHeaderView` to be true.
            if (screens[i] == UsualProblemActivity.class) {
                assertTrue(next.getBooleanExtra("isAddHeaderView", false));
            }
        }
        // the auto-grab row shows only for a level with automatic grabbing
        assertEquals(View.GONE, setting.orderSetLayout.getVisibility());
    }

    @Test
    public void settingsInfoFailureOffersARetryOnTheStatusText() throws Exception {
        signIn("13901500004");
        String token = UserData.getToken();
        // A token the server rejects makes the info request fail, so the status text offers a
        // retry.
        UserData.getInstance().setToken("expired");
        SettingActivity setting = start(SettingActivity.class, new Intent());
        waitFor(() -> setting.orderSetText.getText().toString().equals("网络不佳 点击重试"));
        // The real token is restored before the retry tap, so the second request succeeds.
        UserData.getInstance().setToken(token);
        setting.orderSetText.performClick();
        waitFor(() -> setting.orderSetText.getText().toString().equals("未开通"));
        // The retry tap only reloads the data; it starts no screen.
        assertNull(started(setting));
        // once loaded, the text opens the auto-grab settings instead
        setting.orderSetText.performClick();
        assertEquals(com.calvivio.kaidanbaodian.ui.activity.AutoGetOrderSetActivity.class, cls(started(setting)));
    }

    @Test
    public void aboutShowsVersionAndMailAndOpensContactAndPageAfterPermission() throws Exception {
        signIn("13901500005");
        AboutAuActivity about = start(AboutAuActivity.class, new Intent());
        String shown = shown(about);
        assertTrue(shown, shown.contains("测试版"));
        assertTrue(shown, shown.contains("bd@kaidanbaodian.example"));
        about.findViewById(R.id.ll_contact_us).performClick();
        assertEquals(ConnectUaActivity.class, cls(started(about)));
        about.findViewById(R.id.ll_good_feedBack).performClick();
        // The rating entry opens a market URI for the app's own package.
        assertEquals("market://details?id=" + about.getPackageName(), started(about).getDataString());
        // without storage permission the page waits for the answer
        about.findViewById(R.id.ll_realise_us).performClick();
        // The first intent started is Robolectric's permission request; nothing else starts until
        // the request is answered.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started(about).getAction());
        assertNull(started(about));
        assertEquals(200, shadowOf(about).getLastRequestedPermission().requestCode);
        grantStorage();
        // Only request code 200 is passed, with empty arrays. The page still opens, because
        // storage permission was granted just before.
        about.onRequestPermissionsResult(200, new String[0], new int[0]);
        Intent page = started(about);
        assertEquals(WebViewActivity.class, cls(page));
        assertEquals("了解我们", page.getStringExtra("webTitle"));
    }

    @Test
    public void contactCopiesMailAndOpensWeChatOrSaysItIsMissing() throws Exception {
        signIn("13901500006");
        ConnectUaActivity contact = start(ConnectUaActivity.class, new Intent());
        ClipboardManager clip = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        contact.findViewById(R.id.rl_business_mail_box).performClick();
        assertEquals("bd@kaidanbaodian.example", clip.getText().toString());
        assertEquals("邮箱已复制到剪切板", ShadowToast.getTextOfLatestToast());
        contact.findViewById(R.id.rl_business_qq).performClick();
        // Without the chat app installed, the tap shows a toast and starts nothing.
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(started(contact));
        // Installs the package with the signature the SDK expects, so the same tap now succeeds.
        installWeChat();
        contact.findViewById(R.id.rl_business_qq).performClick();
        // On success, a long toast appears and the account name is copied to the clipboard.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals("example_account", clip.getText().toString());
        assertEquals("com.tencent.mm", started(contact).getComponent().getPackageName());
    }

    @Test
    public void followUsCopiesTheNameAndSavesTheQrImage() throws Exception {
        signIn("13901500007");
        grantStorage();
        ConcernActivity concern = start(ConcernActivity.class, new Intent());
        ClipboardManager clip = (ClipboardManager) concern.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is filled as the screen starts, before any tap.
        assertEquals("示例助手", clip.getText().toString());
        concern.findViewById(R.id.tv_get_order).performClick();
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());
        // A long press offers a save dialog, and `tv_logout` confirms it.
        concern.findViewById(R.id.ll_method_2).performLongClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_logout).performClick();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // The dialog closes once the image is saved.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedbackIsSentAndEmptyTextIsRefused() throws Exception {
        signIn("13901500008");
        FeedBackActivity feedback = start(FeedBackActivity.class, new Intent());
        feedback.submitText.performClick();
        assertEquals("内容不能为空哟", ShadowToast.getTextOfLatestToast());
        // Empty content is refused before the loading dialog would appear.
        assertFalse(feedback.loadingDialog.isShowing());
        feedback.contentEdit.setText("抢单列表能否按金额排序");
        // The counter shows characters typed out of 300: the 11 Chinese characters above give
        // "11/300".
        assertEquals("11/300", feedback.countText.getText().toString());
        feedback.submitText.performClick();
        // A successful send finishes the activity, and the wait polls for that.
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faqShowsCategoriesAndHotQuestionsAndACategoryItsQuestions() throws Exception {
        signIn("13901500009");
        UsualProblemActivity faq = start(UsualProblemActivity.class,
                new Intent().putExtra("isAddHeaderView", true));
        waitFor(() -> faq.adapter.getData().size() > 0);
        // In header mode, the list shows the hot questions.
        assertEquals(java.util.Arrays.asList("认证需要哪些资料?", "充值多久到账?"), titles(faq));
        assertEquals(View.GONE, faq.noInfoView.getVisibility());
        // The category names fill the left header column, and the right column is hidden.
        assertEquals(java.util.Arrays.asList("账号认证", "充值支付", "抢单规则"), texts(faq.headLeftLayout));
        assertEquals(View.GONE, faq.headRightLayout.getVisibility());
        faq.headLeftLayout.getChildAt(0).performClick();
        Intent next = started(faq);
        // Tapping a category passes its name as `titleName` to a new FAQ screen.
        assertEquals("账号认证", next.getStringExtra("titleName"));
        UsualProblemActivity category = start(UsualProblemActivity.class, next);
        waitFor(() -> category.adapter.getData().size() > 0);
        assertEquals(java.util.Arrays.asList("认证需要哪些资料?", "认证审核要多久?"), titles(category));
        assertTrue(shown(category).contains("账号认证"));
        // a category without questions says so
        UsualProblemActivity empty = start(UsualProblemActivity.class,
                new Intent().putExtra("titleName", "x").putExtra("categoryId", 99));
        waitFor(() -> empty.noInfoText.getText().toString().equals("暂无数据~"));
    }

    private static java.util.List<String> titles(UsualProblemActivity faq) {
        // Collects the question titles in adapter order, so a whole list can be compared at once.
        java.util.List<String> out = new java.util.ArrayList<>();
        for (com.calvivio.kaidanbaodian.bean.UsualProblemListBean b : faq.adapter.getData()) {
            out.add(b.title);
        }
        return out;
    }

    /** WeChat as the served SDK accepts it: package com.tencent.mm signed with the signature the SDK checks. */
    private static void installWeChat() throws Exception {
        // Reads the SDK's private expected signature by reflection, so the package installed below
        // passes the SDK's check whatever that value is.
        java.lang.reflect.Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        android.content.pm.PackageInfo wx = new android.content.pm.PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature((String) f.get(null))};
        wx.applicationInfo = new android.content.pm.ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        // Installs the package into Robolectric's shadow package manager, so checks through
        // `getPackageManager` find it.
        shadowOf(MyApplication.instance.getPackageManager()).installPackage(wx);
    }

    /** The invite page as the points screen opens it, loaded from the stand-in, its bridge call answered with the share popup. */
    private static WebViewActivity invitePage(String phone) throws Exception {
        signIn(phone);
        grantStorage();
        IntegralActivity points = start(IntegralActivity.class, new Intent());
        points.findViewById(R.id.tv_invalidate_but).performClick();
        Intent next = started(points);
        // Skips any intents the points screen started before the web page, until one targets
        // `WebViewActivity` or none are left.
        while (next != null && cls(next) != WebViewActivity.class) {
            next = started(points);
        }
        WebViewActivity web = start(WebViewActivity.class, next);
        String url = shadowOf(web.webView).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "xindaiyaoqing/CIntoregister/inva.html", url);
        // the page's button calls the bridge
        Object bridge = shadowOf(web.webView).getJavascriptInterface("MYOBJECT");
        // Looks up `cill` on the bridge object by reflection; `setAccessible` lets the call
        // through even if its class is not public.
        java.lang.reflect.Method cill = bridge.getClass().getMethod("cill", String.class);
        cill.setAccessible(true);
        // The argument "80" appears later in the red-packet text as 80元.
        cill.invoke(bridge, "80");
        // `friendRegisterState` starts at -1 and changes once the invite data arrives. The wait
        // also needs the share popup to be showing, and `popup` can return null before any popup
        // shows.
        waitFor(() -> web.friendRegisterState != -1 && popup() != null && popup().isShowing());
        return web;
    }

    private static android.widget.PopupWindow popup() {
        // Reads the latest PopupWindow recorded on the application's shadow.
        return shadowOf((Application) MyApplication.instance).getLatestPopupWindow();
    }

    /**
     * Robolectric's image decoder can't read back the JPEG that the app writes before handing its
     * path to the gallery; this one notes the path the gallery was given.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class GalleryByPath {
        /**
         * Static, so the test can read the path after the app's insertion call has returned.
         */
        static String lastPath;

        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            lastPath = imagePath;
            // Returns a fixed content URI, so the app sees the insert as successful.
            return "content://media/external/images/media/1";
        }
    }

    @Test
    @Config(shadows = GalleryByPath.class)
    public void invitePageBridgeShowsTheInviteQrCodeAndSavesIt() throws Exception {
        WebViewActivity web = invitePage("13901500010");
        assertEquals("识别二维码，领取80元红包", web.qrRedWordView.getText().toString());
        // The QR entry in the share popup shows the QR layout over the page.
        popup().getContentView().findViewById(R.id.ll_qr_code).performClick();
        assertEquals(View.VISIBLE, web.qrCodeLayout.getVisibility());
        // Gives time for the QR bitmap to be drawn into `qrImageHolder`.
        settle(200);
        android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable) web.qrImageHolder.getDrawable()).getBitmap();
        // Copies every ARGB pixel and decodes it with ZXing, going from RGBLuminanceSource through
        // HybridBinarizer to QRCodeReader.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(
                        qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The code encodes the register URL plus "?inviteId=" followed by `friendRegisterState`.
        assertEquals(com.calvivio.kaidanbaodian.utils.retrofitUtils.HttpRequestUrls.invalidateManagerRegisterTS
                + "?inviteId=" + web.friendRegisterState, text);
        web.saveToLocalView.performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The shadow caught the path given to the gallery, and the image file at that path is
        // non-empty.
        assertTrue(new java.io.File(GalleryByPath.lastPath).length() > 0);
        assertEquals(View.GONE, web.qrCodeLayout.getVisibility());
    }

    @Test
    public void invitePageSharesToWeChatAndQqOrSaysTheyAreMissing() throws Exception {
        WebViewActivity web = invitePage("13901500011");
        View share = popup().getContentView();
        // Before any install, both share targets refuse with a toast.
        share.findViewById(R.id.ll_wx_talk_share).performClick();
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.ll_qq_talk_share).performClick();
        assertEquals("您未安装QQ", ShadowToast.getTextOfLatestToast());
        installWeChat();
        share.findViewById(R.id.ll_wx_talk_share).performClick();
        Intent wx = started(web);
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        // The SDK puts the same invite link the QR code holds into the intent extra
        // `_wxwebpageobject_webpageUrl`.
        assertEquals(com.calvivio.kaidanbaodian.utils.retrofitUtils.HttpRequestUrls.invalidateManagerRegisterTS
                + "?inviteId=" + web.friendRegisterState, wx.getStringExtra("_wxwebpageobject_webpageUrl"));
        // This target needs only the package to be present, with no signature check.
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(MyApplication.instance.getPackageManager()).installPackage(qq);
        share.findViewById(R.id.ll_qq_talk_share).performClick();
        Intent toQq = started(web);
        // It is sent as a text intent aimed at the package, and the text ends with the invite id.
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        assertTrue(toQq.getStringExtra(Intent.EXTRA_TEXT).endsWith("?inviteId=" + web.friendRegisterState));
    }

    @Test
    public void personTabFollowUsAfterPermissionAndSetMealDialog() throws Exception {
        PersonCenterFragment person = personTab("13901500012");
        person.contentView.findViewById(R.id.ll_get_wx).performClick();
        // The follow-us entry asks for storage permission first.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started(person.getActivity()).getAction());
        grantStorage();
        // Once storage is granted, answering request 200 opens the follow screen.
        person.onRequestPermissionsResult(200, new String[0], new int[0]);
        assertEquals(ConcernActivity.class, cls(started(person.getActivity())));
        // a set meal bought on the recharge screen leads to the order conditions
        person.contentView.findViewById(R.id.ll_recharge).performClick();
        assertEquals(com.calvivio.kaidanbaodian.ui.activity.RechargeDllActivity.class, cls(started(person.getActivity())));
        // Plays back the result of the recharge screen, carrying the name of the set meal that was
        // bought.
        person.onActivityResult(4096, 4096, new Intent().putExtra("currentSelectName", "高级套餐"));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("抢单套餐购买成功，快去设置抢单条件吧~"));
        dialog.findViewById(R.id.tv_logout).performClick();
        Intent next = started(person.getActivity());
        // Confirming the dialog opens the order-condition screen, which receives the same set meal
        // name.
        assertEquals(com.calvivio.kaidanbaodian.ui.activity.SetOrderConditionActivity.class, cls(next));
        assertEquals("高级套餐", next.getStringExtra("currentSelectName"));
    }

    @Test
    public void guideOverlayShowsOnlyOnFirstStart() throws Exception {
        signIn("13901500013");
        MainActivity main = start(MainActivity.class, new Intent());
        // The guide intent is started after a delay, so enough time is let pass before reading
        // started intents.
        settle(1500);
        Intent tips = started(main);
        // Skips other intents started on launch until the guide's `TipsActivity` intent is found.
        while (tips != null && cls(tips) != com.calvivio.kaidanbaodian.utils.activities.TipsActivity.class) {
            tips = started(main);
        }
        assertEquals(R.mipmap.first_guide_img, tips.getIntExtra("drawBitmapRes", 0));
        assertEquals(4, tips.getIntArrayExtra("loc").length);
        com.calvivio.kaidanbaodian.utils.activities.TipsActivity overlay =
                start(com.calvivio.kaidanbaodian.utils.activities.TipsActivity.class, tips);
        android.view.ViewGroup root = overlay.findViewById(R.id.tips_rootview);
        // The guide view is the last child added to the overlay's root.
        View guide = root.getChildAt(root.getChildCount() - 1);
        assertTrue(guide instanceof com.calvivio.kaidanbaodian.utils.activities.guide.GuideOverlayView);
        // Draws the overlay onto a 1080 by 1920 bitmap, so its drawing code runs at least once.
        guide.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920,
                android.graphics.Bitmap.Config.ARGB_8888)));
        overlay.findViewById(R.id.close).performClick();
        assertTrue(overlay.isFinishing());
        // Closing the guide leaves the home pager on item 1.
        assertEquals(1, main.homeFragment.viewPager.getCurrentItem());
        // the guide shows once
        MainActivity again = start(MainActivity.class, new Intent());
        // A second start reads `isFirstGuide` as false, so the shown state persists between
        // starts.
        assertFalse(again.isFirstGuide);
    }

    @Test
    public void webPageLoadsFromTheStandInServer() throws Exception {
        signIn("13901500014");
        grantStorage();
        AboutAuActivity about = start(AboutAuActivity.class, new Intent());
        about.findViewById(R.id.ll_realise_us).performClick();
        WebViewActivity web = start(WebViewActivity.class, started(about));
        String url = shadowOf(web.webView).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "pages/aboutus/contract.html", url);
        assertTrue(shown(web).contains("了解我们"));
        // once loaded, the page's source and icon go to the app's bridge
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, url);
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().startsWith("javascript:window.MYOBJECT.showDescription("));
        assertFalse(web.loadingDialog.isShowing());
        // The back arrow finishes the page.
        web.findViewById(R.id.img_public_left).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void onlineServicePageLoadsFromTheStandInAndItsFileChooserAnswersThePage() throws Exception {
        signIn("13901500015");
        com.calvivio.kaidanbaodian.ui.activity.OnLineServiceActivity service =
                start(com.calvivio.kaidanbaodian.ui.activity.OnLineServiceActivity.class, new Intent());
        assertEquals(server.baseUrl() + "YKF_test.html", shadowOf(service.chatWebView).getLastLoadedUrl());
        // A one-element array lets the lambda below store the URIs it receives.
        final android.net.Uri[][] chosen = new android.net.Uri[1][];
        shadowOf(service.chatWebView).getWebChromeClient().onShowFileChooser(service.chatWebView,
                uris -> chosen[0] = uris, null);
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(service).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/7");
        // Returns the picked image as the chooser's result data.
        shadowOf(service).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, new Intent().setData(picked));
        // The page's callback receives the picked URI as its first element.
        assertEquals(picked, chosen[0][0]);
    }
}

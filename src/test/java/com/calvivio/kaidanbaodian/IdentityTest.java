/*
 * Tests the identity-verification screen under Robolectric: the status it loads, each gate in
 * front of the ID-card scan, the name check in the confirm dialog, the face-library downloads, the
 * job-page checks, and one full submission with four pictures. Before each test the camera and
 * storage permissions are granted and the scan screen is set to return a fixed card; after each
 * test the card is cleared. The helpers build on one another: `open` gives a loaded screen,
 * `openBehindLicence` moves it past the licence check, `scan` and `scannedCard` fill both card
 * sides, and `faceChecked` goes on to the job page. Each started-for-result screen is answered by
 * building that activity and feeding its result back. Each test signs in its own phone number.
 */
package com.calvivio.kaidanbaodian;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.ui.activity.IdentifyNewActivity;
import com.calvivio.kaidanbaodian.ui.fragment.IdentifyCardFragment;
import com.calvivio.kaidanbaodian.ui.fragment.IdentifyCompanyFragment;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.HttpRequestUrls;
import com.megvii.idcardlib.IDCardScanActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IdentityTest extends AppTestBase {

    /**
     * These are what the scan returns; tests compare them with the card fields and the server
     * record. The 18-character number is shown in the confirm dialog split after its sixth
     * character: "110101199003071234" becomes "110101 199003071234".
     */
    private static final String NAME = "张三", NUMBER = "110101199003071234";
    /**
     * Static, so only the first `open` in the run starts the extra warm-up screen.
     */
    private static boolean warm;

    private static void grant() {
        // The three permissions the card page asks for. This runs before every test, and again in
        // the permission test after it has denied them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Before
    public void device() {
        grant();
        // A null card is what later makes a scan come back unreadable.
        IDCardScanActivity.setTestCard(NAME, NUMBER);
    }

    @After
    public void reset() {
        IDCardScanActivity.setTestCard(null, null);
    }

    /** Opens the verification screen as a device does: its first frame is drawn before the server answers. */
    private static IdentifyNewActivity open() throws Exception {
        if (!warm) {
            warm = true;
            start(IdentifyNewActivity.class, new Intent()); // the first screen of a run loads slowly
        }
        // `open` returns only after `noInfoView` is gone, which is the sign that the server's data
        // has been applied.
        final IdentifyNewActivity a = server.holding(() -> start(IdentifyNewActivity.class, new Intent()));
        waitFor(() -> a.noInfoView.getVisibility() == View.GONE);
        return a;
    }

    /**
     * The screen in the state that the granted branch of the card page's licence check leaves: the
     * licence server's stand-in refuses every licence, so the scan's tests begin behind the check.
     */
    private static IdentifyNewActivity openBehindLicence() throws Exception {
        IdentifyNewActivity a = open();
        settle(100); // the page's own check, refused, has come back
        // Without this flag a tap on a card side would run the licence check again and stop at its
        // refusal, as the licence test shows.
        a.firstFragment.permissionChecked = true;
        return a;
    }

    private static JSONObject idCardInfo() throws Exception {
        // The server keeps a `status` on this record: 1 after both sides are scanned, 2 after the
        // face check, 3 after the job info is submitted.
        return call("faceRecognitionAction/getIdCardInfo", new JSONObject().put("token", UserData.getToken()));
    }

    /** Answers the activity that the screen started for a result last with what that activity gives back. */
    private static void answer(Activity host, Class<? extends Activity> expected) {
        // Fails with a null pointer exception when nothing was started for a result, and fails the
        // assertion when the wrong screen was started.
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(expected.getName(), asked.intent.getComponent().getClassName());
        // `setup()` runs the screen's creation with the request intent, so it has set its result
        // code and intent before they are read back.
        Activity screen = Robolectric.buildActivity(expected, asked.intent).setup().get();
        shadowOf(host).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Scans one side of the card as the user does: tap its picture, the scan screen answers, the upload is read back. */
    private static void scan(final IdentifyNewActivity a, ImageView side) {
        side.performClick();
        // Peeks instead of taking the request, so that `answer` can still take it next.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        answer(a, IDCardScanActivity.class);
        // The recognizing dialog hides once the upload and read-back are over, so the fields can
        // be read after this returns.
        waitFor(() -> !a.firstFragment.recognizingDialog.isShowing());
    }

    private static IdentifyNewActivity scannedCard(String phone) throws Exception {
        signIn(phone);
        IdentifyNewActivity a = openBehindLicence();
        // The front must be scanned before the back; a back-first tap is refused.
        scan(a, a.firstFragment.frontImageView);
        scan(a, a.firstFragment.backImageView);
        return a;
    }

    /** Confirms the card and runs the face check as the user does, up to the job page. */
    private static void faceChecked(final IdentifyNewActivity a) {
        a.findViewById(R.id.next_text).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_next).performClick();
        // The face check is finished when the screen switches to the job page.
        waitFor(() -> a.currentFragment == a.secondFragment);
    }

    @Test
    public void statusComesFromTheServerWithTheRefusalCause() throws Exception {
        signIn("13900001401");
        IdentifyNewActivity a = open();
        assertEquals("未认证", a.statusText.getText().toString());
        assertFalse(a.stepImage1.isSelected() || a.stepImage2.isSelected() || a.stepImage3.isSelected());
        // Finished so that the second `open` starts a fresh screen that loads the changed review.
        a.finish();

        server.reviewUser("13900001401", false, "名片不清晰");
        a = open();
        // A refused status is followed by " : " and the refusal cause that was given.
        assertEquals("审核未通过 : 名片不清晰", a.statusText.getText().toString());
    }

    @Test
    public void scanIsRefusedWithoutTheLibrariesBeforeTheFrontAndWithoutALicence() throws Exception {
        signIn("13900001406");
        IdentifyNewActivity a = open();
        // The library list is copied and emptied, so the front tap sees no libraries; it is
        // restored before the later taps.
        List<String> libraries = new ArrayList<>(HttpRequestUrls.CurrentSoDownloadTotalUrls);
        HttpRequestUrls.CurrentSoDownloadTotalUrls.clear();
        a.firstFragment.frontImageView.performClick();
        assertEquals("人脸识别功能不支持平板设备", ShadowToast.getTextOfLatestToast());
        HttpRequestUrls.CurrentSoDownloadTotalUrls.addAll(libraries);
        a.firstFragment.backImageView.performClick();
        assertEquals("请先扫描身份证正面图像！", ShadowToast.getTextOfLatestToast());
        // the licence server refuses the licence
        a.firstFragment.frontImageView.performClick();
        // The auth dialog shows while the licence is being checked. It must be hidden again once
        // the refusal toast appears, and no scan may have been started.
        assertTrue(a.firstFragment.authDialog.isShowing());
        waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.firstFragment.authDialog.isShowing());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    /** The user answers the system's permission request with these results. */
    private static void permissionAnswer(final Activity a, String[] asked, int... results) {
        // The results are positional, matching `asked`; 0 is `PERMISSION_GRANTED`. So DENIED, 0, 0
        // refuses only the camera, and that alone is enough to block the scan.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void scanWaitsForCameraAndStorageGrant() throws Exception {
        signIn("13900001407");
        final IdentifyNewActivity a = openBehindLicence();
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // All three are denied first, so the card page has to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(wanted);
        a.firstFragment.frontImageView.performClick();
        permissionAnswer(a, wanted, PackageManager.PERMISSION_DENIED, 0, 0);
        assertEquals("完成经理认证需要您的授权", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        // The grant is made after the tap but before the answer, so both the shadow application
        // and the delivered results report the permissions as granted.
        a.firstFragment.frontImageView.performClick(); // asked again; this time granted
        grant();
        permissionAnswer(a, wanted, 0, 0, 0);
        answer(a, IDCardScanActivity.class);
        waitFor(() -> a.firstFragment.idNumText.getText().length() > 0);
    }

    @Test
    public void unreadableFrontIsRefusedAndNothingIsFilled() throws Exception {
        signIn("13900001408");
        IdentifyNewActivity a = openBehindLicence();
        // Clearing the card after `openBehindLicence` makes this scan come back with nothing.
        IDCardScanActivity.setTestCard(null, null);
        scan(a, a.firstFragment.frontImageView);
        assertEquals("未能识别身份证信息,请重新拍摄", ShadowToast.getTextOfLatestToast());
        assertEquals("", a.firstFragment.idNumText.getText().toString());
        // Nothing may reach the server either: its card number stays empty.
        assertEquals("", idCardInfo().getString("idCardNo"));
    }

    @Test
    public void confirmNeedsBothSidesAndALegalName() throws Exception {
        signIn("13900001409");
        IdentifyNewActivity a = openBehindLicence();
        a.findViewById(R.id.next_text).performClick();
        assertEquals("请先完善身份认证", ShadowToast.getTextOfLatestToast());

        scan(a, a.firstFragment.frontImageView);
        scan(a, a.firstFragment.backImageView);
        a.findViewById(R.id.next_text).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("110101 199003071234", ((TextView) confirm.findViewById(R.id.tv_idntify_num)).getText().toString());
        ((TextView) confirm.findViewById(R.id.et_identify_name)).setText("张3");
        confirm.findViewById(R.id.tv_next).performClick();
        assertEquals("姓名不合法", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isShowing());
        settle(500);
        // Status 1 means the flow never went past the card step.
        assertEquals(1, idCardInfo().getInt("status")); // no face check was started
    }

    @Test
    public void faceLibrariesOfTheDevicesAbiDownloadFromTheServer() throws Exception {
        signIn("13900001404");
        open();
        // The downloaded library files are expected in this private directory of the app.
        final File libs = RuntimeEnvironment.getApplication().getDir("libs", 0);
        assertEquals(4, HttpRequestUrls.CurrentSoDownloadTotalUrls.size()); // Robolectric's ABI is armeabi-v7a
        for (String url : HttpRequestUrls.armeabiv7DownLoadUrls) {
            String name = url.substring(url.lastIndexOf('/') + 1);
            assertTrue(HttpRequestUrls.CurrentSoDownloadTotalUrls.contains(server.baseUrl() + name));
            // Each file name taken from the armeabi-v7a list must appear with the server's base
            // URL, and must reach 8192 bytes on disk.
            waitFor(() -> new File(libs, name).length() == 8192);
        }
    }

    /** Presses "next" on the job page; a passed user is asked first, and confirms. */
    private static void submitJob(IdentifyNewActivity a) {
        // Toasts are cleared so that the toast read after this press belongs to this press alone.
        ShadowToast.reset();
        a.findViewById(R.id.next_text).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您已认证通过,确定再次提交?", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        // `tv_logout` is the confirm button of this dialog.
        ask.findViewById(R.id.tv_logout).performClick();
    }

    @Test
    public void passedUserIsAskedBeforeResubmittingAndMissingFieldsAreRefused() throws Exception {
        signIn("13900001410");
        server.reviewUser("13900001410", true, "");
        IdentifyNewActivity a = open();
        assertEquals("审核通过", a.statusText.getText().toString());
        // For a user who has already passed, "next" goes straight to the job page and marks the
        // third step.
        a.findViewById(R.id.next_text).performClick();
        assertEquals(a.secondFragment, a.currentFragment);
        assertTrue(a.stepImage3.isSelected());

        IdentifyCompanyFragment job = a.secondFragment;
        submitJob(a);
        // Fields are checked in this order: city, company name, work WeChat, card picture, then
        // logo picture. Each press reports only the first field still missing; the phone is filled
        // together with the company and produces no toast of its own.
        assertEquals("城市不能为空", ShadowToast.getTextOfLatestToast());
        job.cityText.setText("深圳");
        submitJob(a);
        assertEquals("公司名称不合法", ShadowToast.getTextOfLatestToast());
        job.companyEdit.setText("深圳信贷");
        job.phoneEdit.setText("0755-12345678");
        submitJob(a);
        assertEquals("工作微信不合法", ShadowToast.getTextOfLatestToast());
        job.wechatEdit.setText("sz_loan");
        submitJob(a);
        assertEquals("请选择工牌或名片", ShadowToast.getTextOfLatestToast());
        job.companyCardPath = "/picked/card.jpg";
        submitJob(a);
        assertEquals("请选择公司Logo合照", ShadowToast.getTextOfLatestToast());
        settle(500);
        // After every refused press, no company has reached the server.
        assertEquals("", call("amaldar/getInfo", new JSONObject().put("token", UserData.getToken())).getString("company"));
    }

    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static and filled by `pick`, keyed by content URI, so the picker's returned URI resolves
         * to the file written for that slot.
         */
        static final Map<String, String> paths = new HashMap<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            // Returns one row holding the registered path, or null if the URI was never
            // registered. `addRow` needs the projection to have exactly one column, otherwise it
            // throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{paths.get(uri.toString())});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A photo of noise, as big as a phone camera's (over the 400 KB that gets compressed). */
    private static void photo(File file) throws Exception {
        // A 1600 by 1200 image. Random noise compresses poorly, which keeps the JPEG large at
        // quality 95.
        int[] pixels = new int[1600 * 1200];
        // Seeding with the file name's hash gives the same picture each run for the same name.
        Random random = new Random(file.getName().hashCode());
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is forced to opaque; `nextInt(0xffffff)` gives colours from 0 up to 0xfffffe.
            pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, 1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /** Picks a document picture as the user does: tap the slot, choose camera or gallery, the picture comes back. */
    private static void pick(IdentifyNewActivity a, ImageView slot, boolean camera) throws Exception {
        slot.performClick();
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.camera : R.id.choose_from_photos).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        Intent result = new Intent();
        // The camera branch writes the photo to the path given in `EXTRA_OUTPUT` and returns an
        // empty intent. The gallery branch writes a file named after the slot's id, registers a
        // MediaStore image URI for it, and returns that URI as the data.
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
            photo(new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        } else {
            assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
            File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery" + slot.getId() + ".jpg");
            photo(picture);
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + slot.getId());
            MediaStoreStandIn.paths.put(uri.toString(), picture.getPath());
            result.setData(uri);
        }
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void idCardScanFaceCheckAndJobInfoWithFourCompressedDocumentsAreSubmitted() throws Exception {
        // Registering the provider under `MediaStore.AUTHORITY` makes queries on the images URI
        // that `pick` returns reach `MediaStoreStandIn`.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        final IdentifyNewActivity a = scannedCard("13900001405");
        // the scan uploads both sides and shows name and number
        IdentifyCardFragment card = a.firstFragment;
        assertEquals(NAME, card.nameEdit.getText().toString());
        assertEquals(NUMBER, card.idNumText.getText().toString());
        assertTrue(card.frontImageView.isSelected());
        JSONObject info = idCardInfo();
        assertEquals(NUMBER, info.getString("idCardNo"));
        assertEquals(1, info.getInt("status"));
        // The back side is checked as uploaded by its address starting with the server's base URL.
        assertTrue(info.getString("idCardReverse").startsWith(server.baseUrl()));
        // the face check passes and opens the job page
        faceChecked(a);
        assertEquals("人脸验证通过", ShadowToast.getTextOfLatestToast());
        assertTrue(a.stepImage2.isSelected());
        assertEquals(1, a.viewPager.getCurrentItem());
        assertEquals(2, idCardInfo().getInt("status"));
        final IdentifyCompanyFragment job = a.secondFragment;
        job.getView().findViewById(R.id.rl_city).performClick();
        // The city screen is answered as if the user had picked a city.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("city", "深圳"));
        job.companyEdit.setText("深圳信贷");
        job.phoneEdit.setText("0755-12345678");
        job.wechatEdit.setText("sz_loan");
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a device whose numbers take a decimal comma
        try {
            pick(a, job.companyCardImage, true);
            pick(a, job.companyLogoImage, false);
            pick(a, job.yyzzImage, true);
            pick(a, job.agreementImage, false);
            // The four paths are filled only after each picture is processed, so the test waits
            // for all of them (`aggrementPath` spelled as the field is).
            waitFor(() -> job.companyCardPath != null && job.companyLogoPath != null && job.yyzzPath != null && job.aggrementPath != null);
        } finally {
            Locale.setDefault(locale);
        }
        // The camera photo, which is larger than 400 KB, must be stored compressed below that
        // size.
        assertTrue(new File(job.companyCardPath).length() < 400 * 1024);

        a.findViewById(R.id.next_text).performClick();
        waitFor(a::isFinishing);
        assertEquals("提交成功 等待审核!", ShadowToast.getTextOfLatestToast());
        JSONObject user = call("amaldar/getInfo", new JSONObject().put("token", UserData.getToken()));
        // On this record the server gives `status` as the string "1".
        assertEquals("1", user.getString("status"));
        assertEquals("深圳信贷", user.getString("company"));
        for (String document : new String[]{"businessCardImage", "companyImage", "companyBusinessImage", "identityImage"}) {
            assertTrue(document, user.getString(document).startsWith(server.baseUrl())); // uploaded to the stand-in
        }
        assertEquals(3, idCardInfo().getInt("status"));
    }
}

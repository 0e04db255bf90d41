/*
 * Walks a new merchant through registration under Robolectric. The phone is verified with a code
 * read from the server, then two licence pictures are taken by camera or gallery. Invoicing people
 * and a tax device are entered next, followed by pay details and ID card pictures, and finally a
 * login is created and used. register, toPay and createLogin chain those screens in order, each
 * returning the activity the next step needs, and the tests check both the toasts and the rows the
 * server stored. Pictures are real JPEGs from picture with their fields in a comment segment; pick
 * answers a camera request through the Media provider and a gallery request through a registered
 * input stream. The last test checks that a denied permission, an unreadable picture and invalid
 * fields stop the flow without creating a shop.
 */
package com.miribex.business.jobs;

import static com.miribex.business.AppHost.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.easy.common.commonutils.SPUtils;
import com.google.gson.JsonObject;
import com.miribex.business.AppHost;
import com.miribex.business.R;
import com.miribex.business.constant.Contans;
import com.miribex.business.ui.MainActivity;
import com.miribex.business.ui.home.MerchantUploadPayActivity;
import com.miribex.business.ui.home.MerchantUploadYActivity;
import com.miribex.business.ui.user.LoginActivity;
import com.miribex.business.ui.user.SettingDevicePeople;
import com.miribex.business.ui.user.SettingInvoicePeople;
import com.miribex.business.ui.user.SettingPassword;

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

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 8 to 12: a new merchant registers, uploads its pictures and creates its login. */
@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest {
    /**
     * The registering phone, also used as the key for finding the new shop and user rows.
     */
    private static final String PHONE = "13900000100";
    /**
     * One key=value per line, embedded in the licence picture; the name, credit code and address
     * are later expected in the shop row and its settlement.
     */
    private static final String LICENCE = "name=新禾书屋\ncreditCode=91310000MA1K000099\nlagelPeople=张伟\nlocal=上海市静安区1号";
    private AppHost host;
    /**
     * Static so the static pick helper can reach the provider registered in setUp; every test
     * registers a new one.
     */
    private static Media media;

    /** The device's media store, as far as the camera Intent uses it: its file:// output is scanned to a content:// address. */
    public static class Media extends ContentProvider {
        /**
         * Files received by call, in order; a file's 1-based position is the last segment of the
         * content URI returned for it, which is how pick finds where to write the camera's
         * picture.
         */
        private final List<File> files = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // arg carries the output file's path; keeping it lets the test write the captured
            // picture there later.
            files.add(new File(arg));
            Bundle out = new Bundle();
            // The number is taken after the add, so the first file gets 1 and the second 2,
            // matching the index-minus-one lookup in pick.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + files.size()));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every address is reported as a JPEG, whichever file it names.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        // Registers Media under the media store authority, so calls the app makes to that
        // authority reach this provider.
        media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Taps a view; idles first, as ButterKnife's click debouncing is re-enabled by a posted task. */
    private static void click(Activity a, int id) {
        AppHost.idle();
        a.findViewById(id).performClick();
    }

    private static String toast() {
        // Idles first, so a toast posted by the last step is shown before its text is read.
        AppHost.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns whatever host.next gives after the tap; the validation loops assert null there,
     * meaning a refused value started no screen.
     */
    private <T extends Activity> T tap(Activity a, int id) {
        click(a, id);
        return host.next();
    }

    private static void awaitStart() {
        // Peeks without consuming, so host.next can still take the started activity afterwards.
        AppHost.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    private List<JsonObject> table(String name) {
        return host.server.state.table(name);
    }

    /** A camera's JPEG whose comment segment carries the fields the stand-in server reads. */
    private static byte[] picture(String fields) throws IOException {
        // Builds a real JPEG, then copies it with a comment segment spliced in after its first two
        // bytes, the start-of-image marker.
        ByteArrayOutputStream jpg = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        // An all-black 16 by 10 image keeps the picture small while still giving ImageIO's valid
        // JPEG structure to splice into.
        ImageIO.write(new BufferedImage(16, 10, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        // The fields are wrapped in newlines, so the first and last field each sit on a line of
        // their own.
        byte[] j = jpg.toByteArray(), t = ("\n" + fields + "\n").getBytes(StandardCharsets.UTF_8);
        out.write(j, 0, 2);
        // Comment marker FF FE, then a big-endian length that counts its own two bytes: a 30-byte
        // text gives 32, written as 0x00 and 0x20, since the byte casts keep the low eight bits.
        out.write(new byte[]{(byte) 0xFF, (byte) 0xFE, (byte) ((t.length + 2) >> 8), (byte) (t.length + 2)});
        out.write(t);
        out.write(j, 2, j.length - 2);
        return out.toByteArray();
    }

    /** Opens the photo popup of the slot, picks camera or gallery, and answers the started Intent as they would. */
    private static byte[] pick(Activity a, int slot, boolean camera, String fields) throws IOException {
        // Reset, so waits for an upload toast see only this picture's answer.
        ShadowToast.reset();
        byte[] img = picture(fields);
        click(a, slot);
        // The popup offers the camera on bt_photo and the gallery on bg_img.
        click(a, camera ? R.id.bt_photo : R.id.bg_img);
        // getNextStartedActivity consumes the Intent, so host.next will not take the camera or
        // gallery request for a screen.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent data = null;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The output URI came from Media.call, so its last segment minus one indexes the file
            // the app expects the camera to fill.
            Files.write(media.files.get(Integer.parseInt(out.getLastPathSegment()) - 1).toPath(), img);
        } else {
            assertEquals(Intent.ACTION_PICK, asked.getAction());
            // A gallery pick gets a content URI made distinct per slot by adding the view id to
            // 100; the shadow content resolver serves the picture for it.
            data = new Intent().setData(Uri.parse("content://media/external/images/media/" + (100 + slot)));
            shadowOf(a.getContentResolver()).registerInputStream(data.getData(), new ByteArrayInputStream(img));
        }
        // A camera result carries no data Intent because the picture is already in the output
        // file; a gallery result carries the picked URI.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, data);
        return img;
    }

    private static void grantPhotoPermissions() {
        // Camera and both storage permissions; without them the camera button starts a permission
        // request instead, as the last test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Login → 注册 with a phone that has no shop: the code is sent and checked, and MerchantUploadYActivity opens. */
    private MerchantUploadYActivity register() {
        host.launch();
        Activity reg = tap(host.next(), R.id.tv_registe);
        type(reg, R.id.et_input_tel, PHONE);
        click(reg, R.id.tv_send_tel);
        // Only the server knows the code, so the test waits until the server records one for the
        // phone and then types it.
        AppHost.await(() -> host.server.lastCode(PHONE) != null);
        type(reg, R.id.et_input_yzm, host.server.lastCode(PHONE));
        click(reg, R.id.bt_registe);
        // Registration answers asynchronously, so the test waits for the started activity before
        // taking it.
        awaitStart();
        return host.next();
    }

    /** Jobs 8 to 10: licence by camera, food licence from the gallery, the invoicing people and a tax device. */
    private MerchantUploadPayActivity toPay(boolean ukey) throws IOException {
        // Granted before anything else, so the camera pick starts the capture Intent.
        grantPhotoPermissions();
        MerchantUploadYActivity y = register();
        assertEquals("下一步", ((TextView) y.findViewById(R.id.tv_right)).getText().toString());
        byte[] licence = pick(y, R.id.tv_photo, true, LICENCE);
        AppHost.await(() -> "上传图片成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The camera picture is also saved byte for byte as license_copy.jpg under the PDF
        // location.
        assertArrayEquals(licence, Files.readAllBytes(new File(Contans.PDFLOCATION, "license_copy.jpg").toPath()));
        pick(y, R.id.tv_photo_food, false, "name=新禾书屋\ncreditCode=JY13101060000001");
        AppHost.await(() -> "上传图片成功！".equals(ShadowToast.getTextOfLatestToast()));
        SettingInvoicePeople people = tap(y, R.id.tv_right);
        type(people, R.id.et_ticet_holder, "张伟");
        type(people, R.id.et_payee, "李娜");
        type(people, R.id.et_check, "王强");
        SettingDevicePeople device = tap(people, R.id.tv_right);
        // With ukey, rb_nn is tapped and the shop's type comes out as NN; without it, the other
        // test expects HX.
        if (ukey) {
            click(device, R.id.rb_nn);
        }
        type(device, R.id.et_disc_num, "UK2024001");
        return tap(device, R.id.tv_right);
    }

    /** Job 12: the login is created and the new user signs in to the new shop. */
    private MainActivity createLogin(SettingPassword psw) {
        type(psw, R.id.et_input_name, "张老板");
        type(psw, R.id.et_password, "abc123");
        // The first repeat differs on purpose, to get the mismatch toast before the matching one
        // is typed.
        type(psw, R.id.et_re_password, "abc124");
        click(psw, R.id.bt_registe);
        assertEquals("两次密码输入不相同！", toast());
        type(psw, R.id.et_re_password, "abc123");
        click(psw, R.id.bt_registe);
        awaitStart();
        assertEquals("入驻商戶成功！", toast());
        // Success returns to LoginActivity with the new phone stored as PHONE, and the null check
        // shows it started nothing else.
        LoginActivity login = host.next();
        assertNull(host.next());
        assertEquals(PHONE, SPUtils.getSharedStringData(login, "PHONE"));
        type(login, R.id.et_user_name, PHONE);
        type(login, R.id.et_password, "abc123");
        click(login, R.id.bt_login);
        awaitStart();
        return host.next();
    }

    /**
     * First row whose field key has the given text, or null when none matches.
     */
    private JsonObject row(String table, String key, String value) {
        return table(table).stream().filter(r -> value.equals(r.get(key).getAsString())).findFirst().orElse(null);
    }

    @Test
    public void newMerchantWithWeChatPayGetsItsShopAndLogin() throws IOException {
        MerchantUploadPayActivity pay = toPay(true);
        // The front's fields come back as the settlement's ID number and account name.
        byte[] front = pick(pay, R.id.tv_photo, true, "name=张伟\nidCode=310101199001011234");
        AppHost.await(() -> "识别图片成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The front side again in the back slot: no validity period is read, and the user is asked to take it again.
        pick(pay, R.id.tv_photo_b, false, "name=张伟\nidCode=310101199001011234");
        AppHost.await(() -> "未能识别身份证，请重新拍摄".equals(ShadowToast.getTextOfLatestToast()));
        // The back carries the validity period, which is stored as separate begin and end dates
        // with the dots replaced by dashes.
        byte[] back = pick(pay, R.id.tv_photo_b, false, "timeLimit=2015.03.01-2035.03.01");
        AppHost.await(() -> "识别图片成功！".equals(ShadowToast.getTextOfLatestToast()));
        // et_id takes the bank code and et_id_code the account name, as the assertions on the shop
        // and settlement show.
        type(pay, R.id.et_bank_num, "6222000011112222");
        type(pay, R.id.et_base_bank, "工商银行");
        type(pay, R.id.et_base_bank_, "工商银行静安支行");
        type(pay, R.id.et_tel, PHONE);
        type(pay, R.id.et_email, "boss@example.com");
        type(pay, R.id.et_id, "310000");
        type(pay, R.id.et_id_code, "张伟");
        click(pay, R.id.tv_right);
        awaitStart();
        assertEquals("SUCCESS", toast());
        MainActivity main = createLogin(host.next());

        JsonObject shop = row("shops", "mobilenum", PHONE), k = shop.getAsJsonObject("settlement"), user = row("users", "mobilenum", PHONE);
        assertEquals("新禾书屋|91310000MA1K000099|NN|UK2024001|张伟|李娜|王强|工商银行静安支行|310000",
                String.join("|", shop.get("name").getAsString(), shop.get("taxcode").getAsString(), shop.get("type").getAsString(),
                        shop.get("invoicemsgid").getAsString(), shop.get("drawer").getAsString(), shop.get("receiver").getAsString(),
                        shop.get("checker").getAsString(), shop.get("bankname").getAsString(), shop.get("bankcode").getAsString()));
        assertEquals("310101199001011234|2015-03-01|2035-03-01|上海市静安区1号|张伟", String.join("|", k.get("id_card_number").getAsString(),
                k.get("card_period_begin").getAsString(), k.get("card_period_end").getAsString(), k.get("address").getAsString(), k.get("account_name").getAsString()));
        // The settlement stores media ids; each is looked up in the media table to reach its file
        // name and the stored bytes, which must equal the picked pictures.
        JsonObject idFront = row("media", "mediaId", k.get("id_card_copy").getAsString()), idBack = row("media", "mediaId", k.get("id_card_national").getAsString());
        assertEquals("id_card_copy.jpg id_card_national.jpg", idFront.get("filename").getAsString() + " " + idBack.get("filename").getAsString());
        assertArrayEquals(front, host.server.state.files.get(idFront.get("id").getAsInt()));
        assertArrayEquals(back, host.server.state.files.get(idBack.get("id").getAsInt()));
        assertTrue(row("media", "mediaId", k.get("license_copy").getAsString()) != null && row("media", "mediaId", k.get("alowfoodimg").getAsString()) != null);
        // The new user is bound to the new shop through sid, which equals the shop's id.
        assertEquals("abc123 张老板 " + shop.get("id").getAsInt(), user.get("password").getAsString() + " " + user.get("userName").getAsString() + " " + user.get("sid").getAsInt());
        assertEquals("新禾书屋", SPUtils.getSharedStringData(main, "ShopName"));
    }

    @Test
    public void newMerchantWithCcbPayGetsItsShopAndLogin() throws IOException {
        MerchantUploadPayActivity pay = toPay(false);
        // The rb_pay_ccb option goes through with only the phone typed, and its settlement gets no
        // license_copy.
        click(pay, R.id.rb_pay_ccb);
        type(pay, R.id.et_tel, PHONE);
        click(pay, R.id.tv_right);
        awaitStart();
        assertTrue(createLogin(host.next()) instanceof MainActivity);
        JsonObject shop = row("shops", "mobilenum", PHONE);
        assertEquals("新禾书屋 HX UK2024001 张伟", shop.get("name").getAsString() + " " + shop.get("type").getAsString() + " "
                + shop.get("invoicemsgid").getAsString() + " " + shop.get("drawer").getAsString());
        assertTrue(!shop.getAsJsonObject("settlement").has("license_copy"));
        assertEquals(shop.get("id").getAsInt(), row("users", "mobilenum", PHONE).get("sid").getAsInt());
    }

    @Test
    public void refusedPermissionUnreadablePicturesAndBadFieldsStopTheFlow() throws IOException {
        MerchantUploadYActivity y = register();
        click(y, R.id.tv_photo);
        click(y, R.id.bt_photo);
        // With no permissions granted, the camera button starts a permission request instead of
        // the capture Intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest ask = shadowOf(y).getLastRequestedPermission();
        // A denied answer brings up a dialog whose positive button opens the application details
        // settings page for this package.
        y.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + y.getPackageName(), settings.getAction() + " " + settings.getData());

        grantPhotoPermissions();
        // A comment that holds no key=value line is not recognised: the retake toast shows and no
        // media row is stored.
        pick(y, R.id.tv_photo, true, "模糊的照片");
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("未能识别营业执照，请重新拍摄", toast());
        assertTrue(table("media").isEmpty());

        SettingInvoicePeople people = tap(y, R.id.tv_right);
        // Each pair is a drawer value and the toast it must give: empty, six characters, and a
        // hyphen.
        String[][] drawers = {{"", "开票人不能为空!"}, {"欧阳诸葛端木", "开票人长度不能太长!"}, {"张-伟", "开票人只能是汉字、字母、数字的组合!"}};
        type(people, R.id.et_payee, "李娜");
        type(people, R.id.et_check, "王强");
        for (String[] d : drawers) {
            type(people, R.id.et_ticet_holder, d[0]);
            // A refused value starts no screen, so tap returns null.
            assertNull(tap(people, R.id.tv_right));
            assertEquals(d[1], toast());
        }
        type(people, R.id.et_ticet_holder, "张伟");
        SettingDevicePeople device = tap(people, R.id.tv_right);
        for (String[] d : new String[][]{{"", "不能为空!"}, {"UK-01", "只能是字母、数字的组合!"}}) {
            type(device, R.id.et_disc_num, d[0]);
            assertNull(tap(device, R.id.tv_right));
            assertEquals(d[1], toast());
        }
        type(device, R.id.et_disc_num, "UK01");
        MerchantUploadPayActivity pay = tap(device, R.id.tv_right);
        // The shop count before the failed submissions; it is compared at the end to show neither
        // created a shop.
        int shops = table("shops").size();
        type(pay, R.id.et_tel, PHONE);
        ShadowToast.reset();
        click(pay, R.id.tv_right);
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        // With only the phone typed and no licence recognised, the default pay option gets
        // PARAM_ERROR and rb_pay_ccb a failure toast, and neither starts a screen.
        assertEquals("PARAM_ERROR", toast());
        click(pay, R.id.rb_pay_ccb);
        ShadowToast.reset();
        click(pay, R.id.tv_right);
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("创建失败！", toast());
        assertNull(host.next());
        assertEquals(shops, table("shops").size());
    }
}

/*
 * Drives the shop location and photo screens against the host's server. Three photos are uploaded
 * through the system picker and checked both in the server's images table and in the thumbnail
 * list, then one is opened big and deleted. A GPS location fed through the shadow LocationManager
 * is uploaded and then removed. Every test logs in again through manage(), and shopPhoto() builds
 * on it; rows() reads the server tables directly, so assertions see what the requests changed.
 * Location work uses drive(), which moves the main looper's clock, while the other waits use
 * AppHost.await.
 */
package com.miribex.business.jobs;

import static com.miribex.business.AppHost.click;
import static com.miribex.business.AppHost.text;
import static com.miribex.business.AppHost.toast;
import static com.miribex.business.jobs.OrderAndGoodsJobsTest.data;
import static com.miribex.business.jobs.OrderAndGoodsJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.miribex.business.AppHost;
import com.miribex.business.R;
import com.miribex.business.entity.NearImgEntity;
import com.miribex.business.ui.MainActivity;
import com.miribex.business.ui.home.MerchantManageActivity;
import com.miribex.business.ui.user.BigImgActivity;
import com.miribex.business.ui.user.ShopPhotoLocalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** Jobs 44 (shop location and photos) and 45 (a photo shown big and deleted), and MerchantManageActivity (issues 7, 13). */
@RunWith(RobolectricTestRunner.class)
public class ShopPhotoJobsTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Logs in, then taps the my tab and the manager entry. host.next() returns the activity the
     * last click started, so each step relies on the previous click having started one.
     */
    private MerchantManageActivity manage() {
        MainActivity main = host.login("13800000001", "123456");
        click(main, R.id.rb_my);
        click(main, R.id.tv_manager);
        return host.next();
    }

    private ShopPhotoLocalActivity shopPhoto() {
        click(manage(), R.id.tv_shop_photo);
        return host.next();
    }

    /**
     * The server's own rows for the named table, not the app's view of them.
     */
    private List<JsonObject> rows(String table) {
        return host.server.state.table(table);
    }

    /** Runs the main looper with its clock moving, for the location SDK's own timed steps; tick runs each 100 ms. */
    private static void drive(Runnable tick, BooleanSupplier condition) throws InterruptedException {
        // At most 600 ticks: 60 s of looper time at 100 ms each, plus a 10 ms real sleep per tick
        // so other threads also get wall-clock time. The condition is checked before each tick, so
        // no tick runs once it holds, and a final false fails the test.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            tick.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Picks the photo kind, then answers the picker with a 320x240 JPEG from the gallery. */
    private void upload(ShopPhotoLocalActivity shop, int kind) throws Exception {
        click(shop, R.id.tv_poto);
        // The kind menu is the newest dialog; its item position and id are both the kind index, 0
        // to 2.
        ListView kinds = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_pop_menu_list);
        kinds.performItemClick(null, kind, kind);
        // Takes the picker Intent the screen started and answers it with RESULT_OK and a file Uri,
        // as a gallery would, through the screen's onActivityResult.
        Intent picker = shadowOf(shop).getNextStartedActivityForResult().intent;
        File jpeg = new File(shop.getCacheDir(), "shop" + kind + ".jpg");
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        shadowOf(shop).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        AppHost.idle();
    }

    /**
     * Throws if the view holds no bitmap drawable, so the width asserts also prove that an image
     * was set.
     */
    private static Bitmap bitmap(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void photosOfEachKindShowAsThumbnailsOpenBigAndDelete() throws Exception {
        ShopPhotoLocalActivity shop = shopPhoto();
        RecyclerView thumbs = shop.findViewById(R.id.recyclerView);
        for (int kind = 0; kind < 3; kind++) upload(shop, kind);
        AppHost.await(() -> data(thumbs).size() == 3);
        // Kinds 0, 1 and 2 arrive as the three labels in menu order, both on the server and in the
        // list.
        assertEquals(Arrays.asList("门面", "吧台", "营业执照"), rows("images").stream().map(r -> r.get("lable").getAsString()).collect(Collectors.toList()));
        assertEquals(Arrays.asList("门面", "吧台", "营业执照"), data(thumbs).stream().map(e -> ((NearImgEntity) e).getLable()).collect(Collectors.toList()));
        assertEquals(Arrays.asList("吧台"), AppHost.texts(row(thumbs, 1)));
        // The server's thumbnail (160 wide) of the 320-wide photo.
        assertEquals(160, bitmap(row(thumbs, 1).findViewById(R.id.nearImg)).getWidth());

        row(thumbs, 1).performClick();
        BigImgActivity big = host.next();
        // The big screen loads asynchronously; its full 320-pixel width below shows it loaded the
        // uploaded photo rather than the thumbnail.
        AppHost.await(() -> text(big, R.id.nearText).equals("吧台"));
        assertEquals(320, bitmap(big.findViewById(R.id.bigImg)).getWidth());
        click(big, R.id.del_img);
        AppHost.await(() -> data(thumbs).size() == 2);
        assertEquals("成功删除图片！", toast());
        // Deleting closes the big screen and refreshes the list behind it; the server keeps the
        // remaining two rows in their order.
        assertTrue(big.isFinishing());
        assertEquals(Arrays.asList("门面", "营业执照"), rows("images").stream().map(r -> r.get("lable").getAsString()).collect(Collectors.toList()));
    }

    @Test
    public void locationFromTheDevicesGpsThroughAMapIsUploadedAndDeleted() throws Exception {
        ShopPhotoLocalActivity shop = shopPhoto();
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, so only the providers decide. With both off, the
        // screen must answer with its GPS-off toast and upload nothing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        click(shop, R.id.tv_my_local);
        drive(() -> { }, () -> "未打开GPS！".equals(toast()));
        assertTrue(rows("geo").isEmpty());

        // GPS is on, network stays off, and the location has accuracy 8, which reads back from the
        // server as 8.0.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setAccuracy(8);
        click(shop, R.id.tv_my_local);
        // The device's GPS reports a fix every 100 ms.
        drive(() -> {
            // A fresh timestamp each tick keeps the repeated location current.
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
        }, () -> !rows("geo").isEmpty() && text(shop, R.id.tv_type).startsWith("定位类型"));
        JsonObject geo = rows("geo").get(0);
        assertEquals("GPS 8.0", geo.get("type").getAsString() + " " + geo.get("precision").getAsString());
        // AMap hands back the fix in its own (GCJ-02) coordinates, a few hundred metres off the device's.
        assertEquals(31.2, geo.getAsJsonObject("gps").get("x").getAsDouble(), 0.01);
        assertEquals(121.5, geo.getAsJsonObject("gps").get("y").getAsDouble(), 0.01);
        assertEquals("定位类型: GPS", text(shop, R.id.tv_type));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.del_local).getVisibility());

        click(shop, R.id.del_local);
        // Deleting empties the server table, restores the button text and hides the delete
        // control.
        AppHost.await(() -> rows("geo").isEmpty() && "删除定位信息成功！".equals(toast()));
        assertEquals("获取当前定位信息", text(shop, R.id.tv_my_local));
        assertEquals(View.GONE, shop.findViewById(R.id.del_local).getVisibility());
    }

    @Test
    public void merchantManagementOpensOnlyTheShopsLocationAndPhotos() {
        MerchantManageActivity manage = manage();
        // Exactly three texts on the whole window: back, the title and the one entry, so any
        // further entry fails this.
        assertEquals(Arrays.asList("返回", "商户管理", "门店位置与照片"), AppHost.texts(manage.getWindow().getDecorView()));
        click(manage, R.id.tv_shop_photo);
        assertTrue(host.next() instanceof ShopPhotoLocalActivity);
        click(manage, R.id.tv_back);
        assertTrue(manage.isFinishing());
    }
}

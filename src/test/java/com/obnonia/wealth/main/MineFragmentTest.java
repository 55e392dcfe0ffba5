/*
 * Drives the account tab of MainActivity against the services that StandIns.startAll brings up
 * before each test. Most tests first log in through LoginActivity and only then call start, so the
 * tab first renders with the user logged in. Views are found by id, and rows of ll_group are found
 * by their tv_name text. Server-side state is checked through the static WealthRoutes.USERS map,
 * and started pages are read back as intents through next. HostMediaStore acts as the MediaStore
 * provider for the avatar flow, recording inserted paths so the test can write the cropped image
 * where the app expects it.
 */
package com.obnonia.wealth.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.gallenor.base.http.RequestFactory;
import com.obnonia.hktrade.trade.activity.TradeWebViewActivity;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlgHqApp;
import com.obnonia.wealth.hq.login.LoginActivity;
import com.obnonia.wealth.hq.login.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.StandIns;
import standin.WealthRoutes;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * The account every test logs in with; its record in WealthRoutes.USERS is read, and in some
     * tests changed.
     */
    private static final String ID = "13800000000";
    /**
     * Base of the web pages the rows open; each row appends its own route after a '#'.
     */
    private static final String H5 = "http://www.stockapp.example/h5/index.html";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startStandIns() throws Exception {
        StandIns.startAll();
    }

    private void start() {
        // setup runs create, start and resume, so the tab has rendered with the current login
        // state when start returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart with the main looper idled each time, about five
        // seconds in all. It then asserts the condition once more, so a timeout fails the test.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The wealth login page, as the login button opens it. */
    private void logIn(Intent intent) throws Exception {
        // The intent is either the one the login button started or null, when a test logs in
        // before the tab exists.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(ID);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Login counts as done once the page finishes itself.
        waitFor(login::isFinishing);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Only visible MineItemView children count, in layout order, so rows hidden in the current
     * login state drop out of the list.
     */
    private List<String> visibleRows() {
        List<String> names = new ArrayList<>();
        ViewGroup group = view(R.id.ll_group);
        for (int i = 0; i < group.getChildCount(); i++) {
            View row = group.getChildAt(i);
            if (row instanceof MineItemView && row.getVisibility() == View.VISIBLE) {
                names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            }
        }
        return names;
    }

    /**
     * Unlike visibleRows, this finds a row even when it is hidden, and throws an AssertionError
     * naming the row when none matches.
     */
    private MineItemView row(String name) {
        ViewGroup group = view(R.id.ll_group);
        for (int i = 0; i < group.getChildCount(); i++) {
            View row = group.getChildAt(i);
            if (row instanceof MineItemView && name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return (MineItemView) row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private Intent next() {
        // getNextStartedActivity consumes the intent and returns null when nothing was started,
        // which eachRowOpensItsPage relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loginFromTheTabShowsTheUserAndLogoutReturns() throws Exception {
        start();
        // Logged out, the change-password row is hidden and the login button shows in place of the
        // nickname.
        assertEquals(List.of("增值服务", "积分商城", "盘后分时", "联系客服", "隐私协议", "用户协议"), visibleRows());
        assertEquals(View.VISIBLE, view(R.id.btn_log_reg).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_nick).getVisibility());

        view(R.id.btn_log_reg).performClick();
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        logIn(login);
        // Pausing and resuming the activity makes the tab pick up the login that happened in the
        // other activity.
        controller.pause().resume();

        assertEquals(WealthRoutes.USERS.get(ID).nickName, text(R.id.tv_nick));
        assertEquals("行情账号:" + ID, text(R.id.tv_account));
        assertEquals(View.GONE, view(R.id.btn_log_reg).getVisibility());
        assertTrue(visibleRows().contains("修改密码"));

        // Logging out resets the header and hides the logout view and the change-password row
        // again, without restarting the activity.
        activity.findViewById(R.id.tv_logout).performClick();
        assertFalse(LoginManager.getInstance().isLogined());
        assertEquals(View.VISIBLE, view(R.id.btn_log_reg).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_nick).getVisibility());
        assertFalse(view(R.id.tv_logout).isShown());
        assertFalse(visibleRows().contains("修改密码"));
    }

    @Test
    public void editNickReachesTheServerAndShows() throws Exception {
        logIn(null);
        start();
        view(R.id.tv_nick).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_nick)).setText("");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        // The suffix makes the new nickname differ from one an earlier run may have stored, so the
        // wait below shows a real change.
        String nick = "小财" + System.nanoTime() % 1000;
        view(R.id.tv_nick).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_nick)).setText(nick);
        dialog.findViewById(R.id.tv_ok).performClick();
        // The header changes only after the server answers, so the wait comes before the stored
        // record is checked.
        waitFor(() -> nick.equals(text(R.id.tv_nick)));
        assertEquals(nick, WealthRoutes.USERS.get(ID).nickName);

        // the server no longer knows the account: it refuses, and the old nick stays
        WealthRoutes.User user = WealthRoutes.USERS.remove(ID);
        // The user is put back in finally, so later tests still find the account even if an
        // assertion here fails.
        try {
            view(R.id.tv_nick).performClick();
            dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_nick)).setText(nick + "2");
            dialog.findViewById(R.id.tv_ok).performClick();
            waitFor(() -> "昵称修改失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(nick, text(R.id.tv_nick));
        } finally {
            WealthRoutes.USERS.put(ID, user);
        }
    }

    /** The phone's MediaStore: rows with their file path (_data). */
    public static class HostMediaStore extends ContentProvider {
        /**
         * Shared by every provider instance and the test, which reads an inserted path back by its
         * item Uri; entries persist across tests in the same JVM.
         */
        static final Map<Uri, String> PATHS = Collections.synchronizedMap(new HashMap<>());

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The row id is the map size plus one, so the first insert gets 1 and the next gets 2.
            Uri item = ContentUris.withAppendedId(uri, PATHS.size() + 1);
            PATHS.put(item, values.getAsString(MediaStore.MediaColumns.DATA));
            return item;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Returns a one-column cursor holding the path, or a cursor with no rows for an
            // unknown Uri.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            if (PATHS.containsKey(uri)) {
                cursor.addRow(new Object[]{PATHS.get(uri)});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever deleted; both delete and update report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static byte[] writeJpeg(File file, int size) throws Exception {
        // mkdirs creates the folder the path needs. The image is a black square of the given size,
        // and its encoded bytes are returned for comparison with what gets uploaded.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void avatarFromTheGalleryIsUploadedAndShown() throws Exception {
        // Registering under the MediaStore authority routes the app's inserts and queries to
        // HostMediaStore.
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(QlgHqApp.getInstance()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn(null);
        start();
        view(R.id.iv_avatar).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_items);
        // The second item of the chooser is the gallery choice.
        assertEquals("从相册选择", ((TextView) items.getChildAt(1)).getText().toString());
        items.getChildAt(1).performClick();

        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        // The picked image is 40 pixels wide, so it can be told apart from the 24-pixel crop
        // expected at the end.
        writeJpeg(picked, 40);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The app asks to crop the picked file with scaling, writing to a MediaStore item it
        // inserted. The test writes the crop result at that item's recorded path.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        assertTrue(crop.intent.getBooleanExtra("scale", false));
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] cropped = writeJpeg(new File(HostMediaStore.PATHS.get(output)), 24);
        // A null result intent is enough, since the output location was fixed in the crop request.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // Waiting until Glide shows a 24-pixel-wide bitmap shows that the cropped image, not the
        // picked one, reached the avatar.
        waitFor(() -> {
            Drawable avatar = ((android.widget.ImageView) view(R.id.iv_avatar)).getDrawable();
            return avatar instanceof GlideBitmapDrawable && ((GlideBitmapDrawable) avatar).getBitmap().getWidth() == 24;
        });
        // The server must hold exactly the cropped file's bytes.
        assertTrue(java.util.Arrays.equals(cropped, WealthRoutes.USERS.get(ID).avatar));
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks a row and returns the page it started, or null if it started none.
     */
    private Intent click(String row) {
        row(row).performClick();
        return next();
    }

    @Test
    public void eachRowOpensItsPage() throws Exception {
        logIn(null);
        start();
        Intent page = click("修改密码");
        assertEquals(TradeWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The url and title extras carry the web page, and each url is H5 plus the row's route.
        assertEquals(H5 + "#/changePwd", page.getStringExtra("url"));
        assertEquals("修改密码", page.getStringExtra("title"));
        assertEquals(H5 + "#/product/list", click("增值服务").getStringExtra("url"));
        assertEquals(H5 + "#/mall/center?reLogin=1", click("积分商城").getStringExtra("url"));
        assertEquals("隐私协议", click("隐私协议").getStringExtra("label"));

        page = click("用户协议");
        assertEquals(PrivacyActivity.class.getName(), page.getComponent().getClassName());
        // Starting the agreement page from that intent shows the row's title and loads a bundled
        // asset in the WebView.
        PrivacyActivity agreement = Robolectric.buildActivity(PrivacyActivity.class, page).setup().get();
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("file:///android_asset/agreement/user.html",
                shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());

        MineItemView afterHours = row("盘后分时");
        afterHours.performClick();
        // The after-hours row itself opens nothing; only its switch reacts, toggling its selected
        // state.
        assertEquals(null, next());
        afterHours.findViewById(R.id.iv_switch).performClick();
        assertTrue(afterHours.findViewById(R.id.iv_switch).isSelected());
    }

    @Test
    public void contactServiceOpensImOrDials() throws Exception {
        logIn(null);
        Map<String, String> message = new HashMap<>();
        message.put("username", ID);
        // A message posted to the IM service for this account before the tab starts must make the
        // row's unread dot appear.
        RequestFactory.getInstance().post("http://im.stockapp.example:8000/api/send", message, null);
        start();
        View dot = row("联系客服").findViewById(R.id.v_im_dot);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        Intent im = click("联系客服");
        assertEquals(TradeWebViewActivity.class.getName(), im.getComponent().getClassName());
        // Everything after headurl= is cut off before comparing, so only the address, the username
        // and the parameter names are checked.
        assertEquals("http://im.stockapp.example:8000/#/?username=" + ID + "&headurl=", im.getStringExtra("url").replaceAll("headurl=.*", "headurl="));
        // Opening the chat hides the dot.
        assertEquals(View.GONE, dot.getVisibility());

        // With isNewService off, the same row dials the support number instead of opening the
        // chat.
        QlgHqApp.getInstance().isNewService = false;
        Intent dial = click("联系客服");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }
}

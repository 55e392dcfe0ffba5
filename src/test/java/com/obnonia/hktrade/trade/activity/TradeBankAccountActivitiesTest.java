/*
 * Drives the eDDA bank-account screens end to end after a real login: the account list with
 * hiding, pull-to-refresh and delete, the add and edit form with its bank pickers, file uploads
 * and commit, and the authorization-record page. Every screen is opened through start, which
 * records its controller so destroyScreens tears it down after the test. Results are checked on
 * screen and also in BankStandIn, whose stored accounts and uploaded bytes show what the screens
 * actually sent. Asynchronous replies are awaited with waitFor, and pages opened for a result are
 * built by hand from the captured intent, with their result fed back through receiveResult.
 */
package com.obnonia.hktrade.trade.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.gallenor.hktrade.R;
import com.obnonia.hktrade.trade.bean.BankAccountItem;
import com.obnonia.hktrade.trade.presenter.TradeTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.BankStandIn;
import standin.BankStandIn.EddaAccount;

/** The bank-account (eDDA) screens against the trade and HTTP stand-ins, logged in over the real connection. */
@RunWith(RobolectricTestRunner.class)
public class TradeBankAccountActivitiesTest extends TradeTestBase {
    /**
     * Holds the controllers built by start in the current test. JUnit makes a new instance for
     * each test, so the list starts empty every time.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** ButterKnife's click debouncer is re-enabled by a main-looper post that an earlier test may have left unrun. */
    @Before
    public void enableClicks() {
        // While enabled is false the debouncer drops every click. Without this reset, performClick
        // calls in this test would do nothing until that stale post ran.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : started) {
            // Pausing, stopping and destroying each screen keeps it from reacting to replies or
            // posts that arrive after its test has ended.
            controller.pause().stop().destroy();
        }
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * views exist when this returns.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A RecyclerView has no view holders until it is measured and laid out. The fixed
        // 1080x1920 size attaches the leading rows. A position outside that area gives a null
        // holder and a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Counts adapter items rather than attached rows, so rows that have not been laid out yet are
     * included.
     */
    private static int count(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** Taps row `position` of the bottom sheet shown under `tag`. */
    private static void pickInSheet(AppCompatActivity activity, String tag, int position) throws Exception {
        // The sheet is added through a fragment transaction, so the test waits until the fragment
        // manager can find it before tapping. Idling afterwards runs whatever the item click
        // posted.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((ViewGroup) sheet.getView().findViewById(R.id.llItems)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Down time and event time are both now, and x is fixed at 100, so only y changes between the
     * steps of a gesture.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    /**
     * Searches the stored accounts of owner for a matching auditId and returns null when none
     * matches. The delete test relies on that null to show the account is gone.
     */
    private static EddaAccount account(String owner, int auditId) {
        for (EddaAccount account : BankStandIn.accounts(owner)) {
            if (account.auditId == auditId) {
                return account;
            }
        }
        return null;
    }

    @Test
    public void listShowsAccountsHidesNumberAndReloadsOnPull() throws Exception {
        login("80001234", "123456");
        TradeBankAccountActivity activity = start(TradeBankAccountActivity.class, new Intent());
        waitFor(() -> count(activity) == 2);
        View first = row(activity, 0);
        assertEquals("中国银行(香港)", text(first, R.id.tvBankName));
        assertEquals("已授权", text(first, R.id.tvStatus));
        assertEquals("审核中", text(row(activity, 1), R.id.tvStatus));
        assertEquals("01288810023456", text(first, R.id.tvBankAccount));

        // Hiding keeps only the last four digits, so 01288810023456 is shown as **** 3456.
        first.findViewById(R.id.ivHide).performClick();
        assertEquals("**** 3456", text(row(activity, 0), R.id.tvBankAccount));

        View refresh = activity.findViewById(R.id.refreshLayout);
        TextView header = (TextView) ((ViewGroup) refresh).getChildAt(0);
        // The pull runs from y 10 to 600, a 590 px drag. On release the header, which is the
        // refresh layout's first child, shows its refreshing text.
        touch(refresh, MotionEvent.ACTION_DOWN, 10);
        touch(refresh, MotionEvent.ACTION_MOVE, 60);
        touch(refresh, MotionEvent.ACTION_MOVE, 600);
        touch(refresh, MotionEvent.ACTION_UP, 600);
        assertEquals("正在刷新...", header.getText().toString());
        // The header hides once the reload finishes. The reloaded row then shows the full number
        // again, so a refresh resets the hidden state.
        waitFor(() -> header.getVisibility() == View.GONE);
        assertEquals("01288810023456", text(row(activity, 0), R.id.tvBankAccount));

        // Tapping a row starts TradeBankAuthorizationActivity. getNextStartedActivity reads that
        // start from the shadow without running the new activity.
        row(activity, 0).performClick();
        assertEquals(TradeBankAuthorizationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteAsksFirstAndRemovesTheAccountOnlyWhenConfirmed() throws Exception {
        login("80005678", "654321");
        TradeBankAccountActivity activity = start(TradeBankAccountActivity.class, new Intent());
        waitFor(() -> count(activity) >= 3);
        int rows = count(activity);
        // The delete flow runs twice: the confirm dialog is cancelled the first time and accepted
        // the second. Losing exactly one row proves that cancelling deletes nothing.
        for (int sure : new int[]{R.id.tvCancel, R.id.tvSure}) {
            row(activity, 2).findViewById(R.id.tvDelete).performClick();
            waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TopCornerDelBottomSheetDialogFragment") != null);
            ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TopCornerDelBottomSheetDialogFragment"))
                    .getView().findViewById(R.id.tvDelete).performClick();
            // The confirm dialog is the latest shown dialog, opened by tapping delete inside the
            // bottom sheet.
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertEquals("确定删除该银行？", text(confirm.getWindow().getDecorView(), R.id.tvContent));
            confirm.findViewById(sure).performClick();
        }
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(rows - 1, count(activity));
        // After the delete, no account with auditId 5 remains for this owner, and the account with
        // auditId 4 is now second.
        assertNull(account("80005678", 5));
        assertEquals(4, BankStandIn.accounts("80005678").get(1).auditId);
    }

    @Test
    public void addUploadsFilesCommitsAccountAndOpensSuccessPage() throws Exception {
        login("80005678", "654321");
        Context context = RuntimeEnvironment.getApplication();
        // Two files in the cache directory act as the picked picture and the picked PDF. Their
        // bytes are compared later with what the server stored.
        File picture = new File(context.getCacheDir(), "proof.jpg");
        File pdf = new File(context.getCacheDir(), "statement.pdf");
        Files.write(picture.toPath(), "picture bytes".getBytes());
        Files.write(pdf.toPath(), "%PDF-1.4 statement".getBytes());
        // The image-read permission is granted before the screen starts, so the gallery pick later
        // in the test can go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        TradeAddBankAccountActivity activity = start(TradeAddBankAccountActivity.class, new Intent());
        View commit = activity.findViewById(R.id.btnCommit);
        // The bank list loads asynchronously into the private bankItems field. The bank sheet can
        // only be filled once that list is non-empty.
        waitFor(() -> !((List<?>) ReflectionHelpers.getField(activity, "bankItems")).isEmpty());

        activity.findViewById(R.id.ivPayBank).performClick();
        pickInSheet(activity, "BankName", 0);
        assertEquals("中国银行(香港)", text(activity.getWindow().getDecorView(), R.id.tvPayBank));
        activity.findViewById(R.id.tvPayBank).performClick();
        // The search page is started for a result. The test builds it from that intent, types a
        // query and taps the first match, then hands the page's result code and intent back to the
        // form.
        IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        TradeSearchBankActivity searchPage = start(TradeSearchBankActivity.class, search.intent);
        ((TextView) searchPage.findViewById(R.id.etSearch)).setText("恒生");
        ListView banks = searchPage.findViewById(R.id.lvBank);
        banks.performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(search.intent, shadowOf(searchPage).getResultCode(),
                shadowOf(searchPage).getResultIntent());
        assertEquals("恒生银行", text(activity.getWindow().getDecorView(), R.id.tvPayBank));

        TextView number = activity.findViewById(R.id.etBankAccount);
        // A value containing a hyphen is refused as a whole and leaves the field empty. ABC12345
        // is kept and is only refused later, at commit, with the format toast.
        number.setText("1234-5678");
        assertEquals("", number.getText().toString());
        number.setText("ABC12345");
        ((TextView) activity.findViewById(R.id.etPayerName)).setText("LEE SIU MING");
        activity.findViewById(R.id.llAccountType).performClick();
        pickInSheet(activity, "AccountType", 2);
        assertEquals("港元账户", text(activity.getWindow().getDecorView(), R.id.tvAccountType));
        // With no proof files attached, commit stops before any upload, so no progress dialog
        // appears.
        commit.performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        row(activity, 0).performClick();
        pickInSheet(activity, "fileType", 0);
        IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", gallery.intent.getType());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        row(activity, 1).performClick();
        pickInSheet(activity, "fileType", 1);
        IntentForResult documents = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, documents.requestCode);
        shadowOf(activity).receiveResult(documents.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        // The two attached files plus the trailing add row make three items. The refused-account
        // test adds a file by tapping that last row.
        assertEquals(3, count(activity));
        // Clearing the queue of started activities stops the pick intents from being mistaken for
        // the success page later.
        shadowOf(activity).clearNextStartedActivities();

        String uploadUrl = app.uploadUrl;
        // Pointing uploads at a missing URL makes them fail. The progress dialog is shown, the
        // upload-error toast appears and the dialog is dismissed, and then the URL is restored.
        app.uploadUrl = "http://www.stockapp.example/none";
        commit.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传图片出错"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        app.uploadUrl = uploadUrl;
        commit.performClick();
        // With uploads working again, the letters in the account number now stop the commit with
        // the format toast, and no page is started.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("银行账号格式不正确"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        number.setText("12345678901");
        // Digits are grouped in fours with spaces, so 12345678901 is shown as 1234 5678 901.
        assertEquals("1234 5678 901", number.getText().toString());
        // 一个文件上传失败 (空文件), 再提交时记录等两个文件都上传完才发
        Files.write(pdf.toPath(), new byte[0]);
        commit.performClick();
        // uploadedCount is read by reflection. A value of 1 means the picture got through while
        // the empty PDF did not.
        waitFor(() -> "未获取到上传文件".equals(ShadowToast.getTextOfLatestToast())
                && (int) ReflectionHelpers.getField(activity, "uploadedCount") == 1);
        Files.write(pdf.toPath(), "%PDF-1.4 statement".getBytes());
        commit.performClick();
        // The success page starts only after both uploads and the record commit have finished.
        // Idling and then finding no second start shows the page opens once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(TradeEDDACommitSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        List<EddaAccount> accounts = BankStandIn.accounts("80005678");
        EddaAccount added = accounts.get(accounts.size() - 1);
        // The stored record holds the account number without the display spaces, the payer name as
        // typed and status 0, followed by the bank id and account type sent for the picked bank
        // and type.
        assertEquals("024 12345678901 LEE SIU MING 4 0",
                String.join(" ", added.bankId, added.bankAccount, added.openAccount, added.bankType, added.status));
        // details lists the two uploaded file names, separated by commas, each prefixed with the
        // login account and an underscore. The file extension decides which local file each stored
        // upload must match byte for byte.
        String[] files = added.details.split(",");
        assertEquals(2, files.length);
        for (String file : files) {
            assertTrue(file.startsWith("80005678_"));
            assertArrayEquals(Files.readAllBytes((file.endsWith(".pdf") ? pdf : picture).toPath()), BankStandIn.uploaded(file));
        }
    }

    @Test
    public void refusedAccountOpensFilledAndItsCommitChangesIt() throws Exception {
        login("80005678", "654321");
        TradeBankAccountActivity list = start(TradeBankAccountActivity.class, new Intent());
        waitFor(() -> count(list) >= 2);
        // Row 1 is an account with Status 2. Tapping it starts the form with that BankAccountItem
        // passed as a parcelable extra.
        row(list, 1).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals("2", ((BankAccountItem) edit.getParcelableExtra("BankAccountItem")).Status);
        // The activity manager is made to report TradeAddBankAccountActivity as the top activity
        // of the running task before the form starts.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(list, TradeAddBankAccountActivity.class);
        shadowOf((ActivityManager) list.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // The form is started from the captured intent and opens filled from the item. It shows
        // the bank, the spaced number, the name and the account type, plus the item's two files
        // and the add row.
        TradeAddBankAccountActivity activity = start(TradeAddBankAccountActivity.class, edit);
        View screen = activity.getWindow().getDecorView();
        assertEquals("香港上海汇丰银行 0041 2345 6789 01 LEE SIU MING 美元账户", String.join(" ", text(screen, R.id.tvPayBank),
                text(screen, R.id.etBankAccount), text(screen, R.id.etPayerName), text(screen, R.id.tvAccountType)));
        assertEquals(3, count(activity));
        // bankIndex turns non-negative once the loaded bank list contains the item's bank.
        waitFor(() -> (int) ReflectionHelpers.getField(activity, "bankIndex") >= 0);

        ((TextView) activity.findViewById(R.id.etPayerName)).setText("LEE S M");
        // 保留原有文件再加一个; 账号输错被拒后改正重试, 提交的仍是全部文件
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new-proof.jpg");
        Files.write(picture.toPath(), "new picture".getBytes());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        row(activity, 2).performClick();
        pickInSheet(activity, "fileType", 0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        shadowOf(activity).clearNextStartedActivities();
        TextView number = activity.findViewById(R.id.etBankAccount);
        // The short number 004123 is refused with the format toast before the corrected number is
        // committed. The newly added file stays attached across this retry.
        number.setText("004123");
        activity.findViewById(R.id.btnCommit).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("银行账号格式不正确"));
        number.setText("00412345678901");
        activity.findViewById(R.id.btnCommit).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(TradeEDDACommitSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        EddaAccount changed = account("80005678", 4);
        assertEquals("LEE S M 0", String.join(" ", changed.openAccount, changed.status));
        // The regex expects both original files first and the new picture last, under a numeric
        // name. On failure the assertion message shows the actual details.
        assertTrue(changed.details, changed.details.matches("80005678_4.jpg,80005678_5.pdf,80005678_[0-9]+\\.jpg"));

        // 原银行已不在银行列表 (不可再添加): 重新选银行前不提交
        ((BankAccountItem) edit.getParcelableExtra("BankAccountItem")).BankID = "009";
        // The form is reopened with a bank id that the loaded bank list lacks, so commit shows no
        // dialog until a bank is picked again.
        TradeAddBankAccountActivity stale = start(TradeAddBankAccountActivity.class, edit);
        waitFor(() -> !((List<?>) ReflectionHelpers.getField(stale, "bankItems")).isEmpty());
        stale.findViewById(R.id.btnCommit).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recordsPageListsRecordsAndToastsAnErrorReply() throws Exception {
        login("80001234", "123456");
        TradeAuthorizationRecordActivity activity = start(TradeAuthorizationRecordActivity.class, new Intent());
        waitFor(() -> count(activity) == 2);
        assertEquals("香港上海汇丰银行 00450277881234 审核中", String.join(" ", text(row(activity, 0), R.id.tvBankName),
                text(row(activity, 0), R.id.tvBankAccount), text(row(activity, 0), R.id.tvStatus)));
        assertEquals("中国银行(香港)", text(row(activity, 1), R.id.tvBankName));

        // Replacing the session index makes the record query return the not-logged-in error, which
        // the page shows as a toast.
        app.tradeLoginInfo.loginIndex = "expired";
        start(TradeAuthorizationRecordActivity.class, new Intent());
        waitFor(() -> "未登录或登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}

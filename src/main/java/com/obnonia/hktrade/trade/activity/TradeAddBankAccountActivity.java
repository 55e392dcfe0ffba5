/*
 * Collects a bank account record with up to three supporting images or PDFs and submits it through
 * Trade0812Presenter. initData reads an optional BankAccountItem extra; in edit mode
 * fillFromBankAccount prefills the fields and the file grid from its comma-separated Details, and
 * Trade0811Presenter then loads the bank list that bankIndex points into. Five has* flags, set by
 * text watchers, pickers and list loading, feed updateCommitButton, which gates commit through
 * canCommit. commit either sends stored file names as they are or uploads each file that has a
 * local path and sends the record once the success count reaches the upload count.
 */
package com.obnonia.hktrade.trade.activity;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.TradeBaseActivity;
import com.obnonia.hktrade.common.utils.NetUtils;
import com.obnonia.hktrade.mediapick.MediaPicker;
import com.obnonia.hktrade.mediapick.entity.MediaEntity;
import com.obnonia.hktrade.trade.adapter.UploadImgAdapter;
import com.obnonia.hktrade.trade.bean.AuthorizationRecordItem;
import com.obnonia.hktrade.trade.bean.BankAccountItem;
import com.obnonia.hktrade.trade.bean.BankListBean;
import com.obnonia.hktrade.trade.bean.SingleSelectItem;
import com.obnonia.hktrade.trade.dialog.EDDAExampleDialog;
import com.obnonia.hktrade.trade.fragment.TopCornerBottomSheetDialogFragment;
import com.obnonia.hktrade.trade.presenter.Trade0811Presenter;
import com.obnonia.hktrade.trade.presenter.Trade0812Presenter;
import com.obnonia.hktrade.trade.view.ITrade0811View;
import com.obnonia.hktrade.trade.view.ITrade0812View;
import com.obnonia.hktrade.widget.GridItemDecoration;
import com.gallenor.base.http.IRequestCallback;
import com.gallenor.base.http.OkHttpRequestManager;
import com.gallenor.base.utils.FileUtils;
import com.gallenor.base.utils.ToastUtils;
import com.gallenor.base.utils.XXPermissionsUtils;
import com.gallenor.hktrade.R;
import com.gallenor.hktrade.R2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeAddBankAccountActivity extends TradeBaseActivity implements ITrade0811View, ITrade0812View {

    @BindView(R2.id.btnCommit)
    TextView btnCommit;
    @BindView(R2.id.iv_back)
    ImageView iv_back;
    @BindView(R2.id.iv_setting)
    ImageView iv_setting;
    @BindView(R2.id.tv_title)
    TextView tv_title;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.tvShowExample)
    TextView tvShowExample;
    @BindView(R2.id.ivPayBank)
    ImageView ivPayBank;
    @BindView(R2.id.etBankAccount)
    EditText etBankAccount;
    @BindView(R2.id.tvAccountType)
    TextView tvAccountType;
    @BindView(R2.id.llAccountType)
    LinearLayout llAccountType;
    @BindView(R2.id.llPayBank)
    LinearLayout llPayBank;
    @BindView(R2.id.tvPayBank)
    TextView tvPayBank;
    @BindView(R2.id.etPayerName)
    EditText etPayerName;
    /**
     * Registered in initData and unregistered in onDestroy, so onDestroy relies on initData having
     * run.
     */
    private Trade0811Presenter bankListPresenter;
    /**
     * Created and registered anew on each submit, unregistered by whichever commit callback
     * answers, and again in onDestroy if one exists.
     */
    private Trade0812Presenter commitPresenter;
    /**
     * Holds both stored files (a file server URL and no local path) and newly picked files (a
     * local path); commit tells them apart by whether getPath is empty.
     */
    private volatile List<MediaEntity> mediaEntities = new ArrayList<>();
    private UploadImgAdapter uploadAdapter;
    /**
     * Fixed options filled by initAccountTypes; accountTypeIndex indexes into this list and is -1
     * until a type is chosen or matched.
     */
    private List<SingleSelectItem> accountTypes = new ArrayList<>();
    /**
     * Built from bankBeans in the same sorted order, so one bankIndex value addresses both lists
     * and the search screen's returned position.
     */
    private List<SingleSelectItem> bankItems = new ArrayList<>();
    private List<BankListBean> bankBeans = new ArrayList<>();
    /**
     * -1 means no bank chosen; commit reads bankItems.get(bankIndex) directly and depends on
     * hasBank having gated the button first.
     */
    private int bankIndex = -1;
    private int accountTypeIndex = -1;
    /**
     * The record being edited, taken from the intent in initViews; null means a new record, and
     * when present its BankAuditId is sent back on submit.
     */
    private BankAccountItem bankAccount;
    /**
     * Passed to commitBankAccount and compared in onCommitSuccess and onCommitFailed, so only
     * answers to this screen's submission close the progress dialog.
     */
    private int commitRequestCode = 10;
    /**
     * Counts successful uploads in the current commit. Each commit starts it at 0, so a retry after
     * a failed upload counts from zero.
     */
    private int uploadedCount = 0;
    /**
     * Set only by updateCommitButton; while false, a click on btnCommit is ignored.
     */
    private boolean canCommit;

    @Override
    protected int getLayoutId() {
        return R.layout.trade_add_bank_account_activity;
    }

    @Override
    protected void initData() {
        // initViews must come first: it reads bankAccount from the intent, which the next check
        // needs, and it creates uploadAdapter, which loadExistingMedia uses.
        initViews();
        initAccountTypes();
        // The bank list has not loaded yet here, so hasBank stays false in edit mode until
        // onBankListLoaded finds the stored BankID.
        if (bankAccount != null) {
            fillFromBankAccount();
        }
        bankListPresenter = new Trade0811Presenter(this);
        bankListPresenter.register();
        // 10 is the request code that onBankListLoaded checks before it rebuilds the lists.
        bankListPresenter.queryBankList(10);
    }

    /**
     * Rebuilds the grid from Details, one uploaded entity per comma-separated path, with the file
     * server URL prefixed and the name cut after the last slash; for example "a/b/scan.PDF" gives
     * the name "scan.PDF", and the PDF flag is set because the extension test ignores case.
     */
    private void loadExistingMedia() {
        mediaEntities.clear();
        String details = bankAccount.Details;
        if(TextUtils.isEmpty(details)){
            return;
        }
        String[] files = details.split(",");
        for (int i = 0; i < files.length; i++) {
            String f = files[i];
            MediaEntity entity = new MediaEntity();
            entity.setUrl(QLHKMobileApp.getInstance().fileServerUrl + f);
            entity.setUploaded(true);
            String name = f.substring(f.lastIndexOf("/") + 1);
            entity.setName(name);
            // With no dot, lastIndexOf returns -1, so ext becomes the whole name and the entity
            // stays a non-PDF.
            String ext = name.substring(name.lastIndexOf(".") + 1);
            if ("pdf".equalsIgnoreCase(ext)) {
                entity.setPdf(true);
            }
            mediaEntities.add(entity);
        }

        // The list is always rebuilt, but the adapter, hasMedia and the button are updated only
        // when this activity is on top of the running task.
        if (isTopActivity()) {
            uploadAdapter.setMediaList(mediaEntities);
            if (mediaEntities.isEmpty()) {
                hasMedia = false;
            } else {
                hasMedia = true;
            }
            updateCommitButton();
        }
    }

    /**
     * Image picks go through the permission request and MediaPermissionCallBack to
     * openMediaPicker. PDF picks go through the system document picker, whose answer arrives in
     * onActivityResult under request code 101.
     */
    private void showFileTypePicker() {
        List<SingleSelectItem> items = new ArrayList<>();
        items.add(new SingleSelectItem("图片"));
        items.add(new SingleSelectItem("PDF"));
        TopCornerBottomSheetDialogFragment dialogFragment = TopCornerBottomSheetDialogFragment.newInstance(items, "上传文件类型");
        dialogFragment.show(getSupportFragmentManager(), "fileType");
        dialogFragment.setOnItemClickListener((position) -> {
            if (position == 0) {
                XXPermissionsUtils.requestPermissions(TradeAddBankAccountActivity.this,
                        new MediaPermissionCallBack(TradeAddBankAccountActivity.this),
                        "android.permission.READ_MEDIA_IMAGES");
            } else {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("application/pdf");
                // Allows several PDFs at once; onActivityResult keeps at most the first three.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, 101);
            }
            // The sheet is dismissed after either branch has started its picker.
            dialogFragment.dismiss();
        });
    }

    /**
     * Compares the class name of the top activity in the most recent task with this class's full
     * name.
     */
    private boolean isTopActivity() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
        String className = cn.getClassName();
        if (TextUtils.equals("com.obnonia.hktrade.trade.activity.TradeAddBankAccountActivity", className)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the grid holds exactly the stored files. Example: Details
     * "x/a.jpg,x/b.pdf" with entities a.jpg and b.pdf gives count 2, fileCount 2 and size 2; one
     * more pick makes size 3 and the result false. Empty Details always gives false.
     */
    private boolean detailsMatchMedia() {
        String[] details = null;
        if (!TextUtils.isEmpty(bankAccount.Details)) {
            int count = 0;
            details = bankAccount.Details.split(",");
            int fileCount = details.length;
            for (int i = 0; i < mediaEntities.size(); i++) {
                MediaEntity me = mediaEntities.get(i);
                // Each entity is compared with every stored path, by file name only, so count adds
                // one per matching pair.
                for (String dt : details) {
                    String name = dt.substring(dt.lastIndexOf("/") + 1);
                    if (TextUtils.equals(name, me.getName())) {
                        count++;
                    }
                }
            }
            if (fileCount == count && mediaEntities.size() == fileCount) {
                return true;
            }
        }
        return false;
    }

    /**
     * Configures the shared MediaPicker instance. Chosen entities go through addMedia, which keeps
     * the grid at three, and the grid is refreshed from mediaEntities.
     */
    final void openMediaPicker() {
        MediaPicker mediaPicker = MediaPicker.getInstance();
        mediaPicker.setActivity(TradeAddBankAccountActivity.this);
        mediaPicker.setOnMediaSelectListener((entities) -> {
            if (entities != null && entities.size() > 0) {
                for (MediaEntity mediaEntity : entities) {
                    addMedia(mediaEntity);
                }
                uploadAdapter.setMediaList(mediaEntities);
                hasMedia = true;
                updateCommitButton();
            } else {
                hasMedia = false;
                updateCommitButton();
            }
        });
        // Matches the three-file cap that addMedia enforces.
        mediaPicker.setMaxCount(3);
        mediaPicker.setSelectMode(1);
        mediaPicker.start(1, null);
    }

    /**
     * Each has* flag mirrors whether the matching prefilled field is non-empty; hasBank also needs
     * the stored bank in the loaded bank list. setText also
     * triggers the field watchers, which recompute the same flags and reformat the account number.
     */
    private void fillFromBankAccount() {
        tvPayBank.setText(bankAccount.BankName);
        tvPayBank.setTextColor(ContextCompat.getColor(this, R.color.qlBlack));
        if (TextUtils.isEmpty(bankAccount.BankName)) {
            hasBank = false;
        } else {
            // The stored bank counts as chosen once onBankListLoaded finds it in the bank list.
            hasBank = bankIndex != -1;
        }

        etPayerName.setText(bankAccount.BOpenAccount);
        if (TextUtils.isEmpty(bankAccount.BOpenAccount)) {
            hasPayerName = false;
        } else {
            hasPayerName = true;
        }

        etBankAccount.setText(bankAccount.BAccount);
        if (TextUtils.isEmpty(bankAccount.BAccount)) {
            hasBankAccount = false;
        } else {
            hasBankAccount = true;
        }

        // Matches the stored BankType, as a string, against each option value; with no match,
        // accountTypeIndex stays -1 and hasAccountType stays false.
        for (int i = 0; i < accountTypes.size(); i++) {
            SingleSelectItem item = accountTypes.get(i);
            if (TextUtils.equals(String.valueOf(bankAccount.BankType), item.value)) {
                tvAccountType.setText(item.itemName);
                tvAccountType.setTextColor(ContextCompat.getColor(this, R.color.qlBlack));
                item.isSelected = true;
                accountTypeIndex = i;
                hasAccountType = true;
            }
        }
        // loadExistingMedia sets hasMedia, but only when this activity is on top;
        // updateCommitButton then combines all five flags.
        loadExistingMedia();
        updateCommitButton();
    }

    /**
     * Takes one of three paths. In edit mode with unchanged files, the stored Details is sent as
     * is. When every grid entry is a stored file, their names are joined and sent without
     * uploading. Otherwise each file that has a local path is uploaded, and the record is sent
     * after the last success.
     */
    private void commit() {
        showProgressDialog(this, "正在处理，请稍等。。。");
        uploadedCount = 0;
        StringBuilder details = new StringBuilder();
        // The || short-circuits, so detailsMatchMedia, which reads bankAccount.Details, is reached
        // only when bankAccount is non-null.
        if (bankAccount == null || !detailsMatchMedia()) {
            // 要上传的文件; 页面的列表 mediaEntities 不变, 提交被拒后重试仍带已有文件
            List<MediaEntity> uploads = new ArrayList<>(mediaEntities);
            // Stored files are the entries with an empty local path, as loadExistingMedia builds
            // them.
            List<MediaEntity> existingEntities = new ArrayList<>();
            for (int i = 0; i < mediaEntities.size(); i++) {
                MediaEntity entity = mediaEntities.get(i);
                if (TextUtils.isEmpty(entity.getPath())) {
                    existingEntities.add(entity);
                }
            }
            if (!existingEntities.isEmpty()) {
                for (int i = 0; i < existingEntities.size(); i++) {
                    details.append(mediaEntities.get(i).getName()).append(",");
                }
                // When every entry is stored, nothing needs uploading, and the record is sent with
                // the joined names.
                if (mediaEntities.size() == existingEntities.size()) {
                    SingleSelectItem accountType = accountTypes.get(accountTypeIndex);
                    AuthorizationRecordItem authorizationRecordItem = new AuthorizationRecordItem();
                    authorizationRecordItem.BankName = bankItems.get(bankIndex).itemName;
                    authorizationRecordItem.BankID = bankItems.get(bankIndex).value;
                    //提交去掉空格
                    authorizationRecordItem.BAccount = etBankAccount.getText().toString().replace(" ", "");
                    authorizationRecordItem.BOpenAccount = etPayerName.getText().toString().trim();
                    authorizationRecordItem.BankType = accountType.value;
                    authorizationRecordItem.DeleteBankAcc = 0;
                    // Drops the trailing comma; for example "a.jpg,b.pdf," becomes "a.jpg,b.pdf".
                    authorizationRecordItem.Details = details.substring(0, details.length() - 1);
                    authorizationRecordItem.BankAuditId = 0;
                    if (bankAccount != null) {
                        authorizationRecordItem.BankAuditId = bankAccount.BankAuditId;
                    }
                    commitPresenter = new Trade0812Presenter(TradeAddBankAccountActivity.this);
                    commitPresenter.register();
                    commitPresenter.commitBankAccount(authorizationRecordItem, commitRequestCode);
                    // Returning here keeps the upload loop below from running.
                    return;
                }
                //有新上传的，需要先提交已经存在的图片文件路径，已经存在的直接提交，不需要上传,移出后再上传
                Iterator<MediaEntity> iterator = uploads.iterator();
                // Removal goes through the iterator, so the list can shrink while it is traversed
                // without a ConcurrentModificationException.
                while (iterator.hasNext()) {
                    MediaEntity entity = iterator.next();
                    if (TextUtils.isEmpty(entity.getPath())) {
                        iterator.remove();
                    }
                }
            }

            // uploads now holds only files with a local path, so the uploadedCount check below
            // compares against the number of uploads.
            for (int i = 0; i < uploads.size(); i++) {
                MediaEntity upload = uploads.get(i);
                String uploadPath = upload.getPath();
                String name = upload.getName();
                // The server file name is the upload prefix, then the current time in
                // milliseconds, then the original extension, so "scan.pdf" is sent as prefix +
                // millis + ".pdf".
                String fileName = NetUtils.getUploadFilePrefix(mContext) + System.currentTimeMillis() + "." + name.substring(name.lastIndexOf(".") + 1);
                // Long.decode accepts decimal, 0x-hex or leading-zero octal text and throws
                // NumberFormatException for anything else.
                OkHttpRequestManager.getInstance().uploadFile(mApp.uploadUrl, Long.decode(mApp.uploadUserId), uploadPath, fileName, new IRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            int code = object.optInt("errorCode");
                            String file = object.optString("fileName");
                            // Only errorCode 100 counts as success. Each success appends the
                            // returned file name; with two uploads, the first success makes the
                            // count 1 and the second makes it 2, equal to uploads.size(), which
                            // triggers the submit. Names are joined in the order the success
                            // callbacks arrive.
                            if (code == 100) {
                                uploadedCount++;
                                details.append(file).append(",");
                                if (uploadedCount == uploads.size()) {
                                    SingleSelectItem accountType = accountTypes.get(accountTypeIndex);
                                    AuthorizationRecordItem authorizationRecordItem = new AuthorizationRecordItem();
                                    authorizationRecordItem.BankName = bankItems.get(bankIndex).itemName;
                                    authorizationRecordItem.BankID = bankItems.get(bankIndex).value;
                                    //提交去掉空格
                                    authorizationRecordItem.BAccount = etBankAccount.getText().toString().replace(" ", "");
                                    authorizationRecordItem.BOpenAccount = etPayerName.getText().toString().trim();
                                    authorizationRecordItem.BankType = accountType.value;
                                    authorizationRecordItem.DeleteBankAcc = 0;
                                    authorizationRecordItem.Details = details.substring(0, details.length() - 1);
                                    authorizationRecordItem.BankAuditId = 0;
                                    if (bankAccount != null) {
                                        authorizationRecordItem.BankAuditId = bankAccount.BankAuditId;
                                    }
                                    commitPresenter = new Trade0812Presenter(TradeAddBankAccountActivity.this);
                                    commitPresenter.register();
                                    commitPresenter.commitBankAccount(authorizationRecordItem, commitRequestCode);
                                }
                            } else {
                                // Any other code hides the dialog; 201 gets its own message, and
                                // every other code gets a general upload error message.
                                dismissProgressDialog();
                                if (code == 201) {
                                    //未获取到上传文件
                                    ToastUtils.show("未获取到上传文件");
                                } else {
                                    ToastUtils.show("上传图片出错");
                                }
                            }
                        } catch (JSONException e) {
                            // A response that is not valid JSON is rethrown unchecked from inside
                            // the callback.
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // A transport failure hides the dialog and shows the error message;
                        // canCommit is unchanged, so the user can press commit again.
                        dismissProgressDialog();
                        ToastUtils.show("上传图片出错:" + error.getMessage());
                    }
                });
            }
        } else {
            // Unchanged files: the stored Details string, with its full paths, is sent without
            // being rebuilt.
            details.append(bankAccount.Details);
            //无新上传的，直接提交
            SingleSelectItem accountType = accountTypes.get(accountTypeIndex);
            AuthorizationRecordItem authorizationRecordItem = new AuthorizationRecordItem();
            authorizationRecordItem.BankName = bankItems.get(bankIndex).itemName;
            authorizationRecordItem.BankID = bankItems.get(bankIndex).value;
            //提交去掉空格
            authorizationRecordItem.BAccount = etBankAccount.getText().toString().replace(" ", "");
            authorizationRecordItem.BOpenAccount = etPayerName.getText().toString().trim();
            authorizationRecordItem.BankType = accountType.value;
            authorizationRecordItem.DeleteBankAcc = 0;
            // Nothing was appended with a trailing comma here, so the whole string is used.
            authorizationRecordItem.Details = details.toString();
            authorizationRecordItem.BankAuditId = 0;
            if (bankAccount != null) {
                authorizationRecordItem.BankAuditId = bankAccount.BankAuditId;
            }
            commitPresenter = new Trade0812Presenter(TradeAddBankAccountActivity.this);
            commitPresenter.register();
            commitPresenter.commitBankAccount(authorizationRecordItem, commitRequestCode);
        }
    }

    /**
     * Removes spaces, keeps at most 25 characters and puts a space after every fourth character
     * except the last. For example "1234567890" becomes "1234 5678 90", and 25 characters give six
     * spaces, 31 in all, which fits the LengthFilter(31) on the field.
     */
    private String formatBankAccount(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }

        String oldText = s.replace(" ", "");
        if (TextUtils.isEmpty(oldText)) {
            return "";
        }
        if (oldText.length() >= 25) {
            oldText = oldText.substring(0, 25);
        }

        // 格式化处理
        StringBuilder formattedText = new StringBuilder();
        for (int i = 1; i <= oldText.length(); i++) {
            formattedText.append(oldText.charAt(i - 1));
            if (i % 4 == 0 && i != oldText.length()) {
                formattedText.append(" ");
            }
        }
        return formattedText.toString();
    }

    /**
     * Accepts an inserted chunk only if every character is a digit, an ASCII letter, whitespace or
     * a parenthesis; returning "" drops the chunk, and null keeps it. A deletion passes an empty
     * source, which fails the + match, but "" is the same empty replacement, so deleting still
     * works.
     */
    private InputFilter bankAccountFilter = (source, start, end, dest, dstart, dend) -> {
        Pattern pattern = Pattern.compile("[0-9a-zA-Z(\\s)]+");
        String inputStr = source.toString();
        Matcher matcher = pattern.matcher(inputStr);
        if (!matcher.matches()) {
            return "";
        }
        return null;
    };

    /**
     * Keeps the text before the first character isCjkChar accepts, then trims it; for example "ABC
     * DEF 中文" gives "ABC DEF", and text that starts with such a character gives "".
     */
    private String trimBeforeCjk(String input) {
        if(TextUtils.isEmpty(input)){
            return "";
        }


        StringBuilder result = new StringBuilder();
        int length = input.length();

        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);

           if(isCjkChar(ch)){
               break;
           }else{
               result.append(ch);
           }
        }

        return result.toString().trim();
    }

    /**
     * Besides ideographs, this accepts general punctuation, CJK symbols and half- and full-width
     * forms, so an em dash or a full-width letter also ends the kept part in trimBeforeCjk.
     */
    private boolean isCjkChar(char ch) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);
        return unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION ||
                unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    private void initViews() {
        // bankAccount is set here, before initData checks it for edit mode.
        bankAccount = getIntent().getParcelableExtra("BankAccountItem");
        etPayerName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50),});
        etPayerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text counts as a payer name, including text made only of spaces;
                // commit trims it before sending.
                String et = editable.toString();
                if (TextUtils.isEmpty(et)) {
                    hasPayerName = false;
                } else {
                    hasPayerName = true;
                }
                updateCommitButton();
            }
        });
        // For a new record, the payer name is prefilled from the logged-in client's name, cut at
        // the first CJK-class character; in edit mode, fillFromBankAccount sets it instead.
        if (bankAccount == null) {
            String payerName = QLHKMobileApp.getInstance().accountInfo.mBasicInfo.ClientName;
            payerName = trimBeforeCjk(payerName);
            etPayerName.setText(payerName);
        }
        iv_back.setVisibility(View.VISIBLE);
        iv_setting.setVisibility(View.GONE);
        tv_title.setText("添加银行账户");
        // Three columns, one row for the three-file cap.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        int space = getResources().getDimensionPixelSize(R.dimen.SPACE_12);
        uploadAdapter = new UploadImgAdapter();
        recyclerView.addItemDecoration(new GridItemDecoration(space));
        recyclerView.setAdapter(uploadAdapter);
        uploadAdapter.setOnFooterClickListener(new UploadImgAdapter.OnFooterClickListener() {
            @Override
            public void onFooterClick() {
                showFileTypePicker();
            }

            @Override
            public void onDelete(MediaEntity entity) {
                // After removal, the positions above the deleted one shift down by one; deleting
                // position 1 from 0, 1, 2 leaves 0, 1.
                mediaEntities.remove(entity);
                for (int i = 0; i < mediaEntities.size(); i++) {
                    MediaEntity me = mediaEntities.get(i);
                    if (me.getPosition() > entity.getPosition()) {
                        me.setPosition(me.getPosition() - 1);
                    }
                }
                uploadAdapter.setMediaList(mediaEntities);
                if (mediaEntities.isEmpty()) {
                    hasMedia = false;
                } else {
                    hasMedia = true;
                }
                updateCommitButton();
            }
        });

        // The character filter runs first, then the 31-character cap, which fits the longest
        // formatted value of 25 characters plus 6 spaces.
        etBankAccount.setFilters(new InputFilter[]{bankAccountFilter, new InputFilter.LengthFilter(31)});
        etBankAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String et = editable.toString();
                if (TextUtils.isEmpty(et)) {
                    hasBankAccount = false;
                } else {
                    hasBankAccount = true;
                    //处理空格，以4位分区
                    String newAccout = formatBankAccount(et);
                    // setText re-enters this watcher; on the second pass the text already equals
                    // its formatted form, so it stops, and the cursor is put at the end.
                    if (!TextUtils.equals(et, newAccout)) {
                        etBankAccount.setText(newAccout);
                        etBankAccount.setSelection(newAccout.length());
                    }
                }
                updateCommitButton();
            }
        });
    }

    /**
     * Keeps the grid at three by dropping the oldest entry first; [a, b, c] plus d gives [b, c,
     * d]. loadExistingMedia adds without this check.
     */
    private void addMedia(MediaEntity mediaEntity) {
        if (mediaEntities.size() == 3) {
            mediaEntities.remove(0);
        }
        mediaEntities.add(mediaEntity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The answer from TradeSearchBankActivity: result code 200 carries the chosen index into
        // bankItems under "position", and the current index is the default. The old selection is
        // cleared first, so only one item is marked.
        if (requestCode == 100 && resultCode == 200) {
            if (bankIndex != -1) {
                bankItems.get(bankIndex).isSelected = false;
            }
            hasBank = true;
            bankIndex = data.getIntExtra("position", bankIndex);
            SingleSelectItem selectedItem = bankItems.get(bankIndex);
            selectedItem.isSelected = true;
            tvPayBank.setText(selectedItem.itemName);
            tvPayBank.setTextColor(ContextCompat.getColor(this, R.color.qlBlack));
            updateCommitButton();
        }
        // Several picks arrive in ClipData, of which only the first three are read; a single pick
        // arrives in getData.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data != null) {
                List<Uri> uris = new ArrayList<>();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    int itemCount = clipData.getItemCount();
                    if (itemCount > 3) {
                        itemCount = 3;
                    }
                    for (int i = 0; i < itemCount; i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        uris.add(uri);
                    }
                } else {
                    Uri uri = data.getData();
                    uris.add(uri);
                }
                List<MediaEntity> entities = new ArrayList<>();
                for (int i = 0; i < uris.size(); i++) {
                    Uri uri = uris.get(i);
                    MediaEntity entity = new MediaEntity();
                    entity.setPdf(true);
                    entity.setUri(uri);
                    // A local path is set, so commit treats these as new files to upload.
                    entity.setPath(FileUtils.getPath(this, uri));
                    entity.setName(FileUtils.getFileName(this, uri));
                    entities.add(entity);
                }
                for (MediaEntity mediaEntity : entities) {
                    addMedia(mediaEntity);
                }
                uploadAdapter.setMediaList(mediaEntities);
                hasMedia = true;
                updateCommitButton();
            }
        }
    }

    private boolean hasMedia;
    private boolean hasBank;
    private boolean hasPayerName;
    private boolean hasBankAccount;
    private boolean hasAccountType;

    /**
     * Submitting needs all five flags; the background only shows the state, and onClick checks
     * canCommit itself.
     */
    private void updateCommitButton() {
        if (hasMedia && hasBankAccount && hasPayerName && hasAccountType && hasBank) {
            //可提交
            canCommit = true;
        } else {
            //禁止提交
            canCommit = false;
        }
        // Skips the styling while the button view is still unbound.
        if (btnCommit != null) {
            if (canCommit) {
                btnCommit.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_red_corner5));
            } else {
                btnCommit.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_gray_corner5));
            }
        }
    }

    /**
     * Each option pairs a label with a value; the value is matched against BankType when editing
     * and sent as BankType on submit.
     */
    private void initAccountTypes() {
        accountTypes.add(new SingleSelectItem("综合账户", "254"));
        accountTypes.add(new SingleSelectItem("人民币账户", "1"));
        accountTypes.add(new SingleSelectItem("港元账户", "4"));
        accountTypes.add(new SingleSelectItem("美元账户", "2"));
    }

    @OnClick({R2.id.iv_back, R2.id.btnCommit, R2.id.tvShowExample, R2.id.ivPayBank, R2.id.llAccountType, R2.id.tvPayBank})
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.btnCommit) {
            if (canCommit) {
                commit();
            }
        } else if (v.getId() == R.id.tvShowExample) {
            EDDAExampleDialog dialog = new EDDAExampleDialog(TradeAddBankAccountActivity.this);
            dialog.show();
        } else if (v.getId() == R.id.ivPayBank) {
            // An empty list means either that the bank list has not loaded or that no bank has
            // BankAddState 1.
            if (bankItems.isEmpty()) {
                showHintDialogByTitle(TradeAddBankAccountActivity.this, "提示","无银行数据");
                return;
            }
            TopCornerBottomSheetDialogFragment dialog = TopCornerBottomSheetDialogFragment.newInstance(bankItems, "银行名称");
            dialog.show(getSupportFragmentManager(), "BankName");
            dialog.setOnItemClickListener((position) -> {
                if (bankIndex != -1) {
                    bankItems.get(bankIndex).isSelected = false;
                }
                hasBank = true;
                bankIndex = position;
                SingleSelectItem selectedItem = bankItems.get(bankIndex);
                selectedItem.isSelected = true;
                tvPayBank.setText(selectedItem.itemName);
                tvPayBank.setTextColor(ContextCompat.getColor(this, R.color.qlBlack));
                dialog.dismiss();
                updateCommitButton();
            });
        } else if (v.getId() == R.id.llAccountType) {
            TopCornerBottomSheetDialogFragment dialog = TopCornerBottomSheetDialogFragment.newInstance(accountTypes, "账户类型");
            dialog.show(getSupportFragmentManager(), "AccountType");
            dialog.setOnItemClickListener((position) -> {
                if (accountTypeIndex != -1) {
                    accountTypes.get(accountTypeIndex).isSelected = false;
                }
                hasAccountType = true;
                accountTypeIndex = position;
                SingleSelectItem selectedItem = accountTypes.get(accountTypeIndex);
                selectedItem.isSelected = true;
                tvAccountType.setText(selectedItem.itemName);
                tvAccountType.setTextColor(ContextCompat.getColor(this, R.color.qlBlack));
                dialog.dismiss();
                updateCommitButton();
            });
        } else if (v.getId() == R.id.tvPayBank) {
            //搜索银行
            Intent intent = new Intent(this, TradeSearchBankActivity.class);
            // The raw cast works because bankItems is created as an ArrayList;
            // TradeSearchBankActivity returns a position in this same order.
            intent.putParcelableArrayListExtra("BankList", (ArrayList) bankItems);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Assumes initData created the presenter.
        bankListPresenter.unregister();
        if (commitPresenter != null) {
            commitPresenter.unregister();
        }
    }

    /**
     * Keeps only banks with BankAddState 1 and sorts them by name using String.compareTo, which is
     * not locale-aware. bankIndex then refers to this sorted order, and in edit mode it is set to
     * the stored BankID, which then counts as the chosen bank.
     */
    @Override
    public void onBankListLoaded(List<BankListBean> items, int requestCode) {
        if (requestCode == 10) {
            bankItems.clear();
            bankBeans.clear();
            for (int j = 0; j < items.size(); j++) {
                BankListBean bank = items.get(j);
                if (bank.BankAddState == 1) {
                    bankBeans.add(bank);
                }
            }
            Collections.sort(bankBeans, (bean1, bean2) -> bean1.BankName.compareTo(bean2.BankName));

            for (int i = 0; i < bankBeans.size(); i++) {
                BankListBean bankTemp = bankBeans.get(i);
                SingleSelectItem item = new SingleSelectItem(bankTemp.BankName, bankTemp.BankID);
                bankItems.add(item);
                // The stored bank is found by BankID, not by name, so a renamed bank still
                // matches.
                if (bankAccount != null && TextUtils.equals(bankAccount.BankID, bankTemp.BankID)) {
                    item.isSelected = true;
                    bankIndex = i;
                    hasBank = true;
                }
            }
            // Called after the lists are rebuilt, because hasBank may have just turned true.
            updateCommitButton();
        }
    }

    @Override
    public void onCommitSuccess(int requestCode) {
        // Reset again so that a later commit on this screen starts from zero.
        uploadedCount = 0;
        if (requestCode == commitRequestCode) {
            // The presenter is dropped after each answer; the next commit registers a new one.
            commitPresenter.unregister();
            dismissProgressDialog();
            Intent intent = new Intent(this, TradeEDDACommitSuccessActivity.class);
            // Opens the confirmation screen without finishing this activity.
            intent.putExtra("type", 0);
            startActivity(intent);
        }
    }

    @Override
    public void onCommitFailed(String errorMsg, int requestCode) {
        uploadedCount = 0;
        if (requestCode == commitRequestCode) {
            commitPresenter.unregister();
            dismissProgressDialog();
            // The form stays filled and canCommit is unchanged, so pressing commit retries through
            // the same three paths.
            ToastUtils.show(errorMsg);
        }
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(errorMsg);
    }
}

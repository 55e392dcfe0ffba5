/*
 * Builds the "mine" profile page: a header showing login state, account, nickname and avatar,
 * above a menu list whose rows are read from the app's ini configuration. setupViews builds the
 * menu once. onResume, onHiddenChanged and UpdateUiEvent then call updateLoginState, which shows
 * or hides the login-only rows and a logout view appended below the menu. onResume also re-skins
 * the row icons and polls for unread IM messages. Changing the avatar takes two activity round
 * trips: pick or capture, then crop, then upload. The fields imagePath, cropFile and mediaStoreUri
 * carry state between those round trips.
 */
package com.obnonia.wealth.main;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.feng.skin.manager.loader.SkinManager;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlgHqApp;
import com.obnonia.wealth.common.utils.PageUtils;
import com.obnonia.wealth.common.utils.WebFileChooseUtil;
import com.obnonia.wealth.hq.bean.SheetItem;
import com.obnonia.wealth.hq.bean.jsonbean.CheckIMInfo;
import com.obnonia.wealth.hq.bean.jsonbean.UploadAvatarResp;
import com.obnonia.wealth.hq.event.UpdateUiEvent;
import com.obnonia.wealth.hq.login.LoginManager;
import com.obnonia.wealth.hq.newlogin.TokenManager;
import com.obnonia.wealth.hq.newlogin.UserManager;
import com.obnonia.wealth.hq.utils.CheckImUtil;
import com.obnonia.wealth.hq.utils.ContactUsUtils;
import com.obnonia.wealth.hq.widget.SingleChoiceIosDialog;
import com.obnonia.wealth.manager.HQmenuAuthManager;
import com.gallenor.base.base.BaseFragment;
import com.gallenor.base.http.IRequestCallback;
import com.gallenor.base.http.RequestFactory;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.utils.MIniFile;
import com.gallenor.base.utils.QLSpUtils;
import com.gallenor.base.utils.STD;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nwdstock.niwodai.com.router.ICallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {
    private static final String TAG = MineFragment.class.getSimpleName();

    /**
     * These views are filled in by ButterKnife binding. Every method that touches them assumes the
     * fragment's view exists.
     */
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.ll_group)
    LinearLayout llGroup;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.btn_log_reg)
    Button btnLogReg;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_ql_notice)
    TextView tvQlNotice;
    @BindView(R.id.ll_header)
    LinearLayout llHeader;
    /**
     * Request code shared by both the camera and the gallery launch, because both go through
     * startImageIntent. onActivityResult therefore treats them as one case.
     */
    private static final int ACTION_REQUEST_CAMERA = 100;
    /**
     * Request code for the crop step. Its result leads to the upload.
     */
    private static final int ACTION_REQUEST_CROP = 200;
    /**
     * Filled lazily on the first avatar tap, and only while empty, so repeated taps do not add
     * duplicate "take photo" and "from album" entries.
     */
    private List<SheetItem> sheetItems = new ArrayList<>();
    /**
     * Each row field is assigned by buildMenuItems only when the config has a row with a matching
     * label, and stays null otherwise. That is why onResume, updateLoginState and updateImStatus
     * null-check them before use.
     */
    private MineItemView networkItem;
    private MineItemView aboutItem;
    private MineItemView passwordItem;
    private MineItemView orderCenterItem;
    private MineItemView serviceItem;
    private MineItemView skinItem;
    private MineItemView privacyItem;
    private MineItemView userAgreementItem;
    private MineItemView homeItem;
    private MineItemView valueAddedItem;
    private MineItemView alertItem;
    private MineItemView afterHoursItem;
    private MineItemView maLineItem;
    /**
     * Created on the first logged-in render and added after the menu rows. Later renders only
     * toggle its visibility.
     */
    private LoginedView loginedView;

    /**
     * cameraDir is resolved once by startImageIntent and then reused. imagePath is first the
     * planned capture file; a gallery pick replaces it with the picked image's path.
     */
    private String cameraDir;
    private String imagePath;

    /**
     * On APIs below 30 the crop result is written to cropFile directly. On API 30 and above it is
     * written to the MediaStore row in mediaStoreUri, which createImageFile sets as a side effect.
     */
    private File cropFile;
    private Uri mediaStoreUri;

    private void openCamera() {
        // Goes through the same launcher as the gallery pick. The capture output path is therefore
        // planned in startImageIntent and read back in onActivityResult.
        startImageIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    private File getExternalDir() {
        // If getExternalFilesDir yields null, the resulting exception is caught in
        // createImageFile, which then returns null.
        return getActivity().getExternalFilesDir(null).getAbsoluteFile();
    }

    private void buildMenuItems() {
        // The skin state is read once and handed to every row. Rows built here keep that styling
        // until onResume resets their icons.
        boolean isNightMode = SkinManager.getInstance().isExternalSkin();
        // Clears earlier rows so that a rebuild does not append a second copy of the menu.
        llGroup.removeAllViews();

        MIniFile file = QlgHqApp.getInstance().getMIniFile();
        // The row count comes from key "num" in section "mine". A missing key gives 0 and an empty
        // menu.
        int n = file.readInt("mine", "num", 0);
        for (int i = 0; i < n; i++) {
            SetInfo info = new SetInfo();
            // Rows are stored under keys "c0" to "c(n-1)" as comma-separated records. The label is
            // read as field 1 and the id as field 2, numbered as STD numbers them.
            String data = file.readString("mine", "c" + i, "");
            info.name = STD.getField(data, 1, ',');
            info.id = STD.getIntField(data, 2, ',');
            // Labels are matched by substring, and the first matching branch wins, so the order of
            // these branches decides which field a row lands in. If two config rows match the same
            // branch, the field keeps only the last one.
            if (info.name.contains("换肤")) {
                skinItem = new MineItemView(mContext);
                skinItem.setData(info, isNightMode);
                skinItem.setOnClickListener(new OnItemListener(info));
                llGroup.addView(skinItem);
            } else if (info.name.contains("关于")) {
                aboutItem = new MineItemView(mContext);
                aboutItem.setData(info, isNightMode);
                aboutItem.setOnClickListener(new OnItemListener(info));
                llGroup.addView(aboutItem);
            } else if (info.name.contains("主站")) {
                homeItem = new MineItemView(mContext);
                homeItem.setData(info, isNightMode);
                homeItem.setOnClickListener(new OnItemListener(info));
                llGroup.addView(homeItem);
            } else if (info.name.contains("网络")) {
                networkItem = new MineItemView(mContext);
                networkItem.setData(info, isNightMode);
                networkItem.setOnClickListener(new OnItemListener(info));
                llGroup.addView(networkItem);
            } else if (info.name.contains("密码")) {
                passwordItem = new MineItemView(mContext);
                passwordItem.setData(info, isNightMode);
                passwordItem.setOnClickListener(new OnItemListener(info));
                llGroup.addView(passwordItem);
            } else if (info.name.contains("订单中心")) {
                orderCenterItem = new MineItemView(mContext);
                orderCenterItem.setData(info, isNightMode);
                orderCenterItem.setOnClickListener(new OnItemListener(info));
                llGroup.addView(orderCenterItem);
            } else if (info.name.contains("联系客服")) {
                serviceItem = new MineItemView(mContext);
                serviceItem.setData(info, isNightMode);
                // The contact row also shows the phone number string as a blue right-hand label,
                // the same number that is dialled when IM is not available.
                serviceItem.setRightLabel(getString(R.string.ql_phone), R.color.btn_blue_text_seletor);
                serviceItem.setOnClickListener(new OnItemListener(info));
                llGroup.addView(serviceItem);
            } else if (info.name.contains("增值")) {
                valueAddedItem = new MineItemView(mContext);
                valueAddedItem.setData(info, isNightMode);
                valueAddedItem.setOnClickListener(new OnItemListener(info));
                llGroup.addView(valueAddedItem);
            } else if (info.name.contains("自选股预警设置")) {
                alertItem = new MineItemView(mContext);
                alertItem.setData(info, isNightMode);
                alertItem.setOnClickListener(new OnItemListener(info));
                llGroup.addView(alertItem);
            } else if (info.name.contains("盘后分时")) {
                afterHoursItem = new MineItemView(mContext);
                afterHoursItem.setData(info, isNightMode);
                // This row gets no click listener, because its state is driven by the switch set
                // up here. OnItemListener also ignores this label.
                afterHoursItem.setIvSwithState();
                llGroup.addView(afterHoursItem);
            } else if (info.name.contains("隐私协议")) {
                privacyItem = new MineItemView(mContext);
                privacyItem.setData(info, isNightMode);
                privacyItem.setOnClickListener(new OnItemListener(info));
                llGroup.addView(privacyItem);
            } else if (info.name.contains("用户协议")) {
                userAgreementItem = new MineItemView(mContext);
                userAgreementItem.setData(info, isNightMode);
                userAgreementItem.setOnClickListener(new OnItemListener(info));
                llGroup.addView(userAgreementItem);
            } else if (info.name.contains("均线设置")) {
                maLineItem = new MineItemView(mContext);
                maLineItem.setData(info, isNightMode);
                maLineItem.setOnClickListener(new OnItemListener(info));
                llGroup.addView(maLineItem);
            } else {
                MineItemView commonItemView = new MineItemView(mContext);
                commonItemView.setData(info, isNightMode);
                commonItemView.setOnClickListener(new OnItemListener(info));
                llGroup.addView(commonItemView);
            }
        }
    }

    /**
     * Loads the stored head image URL, centre-cropped, into ivAvatar. The drawable is assigned
     * only when it is ready, so updateLoginState sets the default image first. The upload success
     * path calls this again after saving the new URL.
     */
    private void loadAvatar() {
        // 使用Glide加载网络图片
        DrawableTypeRequest<String> request = Glide.with(mContext).load(UserManager.getInstance().getHeadUrl());
        request.centerCrop();
        request.placeholder(R.mipmap.default_avator);

        request.into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                ivAvatar.setImageDrawable(glideDrawable);
            }
        });
    }

    /**
     * Routes a row click by checking its label and id in a fixed order. The earlier checks take
     * precedence, and anything unmatched opens an activity chosen by id.
     */
    private class OnItemListener implements View.OnClickListener {

        private SetInfo info;

        public OnItemListener(SetInfo info) {
            this.info = info;
        }

        @Override
        public void onClick(View view) {
            if (info.name.contains("盘后分时")) { //判断当前view是否是盘后分时
                // 盘后分时由开关控制，点击不做处理
            } else if (info.name.contains("修改密码")) {
                PageUtils.openH5(mContext, "修改密码", "#/changePwd", false);
            } else if (info.name.contains("隐私协议")) {
                PageUtils.startActivity(mContext, PrivacyActivity.class, "隐私协议");
            } else if (MineUtils.isMallCenter(info.id)) {
                PageUtils.openH5(mContext, null, "#/mall/center?reLogin=1", true);
            } else if (info.name.contains("增值")) {
                PageUtils.openH5(mContext, null, "#/product/list", true);
            } else {
                // The contact row always returns from inside this block. It either opens the IM
                // page or dials the phone, and never reaches the generic intent below.
                if (info.name.contains("联系客服")) { //判断是否是联系客服

                    // The IM web page is used only when the app's new-service flag and the IM menu
                    // permission are both set. Otherwise the phone number is dialled.
                    if (QlgHqApp.getInstance().isNewService && HQmenuAuthManager.hasImAuth()) {
                        try {
                            String userId = UserManager.getInstance().getUserId();
                            // The user id is URL-encoded as UTF-8 so that characters such as '&'
                            // or spaces do not break the query string.
                            String encode = URLEncoder.encode(userId, "utf-8");

                            String headurl = UserManager.getInstance().getHeadUrl();
                            // A head URL of 23 characters or fewer, or an empty one, is sent as an
                            // empty headurl parameter.
                            if (!TextUtils.isEmpty(headurl) && headurl.length() > 23) {
                                headurl = headurl.substring(23);
                            } else {
                                headurl = "";
                            }
                            String url;
                            // The test-server flag selects which chat host is opened.
                            if (QlgHqApp.getInstance().isTestServer()) {
                                url = String.format("http://ctd1.stockdev.example:1808/im-h5/#/?username=%s&headurl=%s", encode, headurl);
                            } else {
                                url = String.format("http://im.stockapp.example:8000/#/?username=%s&headurl=%s", encode, headurl);
                            }

                            PageUtils.openUrl(mContext, url);
                            // Opening the chat clears the unread badge locally, without waiting
                            // for the next checkUnreadIm poll.
                            updateImStatus(false);
                        } catch (UnsupportedEncodingException e) {
                            QlgLog.error(TAG, e.toString());
                        }
                        return;
                    } else {
                        new ContactUsUtils(getActivity()).callPhone(getString(R.string.ql_phone));
                        return;
                    }
                }

                // Generic fallback. MineUtils maps the row id to an activity class, and the label
                // is passed under the "label" extra.
                Intent intent = new Intent(mContext, MineUtils.getTargetClass(info.id));
                intent.putExtra("label", info.name);
                startActivity(intent);
            }
        }
    }


    @OnClick(R.id.tv_nick)
    public void editNick() {
        // The text is whatever updateLoginState displayed, so a logged-in user with no nickname
        // gets the placeholder word pre-filled in the dialog.
        String nick = tvNick.getText().toString();
        EditNickDialog dialog = new EditNickDialog(mContext);
        dialog.builder();
        if (!TextUtils.isEmpty(nick)) {
            dialog.setNick(nick);
        }

        dialog.setOnEditNickListener(new EditNickDialog.OnEditNickListener() {
            @Override
            public void onEditNick(final String nick) {
                // An empty entry is rejected with a toast and no request is sent.
                if (TextUtils.isEmpty(nick)) {
                    Toast.makeText(mContext, "请输入昵称", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> maps = new HashMap<>();
                    maps.put("userId", UserManager.getInstance().getUserId());
                    maps.put("nickName", nick);
                    // A network failure is only logged. The displayed nickname stays unchanged and
                    // the user sees no message.
                    RequestFactory.getInstance().post("https://www.stockapp.example/SecurityInterface/UpdateUserNickName.ashx", maps, new IRequestCallback() {
                        @Override
                        public void onFailure(Throwable throwable) {
                            QlgLog.debug(TAG, "onFailure");
                        }

                        @Override
                        public void onSuccess(String data) {
                            // 服务器答 Code 100 才算修改成功 (与上传头像的答复同样格式)
                            UploadAvatarResp resp = new Gson().fromJson(data, UploadAvatarResp.class);
                            // The null check covers an empty body, for which Gson returns null.
                            // Anything other than Code 100 shows the failure toast.
                            if (resp != null && resp.Code == 100) {
                                tvNick.setText(nick);
                                // The new nickname is saved in UserManager so that later
                                // updateLoginState calls show it instead of the old value.
                                UserManager.getInstance().setNickName(nick);
                            } else {
                                showToast("昵称修改失败");
                            }
                        }
                    });
                }
            }
        });

        dialog.show();
    }

    @OnClick(R.id.btn_log_reg)
    public void clickLoginRegister() {
        PageUtils.startLogin(mContext);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QlgLog.debug(TAG, "onActivityResult--->resultCode:" + resultCode + "  requestCode:" + requestCode);
        try {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == ACTION_REQUEST_CAMERA) { // 拍照或相册选择的图片
                    Uri uri = null;
                    // A camera capture that used EXTRA_OUTPUT can return no data, and then the
                    // imagePath planned in startImageIntent is used. A gallery pick returns a URI:
                    // a content URI is resolved to a file path through MediaStore, and any other
                    // URI uses its path directly.
                    if (data != null) {
                        uri = data.getData();
                        if (uri != null) {
                            String t = uri.toString();
                            if (t.startsWith("content")) {
                                imagePath = getPathFromUri(uri);
                            } else {
                                imagePath = uri.getPath();
                            }
                        }
                    }
                    // If no file exists at the path, the crop step is skipped silently.
                    File imageFile = new File(imagePath);
                    if (imageFile.exists()) {
                        cropImage(Uri.fromFile(new File(imagePath)));
                    }
                } else if (requestCode == ACTION_REQUEST_CROP) { // 裁剪后的图片
                    // cropFile is null when createImageFile failed, and then the result is ignored
                    // and nothing is uploaded.
                    if (cropFile != null) {
                        if (cropFile.getAbsolutePath() != null) {
                            // This API-30 split mirrors the one in cropImage. On API 30 and above
                            // the cropped image was written to the MediaStore row, so its file
                            // path is looked up from mediaStoreUri before the upload.
                            if (Build.VERSION.SDK_INT >= 30) {
                                if (mediaStoreUri != null) {
                                    cropFile = getFileFromUri(getActivity(), mediaStoreUri);
                                    uploadAvatarFile(cropFile);
                                }
                            } else {
                                uploadAvatarFile(cropFile);
                            }

                        }
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "取消头像上传", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e1) {
            QlgLog.error(TAG, e1.toString());
        }
    }

    /**
     * Delivered on the main thread, so updateLoginState can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateUiEvent event) {
        QlgLog.debug(TAG, "网络重连");
        updateLoginState(LoginManager.getInstance().isLogined());
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateLoginState(LoginManager.getInstance().isLogined());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Reacts only to the request code used by WebFileChooseUtil, and looks only at the
            // first permission's result. An empty result array throws, and the exception is caught
            // and logged.
            if (requestCode == WebFileChooseUtil.REQUEST_PERMISSIONS) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    showToast("请前往权限管理授权存储权限,否则不支持头像保存!");
                }
            }
        } catch (Exception e) {
            QlgLog.error(TAG, e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkUnreadIm();
        llHeader.setBackgroundColor(SkinManager.getInstance().getColor(R.color.qlColorTitle));
        updateLoginState(LoginManager.getInstance().isLogined());
        boolean isNight = SkinManager.getInstance().isExternalSkin();
        if (skinItem != null) {
            // The label text follows the "skin_style" preference, while the icon follows
            // SkinManager's current external-skin state.
            boolean newStyle = QLSpUtils.getInstance().getBoolean("skin_style");
            skinItem.setRightLabel(getString(newStyle ? R.string.skin_black : R.string.skin_white));
            skinItem.setIcon(isNight ? R.mipmap.mine_skin_black : R.mipmap.mine_skin_white);
        }
        if (homeItem != null) {
            homeItem.setIcon(isNight ? R.mipmap.mine_setting_black : R.mipmap.mine_setting_white);
        }
        if (networkItem != null) {
            networkItem.setIcon(isNight ? R.mipmap.mine_net_black : R.mipmap.mine_net_white);
        }
        if (aboutItem != null) {
            aboutItem.setIcon(isNight ? R.mipmap.mine_version_black : R.mipmap.mine_version_white);
        }
        if (passwordItem != null) {
            passwordItem.setIcon(isNight ? R.mipmap.mine_pwd_black : R.mipmap.mine_pwd_white);
        }
        if (serviceItem != null) {
            serviceItem.setIcon(isNight ? R.mipmap.mine_service_black : R.mipmap.mine_service_white);
        }
        if (orderCenterItem != null) {
            orderCenterItem.setIcon(isNight ? R.mipmap.mine_order_center_black : R.mipmap.mine_order_center_white);
        }
        if (valueAddedItem != null) {
            valueAddedItem.setIcon(isNight ? R.mipmap.mine_incr_black : R.mipmap.mine_incr_white);
        }
        if (alertItem != null) {
            alertItem.setIcon(isNight ? R.mipmap.mine_zxgyj_black : R.mipmap.mine_zxgyj_white);
        }
        if (afterHoursItem != null) {
            afterHoursItem.setIcon(isNight ? R.mipmap.mine_fenshi_black : R.mipmap.mine_fenshi_white);
        }
        if (privacyItem != null) {
            privacyItem.setIcon(isNight ? R.mipmap.mine_privacy_black : R.mipmap.mine_privacy_white);
        }
        if (userAgreementItem != null) {
            userAgreementItem.setIcon(isNight ? R.mipmap.mine_user_black : R.mipmap.mine_user_white);
        }
        if (maLineItem != null) {
            maLineItem.setIcon(isNight ? R.mipmap.mine_kline_black : R.mipmap.mine_kline_white);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_mine;
    }

    @Override
    protected void setupViews() {
        if (QlgHqApp.getInstance().brokerId == 209) {
            tvQlNotice.setVisibility(View.VISIBLE);
        } else {
            tvQlNotice.setVisibility(View.GONE);
        }
        // Called once per view setup. Everything else only updates the rows it creates here.
        buildMenuItems();
    }

    @OnClick(R.id.iv_avatar)
    public void uploadAvatar() {
        if (!LoginManager.getInstance().isLogined()) {
            return;
        }

        WebFileChooseUtil.checkPermissions(getActivity(), new ICallback() {
            @Override
            public void onFail(final String jsonArgs) {
                showToast("请前往权限管理授权存储/相机权限,否则不支持头像保存!");
            }

            @Override
            public void onSuccess(String jsonArgs) {
                // Position 0 is the camera option and every other position is the gallery,
                // matching the order in which these entries are added.
                if (sheetItems.size() == 0) {
                    sheetItems.add(new SheetItem("拍照"));
                    sheetItems.add(new SheetItem("从相册选择"));
                }
                SingleChoiceIosDialog dialog = new SingleChoiceIosDialog(mContext);
                dialog.builder();
                dialog.setItems(sheetItems, new SingleChoiceIosDialog.OnSheetItemClickListener() {
                    @Override
                    public void onItemClick(int position, SheetItem item) {
                        checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (position == 0) { // 拍照
                            openCamera();
                        } else {
                            pickImageFromGallery(); // 从相册选择
                        }
                    }
                });
                dialog.show();
            }
        });

    }


    /**
     * Does nothing when the config has no contact row, since the unread badge lives only on that
     * row.
     */
    private void updateImStatus(boolean unread) {
        if (serviceItem != null) {
            serviceItem.setIMStatus(unread);
        }
    }

    /**
     * While the fragment is hidden nothing is rendered. onHiddenChanged calls this again once the
     * fragment is shown.
     */
    private void updateLoginState(boolean isLogined) {
        if (isHidden()) {
            return;
        }
        // 先加载默认头像
        ivAvatar.setImageResource(R.mipmap.default_avator);
        tvNick.setVisibility(isLogined ? View.VISIBLE : View.GONE);
        tvAccount.setVisibility(isLogined ? View.VISIBLE : View.GONE);
        btnLogReg.setVisibility(isLogined ? View.GONE : View.VISIBLE);
        if (isLogined) {
            tvAccount.setText("行情账号:" + UserManager.getInstance().getUserId());
            String nick = UserManager.getInstance().getNickName();
            tvNick.setText(TextUtils.isEmpty(nick) ? "昵称" : nick);
            loadAvatar();

            // The logout view is added only once and then toggled, so repeated logged-in renders
            // do not stack copies under the menu. Its logout action clears the token and
            // re-renders with false directly instead of asking LoginManager again.
            if (loginedView == null) {
                loginedView = new LoginedView(mContext);
                loginedView.setOnLogoutListener(() -> {
                    TokenManager.getInstance().clearToken();
                    updateLoginState(false);
                });
                llGroup.addView(loginedView);
            } else {
                loginedView.setVisibility(View.VISIBLE);
            }
        } else {
            if (loginedView != null) {
                loginedView.setVisibility(View.GONE);
            }
        }
        // These three rows are only for logged-in users. They are shown or hidden every time the
        // login state is rendered.
        if (passwordItem != null) {
            passwordItem.setVisibility(isLogined ? View.VISIBLE : View.GONE);
        }
        if (orderCenterItem != null) {
            orderCenterItem.setVisibility(isLogined ? View.VISIBLE : View.GONE);
        }
        if (alertItem != null) {
            alertItem.setVisibility(isLogined ? View.VISIBLE : View.GONE);
        }

    }


    /**
     * Returns true only when the permission is currently granted. It never requests the
     * permission.
     */
    public boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /*
     * 裁剪图片操作
     * */
    private void cropImage(Uri uri) {
        // createImageFile must run first, because on API 30 and above it also sets mediaStoreUri,
        // which is used below as the crop output.
        cropFile = createImageFile(getActivity(), true);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.putExtra("crop", "true");
        // Asks for a 1:1 crop scaled to 200 by 200 pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);

        // With return-data false, the cropped image goes to EXTRA_OUTPUT instead of being returned
        // in the intent. This is why the crop result handler reads the file and ignores the
        // returned data.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        intent.setDataAndType(uri, "image/*");

        // 适配Android 11及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mediaStoreUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        }
        startActivityForResult(intent, ACTION_REQUEST_CROP);
    }

    private void pickImageFromGallery() {
        // EXTRA_LOCAL_ONLY limits the picker to images already on the device. startImageIntent
        // then adds an output extra and the shared request code.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startImageIntent(intent);
    }

    /**
     * Launches a camera or gallery intent with a planned output file and ACTION_REQUEST_CAMERA.
     * Any exception during setup or launch, such as no matching activity, is logged and shown as a
     * toast.
     */
    private void startImageIntent(Intent intent) {
        try {
            File file = new File(Environment.getExternalStorageDirectory() + "/Images");
            if (!file.exists()) {
                file.mkdirs();
            }

            // The camera folder is looked up once and cached. It prefers DCIM/Camera, then
            // DCIM/camera, and falls back to DCIM itself when neither exists.
            if (TextUtils.isEmpty(cameraDir)) {
                String path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM) + "/Camera/";
                cameraDir = path;
                File tmpFile = new File(path);
                if (!tmpFile.exists()) {
                    path = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM) + "/camera/";
                    cameraDir = path;
                    tmpFile = new File(path);
                    if (!tmpFile.exists()) {
                        path = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM) + "/";
                        cameraDir = path;
                    }
                }
            }
            // The file name is the current millisecond count plus ".jpg", for example cameraDir
            // followed by "1712345678901.jpg". onActivityResult reads this path back when the
            // result carries no URI.
            imagePath = cameraDir + System.currentTimeMillis() + ".jpg";

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
            // 调用startActivityForResult()方法开始获取图片
            startActivityForResult(intent, ACTION_REQUEST_CAMERA);
        } catch(Exception e) {
            QlgLog.error(TAG, e.toString());
            showToast("无法打开相机或相册");
        }
    }

    /**
     * Queries the URI and returns the DATA column of the first row. It returns an empty string
     * when the query gives no cursor, and the cursor is closed in every case.
     */
    public String getPathFromUri(Uri uri) {
        String path = "";
        Cursor cursor = getActivity().getContentResolver().query(uri, null,
                null, null, null);
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                path = cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }
        return path;
    }


    // 上传头像的方法
    public void uploadAvatarFile(File file) {
        // A null file, for example from a MediaStore lookup that found no row, is ignored without
        // any message.
        if(file==null){
            return;
        }
        try {
            Map<String, String> maps = new HashMap<>();
            maps.put("userId", UserManager.getInstance().getUserId());
            maps.put("version", "2");
            // The upload endpoint is read from the ini key "url" in section "headurl", with the
            // constant as the default when that key is missing.
            String apiUrl = QlgHqApp.getInstance().getMIniFile().readString("headurl", "url", "https://www.stockapp.example/SecurityInterface/UpdateUserProfile.ashx");
            RequestFactory.getInstance().uploadFile(apiUrl, maps, file, new IRequestCallback() {
                @Override
                public void onFailure(Throwable throwable) {
                    showToast("头像上传失败");
                }

                @Override
                public void onSuccess(String data) {
                    try {
                        UploadAvatarResp uploadAvatarResp = new Gson().fromJson(data, UploadAvatarResp.class);
                        // Only Code 100 counts as success. The returned ImgUrl is then saved as
                        // the head URL and loaded into the avatar view.
                        if (uploadAvatarResp.Code == 100) {
                            showToast("头像上传成功");
                            // 更新登录信息
                            UserManager.getInstance().setHeadUrl(uploadAvatarResp.ImgUrl);
                            loadAvatar();
                        }else{
                            showToast("头像上传失败");
                        }
                    } catch(Exception e) {
                        showToast("头像上传失败");
                    }
                }
            });
        } catch (Exception e) {
            QlgLog.error(TAG, e.toString());
        }
    }

    // 按时间生成文件名
    private File createImageFile(Context context, boolean isCrop) {
        File image = null;
        try {
            // The timestamp has one-second resolution, so two crops started in the same second get
            // the same name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String timeStampName;
            if (isCrop) {
                timeStampName = "IMG_" + timeStamp + "_CROP.jpg";
            } else {
                timeStampName = "IMG_" + timeStamp + ".jpg";
            }

            // The capture folder is created on every API level, even though only the pre-30 branch
            // puts the file there.
            File picDirectory = new File(getExternalDir() + File.separator + "capture");
            if (!picDirectory.exists()) {
                picDirectory.mkdirs();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        + File.separator + timeStampName);
                // 使用MediaStore API
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, image.getAbsolutePath());
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, timeStampName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                mediaStoreUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                //取到这照片存放的目录的全名.
                image = new File(picDirectory.getAbsolutePath() + File.separator + timeStampName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return image;
    }
    
    /**
     * Reads the DATA column of the first row at the URI. It returns null when there is no row, and
     * uploadAvatarFile ignores a null file.
     */
    private File getFileFromUri(Context context, Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            return new File(picturePath);
        }
        return null;   
    }
    
    
    /**
     * The badge is switched on only when the response parses and its haveUnread value is exactly
     * 1. A failure, missing data or any other value clears it.
     */
    private void checkUnreadIm() {
        CheckImUtil.checkUnread(new IRequestCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                updateImStatus(false);
            }

            @Override
            public void onSuccess(String data) {
                CheckIMInfo imInfo = new Gson().fromJson(data, CheckIMInfo.class);
                boolean result = imInfo != null && imInfo.getData() != null && imInfo.getData().getHaveUnread() == 1;
                updateImStatus(result);
            }
        });
    }
}

/*
 * Runs a login second-factor step in a modal dialog. onCreate builds the layout from app.brokerId,
 * the account's checkBoxType and ql2FAClient flags and the verifyType passed in, choosing between
 * SMS or email code entry and a token tab. The get-code button sends a request through
 * Trade2911Presenter and is then locked by a countdown whose length depends on the broker id and
 * the click count. Typed codes go through Trade0x2912Presenter, and for ids 106 and 109 the dialog
 * waits for Trade0x2913Presenter before finishing. Presenters and the EventBus subscription are
 * registered when the window attaches and released when it detaches, and their replies arrive
 * through the view callbacks implemented here.
 */
package com.obnonia.hktrade.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.HK_DisconnectEvent;
import com.obnonia.hktrade.common.jsonbean.AddressInfo;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.utils.LoginOutUtil;
import com.obnonia.hktrade.common.utils.ProgressDialogUtils;
import com.obnonia.hktrade.common.utils.ToastUtil;
import com.obnonia.hktrade.trade.bean.AccountInfo;
import com.obnonia.hktrade.trade.bean.VerificationUserInfo;
import com.obnonia.hktrade.trade.bean.VerifyInfo;
import com.obnonia.hktrade.trade.presenter.Trade0x2912Presenter;
import com.obnonia.hktrade.trade.presenter.Trade0x2913Presenter;
import com.obnonia.hktrade.trade.presenter.Trade2911Presenter;
import com.obnonia.hktrade.trade.view.ITrade0x2912View;
import com.obnonia.hktrade.trade.view.ITrade0x2913View;
import com.obnonia.hktrade.trade.view.ITrade2911View;
import com.gallenor.base.http.IRequestCallback;
import com.gallenor.base.http.RequestFactory;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.utils.ScreenUtils;
import com.gallenor.hktrade.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Second-step verification dialog. It requests a code (2911), checks it (2912) and, for some ids,
 * makes a follow-up call (2913). Closing without success calls LoginOutUtil.logout().
 */
public class VerificationDialog extends Dialog implements View.OnClickListener, ITrade0x2912View,
        ITrade2911View, ITrade0x2913View {
    private static final String logTag = VerificationDialog.class.getSimpleName();
    /**
     * Alternative input blocks: refreshViews shows one of the two and hides the other, depending
     * on checkBoxType and ql2FAClient.
     */
    private LinearLayout iasiaLayout, hengshengLayout;
    private RelativeLayout chooseLayout, closeLayout, phoneEmailTitleLayout, areaCodeLayout;
    private LinearLayout emailTokenLayout, emailTokenTitleLayout;
    private ImageView closeImage, typeImage, choosePhoneImage, chooseAreaImage;
    private TextView typeView, areaCodeView, accountView, getCodeView;
    private TextView hintView, emailView, tokenView, phoneTitleView, phoneNumberView, warningView;
    private EditText verifyInput;
    private Button verifyButton;

    /**
     * Drives labels and hints: 1 gets the SMS texts, 3 the email texts and 2 the token texts. 7
     * skips the account line, the warning text and the first switchVerifyMode call. Tab clicks in
     * onClick change it after creation.
     */
    private int verifyType;

    private DeleteDialog messageDialog;
    public ProgressDialogUtils progressDialog;
    /**
     * Created lazily and then reused, so its length is fixed by whichever path creates it first.
     * For example, a 3-minute timer made in refreshViews for id 108 is restarted at 3 minutes by
     * later get-code clicks.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Taken from userInfo's phone or email list in refreshViews, and only for types 1 and 3. While
     * it is null, the rl_choose click does nothing.
     */
    private List<String> contactList;
    private Context context;

    private FaAccountChooseDialog accountChooseDialog;
    private String accountNo, brokerName;
    /**
     * 联系方式
     */
    private String contactHint;

    private QLHKMobileApp app;
    /**
     * verifyEnabled mirrors the confirm button and gates submitVerify. confirmed is set only by
     * onVerifySucceeded and read by the dismiss override.
     */
    private boolean verifyEnabled, confirmed;
    public VerifyListener verifyListener;
    private VerificationUserInfo userInfo;
    /**
     * Serial returned by the code request in onVerifyResult. It is sent back with non-direct
     * submits and is null if no request reply has arrived.
     */
    private String serialNo;
    private boolean dayMode;
    /**
     * Filled asynchronously by fetchAddressInfo and null until a reply parses, or after a failure.
     * submitVerify adds clientIP only when it is set.
     */
    private AddressInfo addressInfo;
    /**
     * True while the code (phone/email) tab is active, false for the token tab. The tab click
     * handlers return early when the tapped tab is already active.
     */
    private boolean emailTabSelected;
    /**
     * Counts get-code presses for ids 103 and 221: the first press gives a 30 s lock and every
     * later press a 60 s lock.
     */
    private int yinHeClickCount;
    /**
     * Set true by each timer tick and false on finish. While true, the get-code, contact chooser
     * and area-code chooser clicks are ignored.
     */
    private boolean codeCounting;
    private YinHeCountDownTimer yinHeTimer;

    private Trade0x2912Presenter trade2912Presenter;
    private Trade0x2913Presenter trade2913Presenter;
    private Trade2911Presenter trade2911Presenter;

    /**
     * Only stores the arguments; views are built in onCreate. requestWindowFeature has to run
     * here, before setContentView, and setCancelable(false) means back presses do not close the
     * dialog.
     */
    public VerificationDialog(@NonNull Context context, String brokerName, String accountNo
            , String contactHint, int verifyType, VerificationUserInfo userInfo
            , VerifyListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        this.context = context;
        this.brokerName = brokerName;
        this.accountNo = accountNo;
        this.contactHint = contactHint;
        this.verifyType = verifyType;
        this.userInfo = userInfo;
        this.verifyListener = listener;
    }

    /**
     * 自动获取IP信息等，用于提交验证码
     */
    private void fetchAddressInfo() {
        // Asks a public IP lookup service for the client address. The reply is read as text with a
        // JSON object after the first '=', and the cip, cid and cname keys are taken from that
        // object.
        RequestFactory.getInstance().get("http://pv.sohu.com/cityjson",
                new IRequestCallback() {
                    @Override
                    public void onFailure(Throwable e) {
                        // A network failure leaves addressInfo null, so the submit simply goes out
                        // without clientIP.
                        addressInfo = null;
                    }

                    @Override
                    public void onSuccess(String json) {
                        QlgLog.info(logTag, json);
                        try {
                            if (!TextUtils.isEmpty(json)) {
                                String[] parts = json.split("=");
                                if (parts != null && parts.length > 1) {
                                    // parts[1] is the text between the first and second '='. A
                                    // missing key or bad JSON throws into the catch below, which
                                    // resets addressInfo to null.
                                    JSONObject jsonObject = new JSONObject(parts[1]);
                                    addressInfo = new AddressInfo();
                                    addressInfo.setCip(jsonObject.getString("cip"));
                                    addressInfo.setCid(jsonObject.getString("cid"));
                                    addressInfo.setCname(jsonObject.getString("cname"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            addressInfo = null;
                        }
                    }
                }
        );
    }

    /**
     * Layout pass in two stages: a switch on app.brokerId sets up ids 108, 209, 10024, 101, 103
     * and 221, then a common block for verifyType 1 or 3 runs for every id and has the last word
     * on the layouts and labels it touches.
     */
    private void refreshViews() {
        AccountInfo.BasicInfo basicInfo = app.accountInfo.mBasicInfo;
        int ql2FAClient = basicInfo.ql2FAClient;
        int checkBoxType = basicInfo.checkBoxType;
        if (verifyType != 7) {
            StringBuilder accountText = new StringBuilder();
            // For id 106, a name longer than four characters is cut to four, so "ABCDEFG" with
            // account 123 shows "ABCD   账号：123". A null brokerName takes the else branch, where
            // StringBuilder appends the text "null".
            if (!TextUtils.isEmpty(brokerName) && brokerName.length() > 4
                    && app.brokerId == 106) {
                accountText.append(brokerName.substring(0, 4));
                accountText.append("   ");
            } else {
                accountText.append(brokerName);
                accountText.append("   ");
            }
            accountText.append("账号：" + accountNo);
            accountView.setText(accountText.toString());
        }

        // dayMode has to be read before the icon choices below and before setConfirmEnabled and
        // disableGetCodeButton pick their day or night backgrounds.
        dayMode = SkinManager.getInstance().isExternalSkin();
        closeImage.setImageResource(dayMode ? R.mipmap.x : R.mipmap.x_night);
        showWarningText();
        if (verifyType == 3) {

            typeImage.setImageResource(dayMode ? R.mipmap.verify_email
                    : R.mipmap.verify_email_night);

        } else if (verifyType == 1) {

            typeImage.setImageResource(dayMode ? R.mipmap.verification_icon
                    : R.mipmap.verification_icon_night);
        }

        // Ids 108 and 209 assume the code is already sent, so they start a lock of about 180 s at
        // once. Id 10024 shows the first input block with no get-code button. Ids 101, 103 and 221
        // build the code/token tabs.
        switch (app.brokerId) {
            case 108:
            case 209:
                if (verifyType == 1) {
                    getCodeView.setVisibility(View.VISIBLE);
                    typeView.setText("短信认证");
                    hintView.setText("一次性密码已发送至您的预留电话");
                    if (countDownTimer == null) {
                        countDownTimer = new CommonCountDownTimer(3 * 60 * 1000, 1000);
                    }
                    countDownTimer.start();
                    verifyInput.setHint("输入验证码");
                    disableGetCodeButton();
                } else if (verifyType == 3) {
                    getCodeView.setVisibility(View.VISIBLE);
                    typeView.setText("邮箱认证");
                    hintView.setText("一次性密码已发送至您的预留邮箱地址");
                    if (countDownTimer == null) {
                        countDownTimer = new CommonCountDownTimer(3 * 60 * 1000, 1000);
                    }
                    countDownTimer.start();
                    verifyInput.setHint("输入验证码");
                    disableGetCodeButton();
                } else if (verifyType == 2) {
                    typeView.setText("Token认证");
                    hintView.setText("请输入Token验证码");
                    verifyInput.setHint("输入验证码");
                }
                break;
            case 10024:
                iasiaLayout.setVisibility(View.VISIBLE);
                hengshengLayout.setVisibility(View.GONE);
                getCodeView.setVisibility(View.GONE);
                typeView.setText(verifyType == 1 ? "短信认证" : "邮箱认证");
                hintView.setText(verifyType == 1 ? "一次性密码已发送至您的预留电话"
                        : "一次性密码已发送至您的预留邮箱地址");
                break;
            case 101:
            case 103:
            case 221:
                // checkBoxType 2 gives a token-only screen, hiding the account line, the type icon
                // and the email/token tab row.
                if (checkBoxType == 2) {
                    typeView.setText("令牌认证");
                    typeView.setGravity(Gravity.CENTER_HORIZONTAL);
                    hintView.setText("请输入你在示例令牌的验证码");
                    verifyInput.setHint("请输入6位数的验证码");
                    accountView.setVisibility(View.GONE);
                    typeImage.setVisibility(View.GONE);
                    emailTokenTitleLayout.setVisibility(View.GONE);
                    accountView.setVisibility(View.GONE);
                } else {
                    // checkBoxType 1, or a ql2FAClient of 0, selects the first input block. Id 221
                    // gets the phone/email title row and the others the email/token row. Any other
                    // combination uses the second block with the phone/email title row.
                    if (checkBoxType == 1 || ql2FAClient == 0) {

                        if (app.brokerId == 221) {
                            phoneEmailTitleLayout.setVisibility(View.VISIBLE);
                            emailTokenTitleLayout.setVisibility(View.GONE);

                            iasiaLayout.setVisibility(View.VISIBLE);
                            hengshengLayout.setVisibility(View.GONE);
                        } else {
                            phoneEmailTitleLayout.setVisibility(View.GONE);
                            emailTokenTitleLayout.setVisibility(View.VISIBLE);

                            iasiaLayout.setVisibility(View.VISIBLE);
                            hengshengLayout.setVisibility(View.GONE);
                        }


                    } else {
                        phoneEmailTitleLayout.setVisibility(View.VISIBLE);
                        emailTokenTitleLayout.setVisibility(View.GONE);
                        iasiaLayout.setVisibility(View.GONE);
                        hengshengLayout.setVisibility(View.VISIBLE);
                    }
                }

                // Picks the starting tab from verifyType. Type 7 matches no branch, so
                // emailTabSelected keeps its previous value, false on first creation.
                if (verifyType == 1) {
                    emailView.setText("电话");
                    emailTabSelected = true;
                } else if (verifyType == 3) {
                    emailView.setText("邮箱");
                    emailTabSelected = true;
                } else if (verifyType == 2) {
                    emailView.setVisibility(View.GONE);
                    emailTabSelected = false;
                }

                if (verifyType != 7) {
                    switchVerifyMode();
                }

                // On the code tab, ids 103 and 221 start a 15 s lock. The other ids in this case
                // start a 60 s lock, and only when checkBoxType is 1 or ql2FAClient is 0.
                if (emailTabSelected) {
                    if (app.brokerId == 103
                            || app.brokerId == 221) {
                        yinHeTimer = new YinHeCountDownTimer(15 * 1000, 1000);
                        yinHeTimer.start();
                    } else {
                        if (checkBoxType == 1 || ql2FAClient == 0) {
                            if (countDownTimer == null) {
                                countDownTimer = new CommonCountDownTimer(60 * 1000, 1000);
                            }
                            countDownTimer.start();
                            disableGetCodeButton();
                        }
                    }
                }
                break;
        }
        // Applies to every broker id, including those not in the switch. For id 221 it swaps the
        // title row back to email/token.
        if (verifyType == 1 ||
                verifyType == 3) {

            if (app.brokerId == 221) {
                phoneEmailTitleLayout.setVisibility(View.GONE);
                emailTokenTitleLayout.setVisibility(View.VISIBLE);
            }

            hengshengLayout.setVisibility(checkBoxType == 1 ? View.GONE : View.VISIBLE);
            getCodeView.setVisibility(View.VISIBLE);
            choosePhoneImage.setImageResource(dayMode ? R.mipmap.down_icon_small
                    : R.mipmap.down_icon_small_night);
            chooseAreaImage.setImageResource(dayMode ? R.mipmap.down_icon_small
                    : R.mipmap.down_icon_small_night);
            // This if decides the final choice between the two input blocks for types 1 and 3,
            // replacing what the switch and the preceding lines set.
            if (checkBoxType == 1 || app.accountInfo.mBasicInfo.ql2FAClient == 0) {
                iasiaLayout.setVisibility(View.VISIBLE);
                hengshengLayout.setVisibility(View.GONE);
            } else {
                iasiaLayout.setVisibility(View.GONE);
                hengshengLayout.setVisibility(View.VISIBLE);

            }
            verifyInput.setHint("输入验证码");
            phoneTitleView.setText(verifyType == 1 ? "手机号" : "邮箱");
            typeView.setText(verifyType == 1 ? "短信认证" : "邮箱认证");

            // With no userInfo, contactList stays null and no contact or area code is shown. With
            // an empty list, firstContact stays "", so selectAreaCode takes its +852 branch
            // because the length 0 is not above 8.
            if (userInfo != null) {
                if (verifyType == 1) {
                    contactList = userInfo.contactListEncrypt;
                } else {
                    contactList = userInfo.emailListEncrypt;
                }
                // The drop-down arrows appear only when there is more than one contact or more
                // than one country to choose from.
                choosePhoneImage.setVisibility(contactList.size() > 1 ? View.VISIBLE : View.GONE);
                chooseAreaImage.setVisibility(userInfo.countryListEncrypt.size() > 1 ? View.VISIBLE : View.GONE);
                String firstContact = "";
                if (contactList.size() >= 1) {
                    firstContact = contactList.get(0);
                }

                showMaskedContact(firstContact);
                selectAreaCode(firstContact);
            }
        }
    }

    /**
     * Fills the warning text only for id 101 with a type other than 7. In every other case
     * warningView keeps whatever visibility the layout gives it.
     */
    private void showWarningText() {
        if (app.brokerId == 101
                && verifyType != 7) {
            warningView.setVisibility(View.VISIBLE);
            StringBuilder result = new StringBuilder();
            result.append("温馨提示：").append("\n");
            result.append("1、阁下必须对登入网上交易账户之密码保密，并定时（不多于90个历日）修改阁下之账户登入密码，" +
                    "不可向未被授权操作户口的人士透露以及共用，同时使用收取一次性验证码之手机号码，不应设定短讯转发功能。");
            result.append("\n");
            result.append("2、我司将不承担任何因阁下未能妥善保管密码而引致的未经授权使用账户产生亏损的责任。");
            result.append("\n");
            result.append("3、如有任何疑问，请致电客户服务热线：（86）400-000-0000、（852）0000-0000或与阁下之客户经理联络。");
            warningView.setText(result.toString());
        }
    }

    /**
     * Runs after refreshViews, so the setText("") in switchVerifyMode during setup does not reach
     * inputWatcher. After binding, every later clearing of the input calls afterTextChanged and
     * disables the confirm button.
     */
    private void bindListeners() {
        closeLayout.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        chooseLayout.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        emailView.setOnClickListener(this);
        tokenView.setOnClickListener(this);
        verifyInput.addTextChangedListener(inputWatcher);
        areaCodeLayout.setOnClickListener(this);
    }

    /**
     * Needs setContentView to have run first. It also resizes the ll_father container through its
     * existing layout params.
     */
    private void initViews() {
        LinearLayout linearLayout = findViewById(R.id.ll_father);
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        if (app.brokerId == 101) {
            // The dialog width is a fraction of ScreenUtils.getScreenWidth(context): 5/6 for id 101 and 3/4
            // otherwise, e.g. 1080 gives 900 or 810.
            params.width = ScreenUtils.getScreenWidth(context) * 5 / 6;
        } else {
            params.width = ScreenUtils.getScreenWidth(context) * 3 / 4;
        }
        closeImage = findViewById(R.id.iv_close);
        closeLayout = findViewById(R.id.rl_close);
        phoneEmailTitleLayout = findViewById(R.id.rl_phone_email_title);
        emailTokenTitleLayout = findViewById(R.id.rl_email_token_title);
        typeImage = findViewById(R.id.iv_type);
        typeView = findViewById(R.id.tv_type);
        accountView = findViewById(R.id.tv_qs_account);
        emailView = findViewById(R.id.tv_email);
        tokenView = findViewById(R.id.tv_token);
        hintView = findViewById(R.id.tv_iasia_hint);
        verifyInput = findViewById(R.id.et_verfy);
        verifyButton = findViewById(R.id.btn_verfy);
        getCodeView = findViewById(R.id.btn_getVerCode);
        iasiaLayout = findViewById(R.id.ll_iasia);
        hengshengLayout = findViewById(R.id.ll_hengsheng);
        chooseLayout = findViewById(R.id.rl_choose);
        phoneTitleView = findViewById(R.id.phone_title);
        phoneNumberView = findViewById(R.id.phonenumer);
        choosePhoneImage = findViewById(R.id.iv_choose_phone);
        areaCodeLayout = findViewById(R.id.rl_choose_area_code);
        areaCodeView = findViewById(R.id.tv_area_code);
        chooseAreaImage = findViewById(R.id.iv_choose_area_code);
        warningView = findViewById(R.id.tv_hint);
        emailTokenLayout = findViewById(R.id.ll_email_token);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_verification_dialog);
        setCanceledOnTouchOutside(false);
        // app must be set before initViews and refreshViews, which both read app.brokerId and app.accountInfo.
        app = QLHKMobileApp.getInstance();
        // Each presenter gets this dialog as its view callback. They are registered only later, in
        // onAttachedToWindow. The address lookup starts here so its reply can arrive before the
        // user submits a code.
        trade2912Presenter = new Trade0x2912Presenter(this);
        trade2913Presenter = new Trade0x2913Presenter(this);
        trade2911Presenter = new Trade2911Presenter(this);
        fetchAddressInfo();

        initViews();
        refreshViews();
        // This runs after refreshViews because dayMode is only read there, and it picks the
        // disabled button background.
        setConfirmEnabled(false);
        bindListeners();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerPresenters();
    }

    private void registerPresenters() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (trade2912Presenter != null) {
            trade2912Presenter.register();
        }
        if (trade2911Presenter != null) {
            trade2911Presenter.register();
        }
        if (trade2913Presenter != null) {
            trade2913Presenter.register();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterPresenters();
    }

    private void unregisterPresenters() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (trade2912Presenter != null) {
            trade2912Presenter.unregister();
        }
        if (trade2911Presenter != null) {
            trade2911Presenter.unregister();
        }
        if (trade2913Presenter != null) {
            trade2913Presenter.unregister();
        }
    }

    /**
     * Delivered on the main thread. Every disconnect event closes the progress spinner, and only
     * MSG_TIMEOUT also shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HK_DisconnectEvent event) {
        int cmd = event.getMsgId();
        dismissProgress();
        if (cmd == TradeNet.MSG_TIMEOUT) {
            ToastUtil.show(context, context.getString(R.string.trade_timeout_msg));
        }
    }

    /**
     * Keeps the confirm button in step with the input. For id 108 it also submits on its own once
     * the code is long enough: 6 characters for token mode, 4 otherwise. For example, typing
     * "1234" in SMS mode submits on the fourth digit, and every later change that stays at or
     * above the length submits again.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String code = s.toString();
            if (TextUtils.isEmpty(code)) {
                setConfirmEnabled(false);
            } else {
                setConfirmEnabled(true);
                if (app.brokerId == 108) {
                    if (verifyType == 2) {
                        if (code.length() >= 6) {
                            submitVerify();
                        }
                    } else {
                        if (code.length() >= 4) {
                            submitVerify();
                        }
                    }
                }
            }
        }
    };

    /**
     * The close button ends the session through LoginOutUtil.logout() before closing. The dismiss
     * override sees confirmed still false and calls logout as well.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_close) {
            LoginOutUtil.logout();
            dismiss();
        } else if (id == R.id.btn_verfy) {
            submitVerify();
        } else if (id == R.id.rl_choose) {
            if (contactList != null && !codeCounting) {
                showPhoneChooser();
            }
        } else if (id == R.id.rl_choose_area_code) {
            if (!codeCounting) {
                showAreaCodeChooser();
            }
        } else if (id == R.id.btn_getVerCode) {
            // The number to send starts as the shown text. For ids other than 101 with ql2FAClient
            // 1 it is replaced by the tag, which holds the unmasked contact. An empty value is
            // refused only for ids 106 and 109.
            if (!codeCounting) {
                String realNumber = phoneNumberView.getText().toString().trim();
                if (app.brokerId != 101 && app.accountInfo.mBasicInfo.ql2FAClient == 1) {
                    Object tag = phoneNumberView.getTag();
                    if (tag != null) {
                        realNumber = tag.toString();
                    }
                }
                if (TextUtils.isEmpty(realNumber)) {
                    if (app.brokerId == 106 || app.brokerId == 109) {
                        ToastUtil.show(context, verifyType == 1 ? "电话号码不能为空" : "邮箱不能为空");
                        return;
                    }
                }
                // Ids 103 and 221 get a new timer on each press, 30 s on the first press and 60 s
                // afterwards. Other ids reuse countDownTimer, which is created at 3 minutes for
                // 209 and 60 s otherwise if it did not already exist.
                if (app.brokerId == 103
                        || app.brokerId == 221) {
                    yinHeClickCount++;
                    if (yinHeClickCount == 1) {
                        yinHeTimer = new YinHeCountDownTimer(30 * 1000, 1000);
                    } else if (yinHeClickCount >= 2) {
                        yinHeTimer = new YinHeCountDownTimer(60 * 1000, 1000);
                    }
                    yinHeTimer.start();
                } else {
                    if (countDownTimer == null) {
                        countDownTimer = new CommonCountDownTimer(
                                app.brokerId == 209 ? 3 * 60 * 1000 : 60 * 1000, 1000);
                    }
                    countDownTimer.start();
                }
                disableGetCodeButton();
                // 传递区号
                if (101 == app.brokerId) {
                    // For id 101, when ql2FAClient is 0 or checkBoxType is 1 no number is sent.
                    // Otherwise the area code and the unmasked tag are joined with '-', for
                    // example "+852" and "12345678" give "+852-12345678".
                    int ql2FAClient = app.accountInfo.mBasicInfo.ql2FAClient;
                    int checkBoxType = app.accountInfo.mBasicInfo.checkBoxType;
                    if (ql2FAClient == 0 || checkBoxType == 1) {
                        realNumber = "";
                    } else {
                        Object tag = phoneNumberView.getTag();
                        if (tag != null) {
                            realNumber = tag.toString();
                        }
                        String areaCodeText = areaCodeView.getText().toString();
                        realNumber = areaCodeText + "-" + realNumber;
                    }
                }
                // useContact is true only for ids 106, 101, 109 and 221.
                requestVerifyCode(realNumber, app.brokerId == 106 || app.brokerId == 101 || app.brokerId == 109 || app.brokerId == 221);
            }
        } else if (id == R.id.tv_email) {
            if (emailTabSelected) {
                return;
            }
            // The code tab restores the account's VerificationType, so switching back from the
            // token tab sends the account's own code type, not the one passed in.
            emailTabSelected = true;
            verifyType = app.accountInfo.mBasicInfo.VerificationType;

            switchVerifyMode();

        } else if (id == R.id.tv_token) {
            if (!emailTabSelected) {
                return;
            }
            emailTabSelected = false;
            // The token tab forces type 2, which requestVerifyCode and submitVerify then use.
            verifyType = 2;

            switchVerifyMode();
        }
    }

    /**
     * Closes any open chooser first, so only one is shown at a time. If no contact is stored in
     * the tag, nothing opens. A pick updates both the shown contact and the area code. context
     * must be an Activity because of the cast used for the isFinishing check.
     */
    private void showPhoneChooser() {
        if (accountChooseDialog != null) {
            accountChooseDialog.dismiss();
        }
        String currentContact = (String) phoneNumberView.getTag();
        if (TextUtils.isEmpty(currentContact)) {
            return;
        }

        accountChooseDialog = new FaAccountChooseDialog(this.context,
                new FaAccountChooseDialog.AccountClickListener() {
                    @Override
                    public void onAccountClick(String contact) {
                        showMaskedContact(contact);
                        selectAreaCode(contact);
                    }
                });
        accountChooseDialog.init();
        accountChooseDialog.setData(contactList, currentContact);
        if (!((Activity) context).isFinishing()) {
            accountChooseDialog.show(chooseLayout);
        }
    }

    /**
     * 中国则选中+86，其他默认香港
     */
    private void selectAreaCode(String contact) {
        if (contact.length() > 8) {
            areaCodeView.setText("+86");
            areaCodeView.setTag("CHN+86");
            for (int i = 0; i < userInfo.countryListEncrypt.size(); i++) {
                String country[] = userInfo.countryListEncrypt.get(i).split("\\+");
                if (country[0].replace(" ", "").equals("CHN")) {
                    int index = userInfo.countryListEncrypt.get(i).indexOf("+");
                    String areaCode = userInfo.countryListEncrypt.get(i).substring(index).replace(" ", "");
                    areaCodeView.setText(areaCode);
                    areaCodeView.setTag(userInfo.countryListEncrypt.get(i));
                    break;
                }
            }
        } else {
            areaCodeView.setText("+852");
            areaCodeView.setTag("HK+852");
            for (int i = 0; i < userInfo.countryListEncrypt.size(); i++) {
                String country[] = userInfo.countryListEncrypt.get(i).split("\\+");
                if (country[0].replace(" ", "").equals("HK")) {
                    int index = userInfo.countryListEncrypt.get(i).indexOf("+");
                    String areaCode = userInfo.countryListEncrypt.get(i).substring(index).replace(" ", "");
                    areaCodeView.setText(areaCode);
                    areaCodeView.setTag(userInfo.countryListEncrypt.get(i));
                    break;
                }
            }
        }
    }

    /**
     * 展示电话号码或邮箱号
     */
    private void showMaskedContact(String number) {
        phoneNumberView.setText(number);
        phoneNumberView.setTag(number);
        if (app.brokerId == 101) {
            if (TextUtils.isEmpty(number)) {
                return;
            }
            StringBuilder stringBuilder = new StringBuilder(number);
            StringBuilder result = new StringBuilder();
            if (verifyType == 1) {
                if (stringBuilder.length() < 4) {
                    return;
                }
                String hiddenPart = stringBuilder.substring(0, stringBuilder.length() - 4);
                for (int i = 0; i < hiddenPart.length(); i++) {
                    result.append("*");
                }
                number = stringBuilder.replace(0, stringBuilder.length() - 4, result.toString()).toString();
            } else if (verifyType == 3) {
                if (!number.contains("@")) {
                    return;
                }
                String[] parts = number.split("@");
                for (int i = 0; i < parts[0].length(); i++) {
                    if (i != 0) {
                        result.append("*");
                    }
                }
                number = stringBuilder.replace(1, stringBuilder.indexOf("@"), result.toString())
                        .toString();
            }
            phoneNumberView.setText(number);
        }
    }

    /**
     * Returns without opening when no area-code tag is set. The tag is the full country entry, set
     * by selectAreaCode or by an earlier pick.
     */
    private void showAreaCodeChooser() {
        if (accountChooseDialog != null) {
            accountChooseDialog.dismiss();
        }
        String currentAreaCode = (String) areaCodeView.getTag();
        if (TextUtils.isEmpty(currentAreaCode)) {
            return;
        }
        accountChooseDialog = new FaAccountChooseDialog(context, new FaAccountChooseDialog.AccountClickListener() {
            @Override
            public void onAccountClick(String contact) {
                areaCodeView.setText(contact);
            }
        });
        accountChooseDialog = new FaAccountChooseDialog(context, new FaAccountChooseDialog.AccountClickListener() {
            @Override
            public void onAccountClick(String contact) {
                // A pick such as "HK +852" shows the text from the first '+' on, "+852", and keeps
                // the whole entry as the tag. showAreaCodeChooser reads that tag back as the
                // current choice next time.
                int index = contact.indexOf("+");
                String areaCode = contact.substring(index);
                areaCodeView.setText(areaCode);
                areaCodeView.setTag(contact);
            }
        });
        accountChooseDialog.init();
        accountChooseDialog.setData(userInfo.countryListEncrypt, currentAreaCode);
        if (!((Activity) context).isFinishing()) {
            accountChooseDialog.show(chooseLayout);
        }
    }

    /**
     * Sets the flag submitVerify checks as well as the clickable state. The disabled background
     * follows dayMode, and the enabled one is always the red drawable.
     */
    private void setConfirmEnabled(boolean enabled) {
        verifyEnabled = enabled;
        verifyButton.setClickable(enabled);
        verifyButton.setBackgroundResource(enabled ? R.drawable.btn_trade_red_full :
                (dayMode ? R.drawable.btn_nouse_gray_full : R.drawable.btn_nouse_night));
        verifyButton.setTextColor(enabled
                ? SkinManager.getInstance().getColor(R.color.color_main_text_btn_enable)
                : SkinManager.getInstance().getColor(R.color.color_main_text_btn_disable));
    }

    /**
     * 验证验证码通过
     */
    @Override
    public void onVerifyCodeSuccess(int tradePwdFlag, boolean needBindTrade, int needTradePwd, boolean otherWay) {
        if (app.brokerId == 10024
                || app.brokerId == 103
                || app.brokerId == 221
                || app.brokerId == 101
                || app.brokerId == 209) {
            if (otherWay) {
                app.accountInfo.mBasicInfo.NeedTradePassword = needTradePwd;
            }
            if (needBindTrade) {
                app.accountInfo.mBasicInfo.FirstLogin = tradePwdFlag;
            }
        }
        if (app.brokerId == 106 || app.brokerId == 109) {
            trade2913Presenter.requestData();
        } else {
            onVerifySucceeded();
        }
    }

    @Override
    public void onVerifyResult(VerifyInfo verifyInfo) {
        serialNo = verifyInfo.seiralNo;
        int ql2FAClient = app.accountInfo.mBasicInfo.ql2FAClient;
        if (app.brokerId == 108
                || app.brokerId == 209) {
            return;
        }
        if (app.brokerId != 101 || ql2FAClient != 0) {
            if (app.brokerId != 103
                    && app.brokerId != 221) {
                showMessageDialog("发送验证码成功！剩余获取次数：" + verifyInfo.remainTimes + "次。");
                return;
            }
        }
        showMessageDialog("发送验证码成功！");
    }

    @Override
    public void onVerifyCodeError(String msg) {
        dismissProgress();
        verifyInput.setText("");
        showMessageDialog(msg);
    }

    @Override
    public void onFollowUpResult(int tradePwdFlag) {
        app.accountInfo.mBasicInfo.FirstLogin = tradePwdFlag;
        onVerifySucceeded();
    }

    @Override
    public void onFollowUpError(String msg) {
        onVerifySucceeded();
    }

    @Override
    public void onVerifyError(String msg) {
        // The message names brokerName followed by contactHint as the number to call.
        showMessageDialog(msg + "\n请重试，或致电" + brokerName + contactHint);
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode(String realNumber, boolean useContact) {
        trade2911Presenter.sendVerifyRequest(this.verifyType, realNumber, useContact);
    }

    /**
     * Applies the active tab's look. Ids 103 and 221 always get the Token label in typeView. On
     * the code tab, the hint is the phone message for type 1 and the email message for any other
     * type. On the token tab it is the token hint. Clearing the input disables the confirm button
     * once inputWatcher is bound.
     */
    private void switchVerifyMode() {
        String hint;
        if (app.brokerId == 103
                || app.brokerId == 221) {
            hint = "请登录iAsia Token查看软令牌";
            typeView.setText("Token认证");
        } else {
            hint = "请登录示例令牌查看";
        }
        getCodeView.setVisibility(emailTabSelected ? View.VISIBLE : View.GONE);
        hintView.setText(emailTabSelected ? (verifyType == 1)
                ? "一次性密码已发送至您的预留电话" : "一次性密码已发送至您的预留邮箱地址" : hint);
        hintView.setTextSize(18);
        verifyInput.setHint(emailTabSelected ? "输入验证码" : "请输入软令牌");
        verifyInput.setText("");
        emailView.setTextColor(emailTabSelected ? context.getResources().getColor(R.color.color_main_bg)
                : context.getResources().getColor(R.color.qlColorRedBG));
        emailView.setBackgroundResource(emailTabSelected ? R.drawable.bg_guoyuan_left_corner
                : R.drawable.bg_guoyuan_trans);
        tokenView.setTextColor(emailTabSelected ? context.getResources().getColor(R.color.qlColorRedBG)
                : context.getResources().getColor(R.color.color_main_bg));
        tokenView.setBackgroundResource(emailTabSelected ? R.drawable.bg_guoyuan_trans
                : R.drawable.bg_guoyuan_right_corner);
    }

    /**
     * Closes any showing spinner first, so at most one is on screen. The new one is kept in
     * progressDialog for dismissProgress.
     */
    public void showProgress(Context context, String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialogUtils(context, msg);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Replaces any message box already showing. The box is three quarters of the screen width, and
     * both of its buttons just close it.
     */
    private void showMessageDialog(String msg) {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.cancel();
            messageDialog.dismiss();
            messageDialog = null;
        }
        messageDialog = new DeleteDialog(context, ScreenUtils.getScreenWidth(context) * 3 / 4
                , 0, true);
        messageDialog.setMessage(msg);
        messageDialog.setYesNoOnclickListener("确定", "", new DeleteDialog.onYesNoOnclickListener() {
            @Override
            public void onYesClick() {
                messageDialog.dismiss();
            }

            @Override
            public void onNoClick() {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    /**
     * Each tick sets codeCounting and shows whole seconds left, so 60000 ms counts down from about
     * "60s". onFinish resets the label, clears codeCounting and makes the button clickable again.
     */
    private class CommonCountDownTimer extends CountDownTimer {

        public CommonCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            codeCounting = false;
            getCodeView.setText("获取");
            getCodeView.setClickable(true);
            getCodeView.setBackgroundResource(R.drawable.btn_trade_red_full);
            getCodeView.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_enable));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeCounting = true;
            getCodeView.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * Behaves like CommonCountDownTimer, but a new instance is made for each start, so its length
     * can change between presses (15, 30 or 60 s).
     */
    private class YinHeCountDownTimer extends CountDownTimer {

        public YinHeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            codeCounting = false;
            getCodeView.setText("获取");
            getCodeView.setClickable(true);
            getCodeView.setBackgroundResource(R.drawable.btn_trade_red_full);
            getCodeView.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_enable));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeCounting = true;
            getCodeView.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * Only changes the look and clickability. codeCounting is set separately by the timer ticks,
     * and the button is made clickable again only by a timer's onFinish.
     */
    private void disableGetCodeButton() {
        getCodeView.setClickable(false);
        getCodeView.setBackgroundResource(dayMode ? R.drawable.btn_nouse_gray_full :
                R.drawable.btn_nouse_night);
        getCodeView.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_disable));
    }

    /**
     * Every dismissal except the one made by onVerifySucceeded calls LoginOutUtil.logout(), because
     * confirmed stays false until verification succeeds. That includes the close button, the
     * no-connection path in submitVerify, and any outside dismiss() call.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (!confirmed) {
            LoginOutUtil.logout();
        }
    }

    /**
     * 验证验证码
     */
    private void submitVerify() {
        // verifyEnabled is false whenever the input is empty, so an empty code is never sent,
        // whether from the button or from the auto-submit in inputWatcher.
        if (verifyEnabled) {
            // When app.tradeNet is null or not connected, no request is sent. The dialog reports
            // through verifyListener.onNoConnection() and closes, and since confirmed is still false the
            // dismiss override also calls LoginOutUtil.logout().
            if (QLHKMobileApp.getInstance().tradeNet != null && QLHKMobileApp.getInstance().tradeNet.isConnected()) {
                showProgress(context, "");
                VerifyInfo verifyInfo = new VerifyInfo();
                verifyInfo.veriyCode = verifyInput.getText().toString();
                // Direct ids send only the code and verifyType. The other ids send the contact,
                // the serial and a send channel instead.
                if (isDirectVerifyType(app.brokerId)) {
                    verifyInfo.verifyType = verifyType;
                } else {
                    // This is the shown text, which is masked only when app.brokerId is 101. Since 101
                    // takes the direct branch, masked text never reaches this field.
                    verifyInfo.contactEncrypt = phoneNumberView.getText().toString();
                    verifyInfo.seiralNo = this.serialNo;
                    // Type 2 matches neither branch, so sendways is left unset.
                    if (verifyType == 1) {
                        verifyInfo.sendways = "S";
                    } else if (verifyType == 3) {
                        verifyInfo.sendways = "E"; //邮箱
                    }
                }
                if (addressInfo != null) {
                    verifyInfo.clientIP = addressInfo.getCip();
                }
                // The same direct flag chosen above and the device's imei go along with the code.
                trade2912Presenter.submitVerifyCode(verifyInfo, this.isDirectVerifyType(app.brokerId),
                        app.imei);
            } else {
                if (verifyListener != null) {
                    verifyListener.onNoConnection();
                }
                dismiss();
            }
        }
    }

    /**
     * 是否直接提交验证类型
     */
    private boolean isDirectVerifyType(int appID) {
        return appID == 101
                || appID == 103
                || appID == 209
                || appID == 221
                || appID == 10024;
    }

    private void onVerifySucceeded() {
        // confirmed must be set before dismiss(). If the order is swapped, the dismiss override
        // sees false and calls LoginOutUtil.logout() right after a successful verification.
        confirmed = true;
        dismiss();
        // The spinner is closed after the dialog, and the listener is told only once the dialog is
        // gone.
        dismissProgress();
        if (verifyListener != null) {
            verifyListener.onVerifySuccess();
        }
    }

    public interface VerifyListener {
        /**
         * onNoConnection() is called when submitVerify finds no connection, and onVerifySuccess() after a successful
         * verification.
         */
        void onNoConnection();

        void onVerifySuccess();
    }
}

/*
 * Drives the broker trade-account login screen. initView reads the launch extras, asks
 * QsParPresenter to load the broker config named by the "tradefile" extra, and wires the checkbox
 * listeners; the loaded config (onQsInfoLoaded) sets the broker icon, site list, risk-consent rule
 * and whether a trade password is needed. The three text watchers and the risk checkbox share a
 * set of boolean flags that decide when the login button is enabled. Pressing login goes through
 * startLogin, a permission request and doLogin, which hands a TradeLoginBean to the
 * TradeLoginManger singleton. Results come back through onLoginResult or EventBus events and end
 * in loginSuccess, which stores the session config and closes the page.
 */
package com.obnonia.hktrade.trade.login.activity;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.hktrade.base.TradeBaseActivity;
import com.obnonia.hktrade.common.event.AddAccountSucEvent;
import com.obnonia.hktrade.common.event.ForceChangePwdEvent;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.utils.ForgetPwdForJiaYinUtil;
import com.obnonia.hktrade.common.utils.HkTradeGlobalUtil;
import com.obnonia.hktrade.common.utils.ImageUtils;
import com.obnonia.hktrade.common.utils.IsLastCharAUtils;
import com.obnonia.hktrade.common.utils.LoginSendEventUtil;
import com.obnonia.hktrade.common.utils.NetUtils;
import com.obnonia.hktrade.common.utils.PageSwitchUtils;
import com.obnonia.hktrade.common.utils.SaveLoginInfoUtil;
import com.obnonia.hktrade.common.utils.SiteChooseUtil;
import com.obnonia.hktrade.trade.bean.QsChoosePopBean;
import com.obnonia.hktrade.trade.bean.QsInfo;
import com.obnonia.hktrade.trade.bean.SiteInfo;
import com.obnonia.hktrade.trade.bean.TradeLoginBean;
import com.obnonia.hktrade.trade.login.manager.TradeLoginManger;
import com.obnonia.hktrade.trade.login.manager.TradeReLoginManager;
import com.obnonia.hktrade.common.utils.JsonParseUtil;
import com.obnonia.hktrade.trade.presenter.QsParPresenter;
import com.obnonia.hktrade.trade.view.IQsParView;
import com.obnonia.hktrade.trade.view.ITrade0212View;
import com.obnonia.hktrade.widget.AuthorizerDialog;
import com.obnonia.hktrade.widget.ResetAccountDialog;
import com.obnonia.hktrade.widget.RiskInfoDialog;
import com.obnonia.hktrade.widget.SitePopWindow;
import com.gallenor.base.resp.LoginEvent;
import com.gallenor.hktrade.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view for config loading (IQsParView), the reset-account dialog callback
 * target (ITrade0212View) and the login manager's result listener (SavaInfoListener).
 */
public class HKTradeLoginActivity extends TradeBaseActivity implements IQsParView, ITrade0212View, TradeLoginManger.SavaInfoListener {

    @BindView(2131427503)
    EditText mEtUser;
    @BindView(2131427497)
    EditText mEtPwd;
    @BindView(2131427588)
    ImageView mIvBack;
    @BindView(2131428157)
    TextView mTvTitle;
    @BindView(2131427628)
    ImageView mIvSearch;
    @BindView(2131427425)
    CheckBox ckRisk;
    @BindView(2131427398)
    Button btnLogin;
    @BindView(2131427621)
    ImageView qsIcon;
    @BindView(2131427431)
    CheckBox ckVerify;
    @BindView(2131427430)
    CheckBox ckGuoyuan;
    @BindView(2131428138)
    TextView tvSite;
    @BindView(2131428126)
    TextView tvQs;
    @BindView(2131427636)
    ImageView ivUser;
    @BindView(2131427500)
    EditText mEtTradePwd;

    private int titleType;//新增账户1、切换账户2、交易3
    /**
     * account, loginPwd and tradePwd are copied from the input fields only in startLogin. Between
     * logins they keep the last submitted values, which buildLoginBean and loginSuccess read.
     */
    private String tradeFile, qsIconPath, qsName, account, loginPwd, tradePwd,cfgFile;
    private QsInfo qsInfo;
    private boolean qsChooseFirstShow;//是否第一次弹框选择券商
    private boolean fragmentCanBack;//用来判断从哪个界面进入登录界面

    /**
     * Set to the TradeLoginManger singleton only when a login starts. It stays null until then,
     * which is why handleTradeMsg and onDestroy check it before releasing.
     */
    private TradeLoginManger loginManager;

    @BindView(2131427868)
    RelativeLayout rlTradePwd;
    @BindView(2131427835)
    RelativeLayout rlCheck;
    @BindView(2131427861)
    RelativeLayout rlSiteSelect;
    private QsParPresenter qsParPresenter;
    /**
     * Holds the result from onLoginResult while the user-agreement page is open, so that a later
     * type 5 LoginEvent can finish the login with the same result code.
     */
    private int pendingLoginResult = 0;
    /**
     * Both are copied from the loaded broker config; showServiceTel is passed to the login manager
     * in doLogin.
     */
    private String showServiceTel,serviceTel;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_trade_login;
    }

    @Override
    protected boolean isLoginPage() {
        return true;
    }

    /**
     * Order matters here: readIntentExtras must run first because it fills tradeFile and cfgFile,
     * which the config load below and the later login depend on.
     */
    @Override
    protected void initView() {
        // The guard avoids a duplicate registration, which EventBus rejects; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        readIntentExtras();

        qsParPresenter = new QsParPresenter(this);

        // The button starts disabled because all the filled/agreed flags start false; only the
        // watchers and listeners below can enable it.
        disableLoginButton();
        if (mApp.brokerId == 101) {
            mEtPwd.setHint("请输入登录密码");
        }

        // Without a trade file qsInfo stays null. buildLoginBean then leaves qsdm and fileVersion
        // unset, and saveLoginInfo falls back to mApp.brokerId.
        if (!TextUtils.isEmpty(tradeFile)) {
            qsParPresenter.loadQsInfo(this, tradeFile);
        } else {
            showToast(getString(R.string.parse_error));
        }


        //该券商版本需要改变密码框的默认文字
        if (mApp.brokerId == 101) {
            mEtPwd.setHint("请输入登录密码");
        }
        //该券商显示勾选栏和忘记密码按钮
        if (mApp.brokerId == 10024) {
            llCheck.setVisibility(View.VISIBLE);
            tvForgetPwd.setVisibility(View.VISIBLE);
        }
        if (mApp.showOnlineOpenAccount) {
            tvOnlineOpenAccount.setVisibility(View.VISIBLE);
        }
        if (mApp.showResetAccount) {
            tvResetAccount.setVisibility(View.VISIBLE);
        }
        if (mApp.showIasiaVerify) {
            ckVerify.setVisibility(View.VISIBLE);
            tvIasia.setVisibility(View.VISIBLE);
            // Extra value 1 checks ckVerify and 2 checks the other box. It is applied before the
            // listeners are attached, so the verify flags are set here as well.
            verifyCheckboxType = getIntent().getIntExtra("iasiachecked", 0);
            ckVerify.setChecked(verifyCheckboxType == 1);
            verifyChecked = verifyCheckboxType == 1;
            if (mApp.brokerId == 101) {
                ckGuoyuan.setVisibility(View.VISIBLE);
                tvGuoyuanTip.setVisibility(View.VISIBLE);
                ckGuoyuan.setChecked(verifyCheckboxType == 2);
                guoyuanChecked = verifyCheckboxType == 2;
            }
        }
        // Enabling needs every other condition to hold as well. For example, with the
        // trade-password row hidden, the user filled and the login password filled, checking the
        // box enables the button. Unchecking always disables it.
        ckRisk.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                riskAgreed = true;
                if (rlTradePwd.getVisibility() == View.VISIBLE) {
                    if (userFilled && loginPwdFilled && tradePwdFilled) {
                        enableLoginButton();
                    }
                } else {
                    if (userFilled && loginPwdFilled) {
                        enableLoginButton();
                    }
                }
            } else {
                riskAgreed = false;
                if (loginEnabled) {
                    disableLoginButton();
                }
            }
        });

        // Checking this box clears ckGuoyuan through setChecked(false), which runs ckGuoyuan's own
        // listener and sets its flag to false. The two boxes therefore act as a pair where at most
        // one is checked, and verifyCheckboxType ends as 1.
        ckVerify.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                verifyChecked = true;
                ckGuoyuan.setChecked(false);
                verifyCheckboxType = 1;
            } else {
                verifyChecked = false;
                verifyCheckboxType = 0;
            }
        });

        ckGuoyuan.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                guoyuanChecked = true;
                ckVerify.setChecked(false);
                verifyCheckboxType = 2;
            } else {
                guoyuanChecked = false;
                verifyCheckboxType = 0;
            }
        });
    }

    /**
     * Each watcher checks the other conditions before it records its own field as filled, so the
     * order of the check and the flag update inside the branch does not change the outcome. An
     * empty field always disables the button.
     */
    @OnTextChanged(value = {R.id.et_login_pwd}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterEtLoginPwdChanged(Editable editable) {
        if (!TextUtils.isEmpty(editable.toString())) {
            if (rlTradePwd.getVisibility() == View.VISIBLE) {
                if (riskAgreed && userFilled && tradePwdFilled) {
                    enableLoginButton();
                }
            } else {
                if (riskAgreed && userFilled) {
                    enableLoginButton();
                }
            }
            loginPwdFilled = true;
        } else {
            loginPwdFilled = false;
            disableLoginButton();
        }
    }

    /**
     * Only reached while the trade-password row is shown. When the row is hidden, tradePwdFilled
     * stays false and the other checks ignore it.
     */
    @OnTextChanged(value = {R.id.et_trade_pwd}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterEtTradePwdChanged(Editable editable) {
        if (!TextUtils.isEmpty(editable.toString())) {
            if (riskAgreed && userFilled && loginPwdFilled) {
                enableLoginButton();
            }
            tradePwdFilled = true;
        } else {
            tradePwdFilled = false;
            disableLoginButton();
        }
    }

    @OnTextChanged(value = {R.id.et_user}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterEtUserChanged(Editable editable) {
        if (!TextUtils.isEmpty(editable.toString())) {
            if (rlTradePwd.getVisibility() == View.VISIBLE) {
                if (riskAgreed && loginPwdFilled && tradePwdFilled) {
                    enableLoginButton();
                }
            } else {
                if (riskAgreed && loginPwdFilled){
                    enableLoginButton();
                }
            }
            userFilled = true;
        } else {
            userFilled = false;
            disableLoginButton();
        }
    }

    /**
     * Modes come from "title_type": 1 adds an account, 2 switches to a given account, 3 is plain
     * trading. Any other value leaves the title untouched.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        titleType = intent.getIntExtra("title_type", 0);
        if (titleType == 1) {
            mTvTitle.setText(R.string.add_new_account);
        } else if (titleType == 2) {
            mTvTitle.setText(R.string.shift_account);
            // In switch mode the account is prefilled from "user_account" and locked against
            // editing. The cursor is moved to the end of the text and focus goes to the password
            // field.
            mEtUser.setText(intent.getStringExtra("user_account"));
            mEtUser.setSelection(mEtUser.getText().length());
            mEtUser.setFocusable(false);
            mEtPwd.setFocusable(true);
        } else if (titleType == 3) {
            mTvTitle.setText(R.string.trade);
        }

        mIvBack.setVisibility(View.VISIBLE);
        mIvSearch.setVisibility(View.INVISIBLE);
        ivUser.setVisibility(View.INVISIBLE);
        // These two extras are read later by loginSuccess to decide which broker-choice event to
        // post.
        qsChooseFirstShow = intent.getBooleanExtra("qschoose_first_show", false);
        fragmentCanBack = intent.getBooleanExtra("fragment_can_back", false);
        // Passed through unchanged to TradeLoginBean.sendEvent; the extra defaults to 0 when
        // absent.
        sendEvent = intent.getIntExtra("needsend", 0);
        cfgFile=intent.getStringExtra("cfgfile");
        tradeFile=intent.getStringExtra("tradefile");
    }

    /**
     * Builds the bean from the values captured in startLogin, so it must not be called before that
     * method has read the input fields.
     */
    private TradeLoginBean buildLoginBean() {
        TradeLoginBean loginBean = new TradeLoginBean();
        loginBean.account=account;
        loginBean.loginPwd=loginPwd;
        loginBean.tradePwd=tradePwd;
        loginBean.verifyCkboxType=verifyCheckboxType;
        if (qsInfo!=null){
            loginBean.qsdm=qsInfo.tradecode;
            loginBean.fileVersion=qsInfo.version;
        }
        loginBean.sendEvent=sendEvent;
        return loginBean;
    }

    /**
     * Sets all parameters on the singleton before calling login, so the singleton always runs with
     * this page's latest values. The 33 is the same value that onEvent(ForceChangePwdEvent) checks
     * to treat a forced password change as a completed login.
     */
    private void doLogin() {
        loginManager = TradeLoginManger.getInstance();
        loginManager.setLoginParams(mContext, buildLoginBean(), cfgFile, qsName,showServiceTel,
                33, "登录中，请稍侯...", this);
        loginManager.login();
    }

    /**
     * Login button state: enableLoginButton and disableLoginButton are the only methods that write
     * loginEnabled, and it always matches the button's clickable state.
     */
    private boolean userFilled;
    private boolean loginPwdFilled;
    private boolean tradePwdFilled;
    private boolean riskAgreed;
    private boolean loginEnabled;
    private boolean verifyChecked;
    private boolean guoyuanChecked;

    /**
     * Besides making the button clickable, this picks the background by broker id and the text
     * colour from the active skin.
     */
    private void enableLoginButton() {
        loginEnabled = true;
        btnLogin.setClickable(true);
        if (mApp.brokerId == 10024) {
            btnLogin.setBackgroundResource(R.drawable.bg_jiayin_can_click);
        } else {
            btnLogin.setBackgroundResource(R.drawable.btn_trade_red_full);
        }
        btnLogin.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_enable));
    }

    /**
     * For broker ids other than 10024, the gray background is used when an external skin is loaded
     * and the night background otherwise.
     */
    private void disableLoginButton() {
        loginEnabled = false;
        btnLogin.setClickable(false);
        if (mApp.brokerId == 10024) {
            btnLogin.setBackgroundResource(R.drawable.bg_jiayin_nouse_click);
        } else {
            btnLogin.setBackgroundResource(SkinManager.getInstance().isExternalSkin()? R.drawable.btn_nouse_gray_full : R.drawable.btn_nouse_night);
        }
        btnLogin.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text_btn_disable));
    }

    /**
     * The handler is bound by resource ids and then dispatched on view.getId().
     */
    @OnClick({2131427588, 2131427398, 2131427629, 2131428037, 2131428085, 2131428115, 2131428132})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            hideSoftInput(mContext);
            finish();
        } else if (id == R.id.btn_login_trade) {
            //账号以A结尾且勾选了验证时，先弹出授权对话框
            if (IsLastCharAUtils.isLastCharA(mEtUser.getText().toString())) {
                // An account whose last character passes isLastCharA, with either verify box
                // checked, shows the authorizer dialog and returns. No login is started from this
                // press, even when the button is enabled.
                if (verifyChecked || guoyuanChecked) {
                    showAuthorizerDialog();
                    return;
                }
            }

            // The check stops startLogin when the required fields or risk consent are missing.
            if (loginEnabled) {
                startLogin();
            }
        } else if (id == R.id.iv_site) {
            showSitePopWindow();
        } else if (id == R.id.tv_agree_click) {
            // Any earlier risk dialog is closed before a new one is built, so at most one is
            // referenced at a time. It shows the risk text copied from the loaded config.
            dismissRiskDialog();
            riskInfoDialog = new RiskInfoDialog(this);
            riskInfoDialog.setRiskText(riskText);
            riskInfoDialog.show();

        } else if (id == R.id.tv_forget_pwd) {
            ForgetPwdForJiaYinUtil.forgetPwd();
        } else if (id == R.id.tv_online_open_account) {
            openOnlineAccount();
        } else if (id == R.id.tv_reset_account) {
            showResetAccountDialog();
        }
    }

    private AuthorizerDialog authorizerDialog;

    /**
     * The popup writes the chosen site straight into tvSite. siteInfos is set only when the config
     * supports site selection, which is also the only case where the site row is visible.
     */
    private void showSitePopWindow() {
        SitePopWindow sitePopWindow = new SitePopWindow(mContext, tvSite.getWidth(), s -> tvSite.setText(s));
        sitePopWindow.setData(siteInfos);
        sitePopWindow.show(tvSite);
    }

    /**
     * A fresh dialog is created on every call; the old one is dismissed first so two authorizer
     * dialogs are never shown together.
     */
    private void showAuthorizerDialog() {
        if (authorizerDialog != null) {
            if (authorizerDialog.isShowing()) {
                authorizerDialog.dismiss();
            }
            authorizerDialog = null;
        }
        authorizerDialog = new AuthorizerDialog(this);
        authorizerDialog.show();
    }

    private void openOnlineAccount() {
        startActivity(new Intent(this, ShowQrCodeActivity.class));
    }

    private RiskInfoDialog riskInfoDialog;

    /**
     * Called from onPause and onDestroy as well as before a new dialog is shown, so the risk
     * dialog does not remain open once the page is paused.
     */
    private void dismissRiskDialog() {
        if (riskInfoDialog != null) {
            if (riskInfoDialog.isShowing()) {
                riskInfoDialog.dismiss();
            }
            riskInfoDialog = null;
        }
    }

    private ResetAccountDialog resetAccountDialog;

    /**
     * The dialog is created once and reused, with this activity as its callback. It is refreshed
     * only when it is actually being shown, so a second tap while it is open does nothing.
     */
    private void showResetAccountDialog() {
        if (resetAccountDialog == null) {
            resetAccountDialog = new ResetAccountDialog(this, this);
        }
        if (!resetAccountDialog.isShowing()) {
            resetAccountDialog.show();
            resetAccountDialog.refresh();
        }
    }

    /**
     * sendEvent is read from the intent extra "needsend". verifyCheckboxType is 0 for no verify
     * box, 1 for ckVerify and 2 for ckGuoyuan.
     */
    private int sendEvent;
    private int verifyCheckboxType;
    private String riskText;
    @BindView(2131427691)
    LinearLayout llCheck;
    @BindView(2131428087)
    TextView tvGuoyuanTip;
    @BindView(2131428093)
    TextView tvIasia;
    @BindView(2131428085)
    TextView tvForgetPwd;
    @BindView(2131428115)
    TextView tvOnlineOpenAccount;
    @BindView(2131428132)
    TextView tvResetAccount;
    private List<SiteInfo> siteInfos;

    /**
     * Any trade message releases and resets a running login manager first. Only closed, I/O-error
     * and connect-failed messages go on to close the page or show the disconnect hint.
     */
    @Override
    protected void handleTradeMsg(int msgid) {
        if (loginManager != null) {
            loginManager.release();
            loginManager.reset();
        }

        if (msgid == TradeNet.MSG_CLOSED || msgid == TradeNet.MSG_IO_ERROR
                || msgid == TradeNet.MSG_CONNECT_FAILED) {
            if (mApp.tradeLoggedIn) {//当前是登录状态，直接关闭当前页面
                finish();
            } else {
                // Set only when the connection drops before any login has succeeded, along with
                // the hint dialog.
                this.mApp.tradeDisconnected = true;
                showHintDialogByTitle(mContext, "提示", mContext.getString(R.string.trade_disconnect_msg));
            }

        }
    }

    /**
     * Both reset outcomes stop the dialog's loading state and close it before showing the message,
     * so the hint is not covered by the dialog.
     */
    @Override
    public void onResetAccountFailed(String msg) {
        if (resetAccountDialog != null) {
            resetAccountDialog.stopLoading();
            if (resetAccountDialog.isShowing()) {
                resetAccountDialog.dismiss();
            }
        }

        showHintDialogByTitle(mContext, "提示", msg);
    }

    @Override
    public void onResetAccountSuccess(String accountInfo) {
        if (resetAccountDialog != null) {
            resetAccountDialog.stopLoading();
            if (resetAccountDialog.isShowing()) {
                resetAccountDialog.dismiss();
            }
        }

        showHintDialogByTitle(mContext, "提示", accountInfo);

    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    /**
     * A null config only shows a parse-error toast and leaves the broker fields, risk state and
     * trade-password row as they were.
     */
    @Override
    public void onQsInfoLoaded(QsInfo info) {
        if (info != null) {
            this.qsInfo = info;
            qsIcon.setImageResource(ImageUtils.getImageRes(this, info.icon));

            qsIconPath = info.icon;
            qsName = info.name;

            tvQs.setText(qsName);
            rlSiteSelect.setVisibility(info.siteselect_support ? View.VISIBLE : View.GONE);

            if (info.siteselect_support) {
                siteInfos=SiteChooseUtil.getSiteList(tvSite, info);
            }

            riskText = info.risktext;
            serviceTel=info.service_tel;
            showServiceTel=info.showservice_tel;

            // Risk grade "强" shows the consent box already checked. "无" hides the box and counts
            // as agreed. Any other grade shows the box unchecked, so the user must tick it before
            // the button can be enabled.
            if (info.riskgrade.equals("强")) {
                rlCheck.setVisibility(View.VISIBLE);
                ckRisk.setChecked(true);
                riskAgreed = true;
            } else if (info.riskgrade.equals("无")) {
                rlCheck.setVisibility(View.GONE);
                riskAgreed = true;
            } else {
                rlCheck.setVisibility(View.VISIBLE);
                ckRisk.setChecked(false);
                riskAgreed = false;
            }

            // The trade-password row is only ever made visible here, and only when the stored
            // "setting_clear" value is "C" and the config enables trade passwords. From then on
            // the watchers also require tradePwdFilled.
            if (TextUtils.equals(mApp.configStore.getString("setting_clear"), "C")&&info.tradepasswordEnable) {
                rlTradePwd.setVisibility(View.VISIBLE);
            }
        } else {
            showToast(getString(R.string.parse_error));
        }

    }

    @Override
    public void showLoading() {
        showProgressDialog(mContext, "请稍等。。。");
    }

    /**
     * Type 4 resets the login manager only while no trade login is active and no re-login is
     * running, so a session in progress is not disturbed. Type 5 with status 1 finishes a login
     * that was held back in onLoginResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        if (event.getType() == 4) {
            if (!mApp.tradeLoggedIn && !TradeReLoginManager.getInstance().isReLogging()) {
                TradeLoginManger.getInstance().reset();
            }
        } else if (event.getType() == 5) {
            if (event.getStatus() == 1) {
                loginSuccess(pendingLoginResult);
            }
        }
    }

    /**
     * Only result 1 shows the success toast; the other steps run for every result that reaches
     * here.
     */
    private void loginSuccess(int result) {
        if (result == 1) {
            showToast("登录成功");
        }
        TradeReLoginManager.getInstance().setLoginSuccess(true);
        //第一次弹框选择券商
        if (mApp.brokerId == 0 && qsChooseFirstShow) {
            if (fragmentCanBack) {
                EventBus.getDefault().post(new QsChoosePopBean());
            } else {
                EventBus.getDefault().post(new AddAccountSucEvent());
            }
        }

        // 券商配置供下单页读取; 可下条件单的交易市场为配置的 conditions_markets
        mApp.qsConfig = tradeFile;
        // The list is cleared before refilling so markets from an earlier broker config do not
        // remain. For example, a "conditions_markets" array of two entries leaves exactly those
        // two strings in the list.
        mApp.conditionMarkets.clear();
        JSONArray markets = new JsonParseUtil(mContext, tradeFile).getJsonArray("conditions_markets");
        for (int i = 0; i < markets.length(); i++) {
            mApp.conditionMarkets.add(markets.optString(i));
        }
        // The broker code comes from the loaded config when there is one, and otherwise from
        // mApp.brokerId.
        SaveLoginInfoUtil.saveLoginInfo(tradeFile, qsIconPath, account, cfgFile, qsName,
                qsInfo == null ? mApp.brokerId : qsInfo.tradecode, verifyCheckboxType);

        LoginSendEventUtil.sendEvent(0);
        finish();
    }

    /**
     * Result 10 only shows the disconnect dialog and does not complete the login. For other
     * results, when userAgreementStatus is "1" the agreement page opens first and completion waits
     * for a type 5 LoginEvent; otherwise loginSuccess runs at once.
     */
    @Override
    public void onLoginResult(int result) {
        pendingLoginResult = result;
        if (result == 10) {
            showConfirmDialog(
                    mContext, "", mContext.getString(R.string.trade_disconnect_msg), true);
            return;
        }

        if (TextUtils.equals(mApp.accountInfo.mBasicInfo.userAgreementStatus, "1")) {
            PageSwitchUtils.openWebPage(mContext, "", mApp.accountInfo.mBasicInfo.userAgreementUrl, 1);
        } else loginSuccess(result);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unregisters from EventBus and releases the login manager so this finished page no longer
     * receives events or login callbacks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        dismissRiskDialog();
        if (loginManager != null) {
            loginManager.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissRiskDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForceChangePwdEvent forceChangePwdEvent) {
        // Type 33 matches the value doLogin passes to the login manager, and is handled as a login
        // that succeeded with result 1.
        if (forceChangePwdEvent.type == 33) {
            loginSuccess(1);
        }
    }

    /**
     * Checks run in a set order: rooted device, then capturing the inputs, then network. Any
     * failure returns before the permission request, so doLogin does not run.
     */
    private void startLogin() {
        if(HkTradeGlobalUtil.isDeviceRooted() ){
            showConfirmDialog(mContext,"提示", mContext.getString(R.string.device_root_tip),true);
            return;
        }
        // The inputs are captured before the network check, so account and the passwords hold the
        // latest typed values even when this attempt stops because there is no network.
        account = mEtUser.getText().toString();
        loginPwd = mEtPwd.getText().toString();
        tradePwd = mEtTradePwd.getText().toString();

        if (!NetUtils.isNetworkConnected(mContext)) {
            showToast("请检查网络状态");
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(this);
        // doLogin runs whether or not the permission is granted. On denial a fixed text is stored
        // in mApp.imei instead of a device value.
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE).subscribe(granted -> {
            if (granted) {
                mApp.imei = NetUtils.getImei(this);
            } else {
                showToast("无法获取手机中IMEI值");
                mApp.imei = "NoPermissionGetIMEI";
            }
            doLogin();
        });
    }
}

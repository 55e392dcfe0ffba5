/*
 * Holds the logged-in account's data in nested groups: basic login details, open-fund account
 * details and shareholder accounts. The constructor creates every group empty, so the groups are
 * non-null right after construction. SetAccountInfo copies values from an MDBF login record onto
 * the existing BasicInfo, reading them by fixed numeric field ids. It also replaces ofAccountInfo
 * with a newly built object. Other code reads these fields, for example the VIP flag through the
 * app's accountInfo.
 */
package com.obnonia.hktrade.trade.bean;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.F_ACCOUNT;
import static com.obnonia.hktrade.common.net.HKTradeNetProcess.F_LOGIN_INDEX;

import android.text.TextUtils;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.net.MDBF;

import java.util.ArrayList;
import java.util.List;

public class AccountInfo {
    /**
     * An inner class, not a static one, so instances are created through an AccountInfo, as the
     * constructor does.
     */
    public class BasicInfo {
        public String ZJZH_JYTZ;//资金账号
        public String ZJZH;//资金账号
        public String YYBDM;//营业部代码
        public String ClientName;
        public String NAME;
        public String PassWord;
        public String DLPassWord;
        public String Address;
        public String Phone;
        public String Mobile;
        public String EMail;
        public String PostCode;
        public String IDCARD;
        public int accountType;
        public List<String> PreCheckExchangeNumList;
        public int NeedTradePassword;
        public int FirstLogin;
        public String FirstLoginMsg;
        public String Trade_Date;
        public String lastDate;
        public String lastTime;
        public String lastIP;
        public String lastMAC;
        public String CommandPassWord;
        public String loginType;//登录方式 恒生登录 第三方登录
        public int VerificationType;//登录验证方式
        public String FA_TwoFactorMode;//2FA验证模式
        public String FA_SwtockenAct;//短信验证码
        public String FA_SwtockenActExpDate;//过期时间
        public String FA_SwtockenActDate;//下发时间
        public String FA_CurrentDate;//当前系统时间
        public String LoginIndex;//登录序列号
        public String PwdChangeDate;
        public String RemainDate;
        public String RemainDateTip;
        public int ChangeOption;
        /**
         * Stays 0 until SetAccountInfo overwrites it from the record.
         */
        public int ql2FAClient=0;//是否是千里二代交易服务器  =1：是千里二代交易服务器,=0：不是千里二代交易服务器
        public int isVIP = 0;     //是否为vip
        public int checkBoxType;   //登录是弹框形式选择
        public String userAgreementStatus;      //客户协议状态 0 未签署过 ，1 已签署过  ,2 不需要签署
        public String userAgreementUrl;   //客户协议链接
        public String userAgreementType;//客户协议类型：0 人民币现金帐户、美元现金帐户、人民币信用帐户、美元信用帐户独立签署客户协议;1 人民币现金帐户、美元现金帐户信用帐户共用签署客户协议
        public int safeType;//客户安全等级评估  -1 未完成评估 大于-1 分数  有分数即完成评估
        public int Spread;//是否点差保障
    }
    public class StockHolderInfo {
        public String gdzh;
        public String gdzhmc;
        public int hbdm;
        public int jysc;
        public int gdsc;
    }
    /**
     * Fields that SetAccountInfo does not assign, such as ZJZH_JYTZ or PassWord, keep whatever
     * other code wrote into this same object.
     */
    public BasicInfo mBasicInfo;
    public OFAccountInfo ofAccountInfo ;
    /**
     * SetAccountInfo leaves this and gdzhList untouched, so they stay as the constructor made them
     * unless other code fills them.
     */
    public StockHolderInfo stockHolderInfo ;
    public List<StockHolderInfo> gdzhList ;
    public class OFAccountInfo {

        public String OFAccount = "";//自定义open fast account
        public String TACode = "";//基金公司代码
        public String TAName = "";//基金公司名称
        public String name = "";//投资者姓名
        public int certType = 0;//证件类别
        public String certCode = "";//证件编号
        public int sex = 0;//性别
        public String address = "";//地址
        public String postCode = "";//邮政编码
        public String email = "";//邮箱
        public String phone = "";//固定电话
        public String headphone = "";//手机号码
    }
    public AccountInfo() {
        mBasicInfo = new BasicInfo();
        ofAccountInfo = new OFAccountInfo();
        stockHolderInfo = new StockHolderInfo();
        gdzhList = new ArrayList<>();
    }

    /**
     * checkBoxType comes from the caller rather than from the record.
     */
    public void SetAccountInfo(MDBF mdbf , int checkBoxType)
    {
        mdbf.getRecordCount();
        // An empty account field keeps the previous ZJZH instead of blanking it.
        if (!TextUtils.isEmpty(mdbf.getString(F_ACCOUNT))) {
            this.mBasicInfo.ZJZH = mdbf.getString(F_ACCOUNT);
        }
        this.mBasicInfo.ClientName = mdbf.getString(23);
        this.mBasicInfo.YYBDM = mdbf.getString(4);
        this.mBasicInfo.NeedTradePassword = mdbf.getInt(34);
        this.mBasicInfo.FirstLogin = mdbf.getInt(35);
        this.mBasicInfo.FirstLoginMsg = mdbf.getString(50);
        this.mBasicInfo.Trade_Date = mdbf.getString(21);
        this.mBasicInfo.lastDate = mdbf.getString(56);
        this.mBasicInfo.lastTime = mdbf.getString(59);
        this.mBasicInfo.lastIP = mdbf.getString(57);
        this.mBasicInfo.lastMAC = mdbf.getString(58);
        // The same field id feeds both loginType, as text, and VerificationType, as a number.
        this.mBasicInfo.loginType = mdbf.getString(86);
        this.mBasicInfo.VerificationType = mdbf.getInt(86);
        // The two-factor fields are read only for broker id 108. For other brokers they keep their
        // earlier values, which are null on a new object.
        if(QLHKMobileApp.getInstance().brokerId==108){
            this.mBasicInfo.FA_TwoFactorMode = mdbf.getString(90);
            this.mBasicInfo.FA_SwtockenAct = mdbf.getString(92);
            this.mBasicInfo.FA_SwtockenActExpDate = mdbf.getString(94);
            this.mBasicInfo.FA_SwtockenActDate = mdbf.getString(93);
            this.mBasicInfo.FA_CurrentDate = mdbf.getString(95);
        }
        this.mBasicInfo.LoginIndex = mdbf.getString(F_LOGIN_INDEX);
        this.mBasicInfo.PwdChangeDate = mdbf.getString(96);
        this.mBasicInfo.RemainDate = mdbf.getString(97);
        this.mBasicInfo.RemainDateTip = mdbf.getString(98);
        this.mBasicInfo.ChangeOption = mdbf.getInt(99);
        this.mBasicInfo.ql2FAClient = mdbf.getInt(61);
        this.mBasicInfo.isVIP = mdbf.getInt(100);
        this.mBasicInfo.checkBoxType=checkBoxType;
         this.mBasicInfo.userAgreementStatus = mdbf.getString(205);
         this.mBasicInfo.userAgreementUrl = mdbf.getString(206);//协议地址
         this.mBasicInfo.userAgreementType = mdbf.getString(207);//签署类型
       this.mBasicInfo.Spread = mdbf.getInt(210);
        //建立OF的里面账号信息
        OFAccountInfo info = new OFAccountInfo();

        // A new object is built on each call, so TACode, TAName, certType and sex fall back to
        // their empty or zero defaults. OFAccount takes ZJZH after the conditional update above.
        info.OFAccount = this.mBasicInfo.ZJZH;
        // This reads the same field as ClientName.
        info.name = mdbf.getString(23);
        info.certCode = mdbf.getString(28);
        info.address = mdbf.getString(29);
        info.postCode = mdbf.getString(30);
        info.email = mdbf.getString(31);
        info.phone = mdbf.getString(32);
        info.headphone = mdbf.getString(33);
        // The previous OFAccountInfo object is replaced, not updated, so references held elsewhere
        // keep the old values.
        ofAccountInfo = info;

    }
}

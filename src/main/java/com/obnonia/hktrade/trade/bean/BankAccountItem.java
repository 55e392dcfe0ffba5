/*
 * Parcelable row model for the bank account list, carrying the authorization fields plus LogoImage
 * and the local isHide flag between activities. writeToParcel and the Parcel constructor must
 * agree on the order: eighteen strings as one array, then BankAuditId, then isHide as 1 or 0.
 */
package com.obnonia.hktrade.trade.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 银行账户列表的一行 (由授权记录与银行列表组成), 以 "BankAccountItem" 传给添加/授权页面
 */
public class BankAccountItem implements Parcelable {
    public String BankName;
    public String BankID;
    public String Status;
    public String StatusName;
    public String FundBankNO;
    public String BAccount;
    public String BOpenAccount;
    public String DebtorAccIDType;
    public String DebtorIDNumber;
    public String LicenseState;
    public String Details;
    public String BankType;
    public String MoneyType;
    public int BankAuditId;
    public String Remark;
    public String ClientBankEprState;
    public String BankAccMoneyType;
    public String BAccType;
    public String LogoImage;
    public boolean isHide;//隐藏银行账号

    public BankAccountItem() {
    }

    protected BankAccountItem(Parcel in) {
        // The indices follow the array built in writeToParcel. A new string field must be added at
        // the same index in both places, or every later field shifts.
        String[] s = in.createStringArray();
        BankName = s[0];
        BankID = s[1];
        Status = s[2];
        StatusName = s[3];
        FundBankNO = s[4];
        BAccount = s[5];
        BOpenAccount = s[6];
        DebtorAccIDType = s[7];
        DebtorIDNumber = s[8];
        LicenseState = s[9];
        Details = s[10];
        BankType = s[11];
        MoneyType = s[12];
        Remark = s[13];
        ClientBankEprState = s[14];
        BankAccMoneyType = s[15];
        BAccType = s[16];
        LogoImage = s[17];
        // The two ints are read after the array, in the same order in which they are written.
        BankAuditId = in.readInt();
        // Any stored value other than 1 reads back as false.
        isHide = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{BankName, BankID, Status, StatusName, FundBankNO, BAccount, BOpenAccount,
                DebtorAccIDType, DebtorIDNumber, LicenseState, Details, BankType, MoneyType, Remark,
                ClientBankEprState, BankAccMoneyType, BAccType, LogoImage});
        dest.writeInt(BankAuditId);
        dest.writeInt(isHide ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    public static final Creator<BankAccountItem> CREATOR = new Creator<BankAccountItem>() {
        @Override
        public BankAccountItem createFromParcel(Parcel in) {
            return new BankAccountItem(in);
        }

        @Override
        public BankAccountItem[] newArray(int size) {
            return new BankAccountItem[size];
        }
    };
}

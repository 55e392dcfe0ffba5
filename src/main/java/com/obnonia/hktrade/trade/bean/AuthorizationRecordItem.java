/*
 * Plain record of one bank account authorization, with public fields and no logic. The status,
 * account-type and delete fields hold the numeric codes listed in their comments.
 */
package com.obnonia.hktrade.trade.bean;

/**
 * eDDA 银行账户授权记录 (0814 客户银行账户及授权状态 / 0817 授权记录 / 0812 提交)
 */
public class AuthorizationRecordItem {
    public String BankName;
    public String BankID;
    public String Status;//状态: 0 审核中 1 已授权 2 审核不通过(可修改重新提交)
    public String StatusName;
    public String FundBankNO;//资金账号
    public String BAccount;//银行账号
    public String BOpenAccount;//银行账户名
    public String DebtorAccIDType;
    public String DebtorIDNumber;
    public String LicenseState;
    public String Details;//证明文件, 逗号分隔的服务器文件名
    public String BankType;//账户类型: 254 综合 1 人民币 4 港元 2 美元
    public String MoneyType;
    public String Remark;
    public String ClientBankEprState;
    public String BankAccMoneyType;
    public String BAccType;
    public int BankAuditId;//审核编号, 新增为 0
    public int DeleteBankAcc;//0 新增/修改 1 删除
}

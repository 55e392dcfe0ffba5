/*
 * Bank entry from the bank list, holding its id, name, logo path and whether it can be added.
 */
package com.obnonia.hktrade.trade.bean;

/**
 * 银行列表 (0811)
 */
public class BankListBean {
    public String BankID;
    public String BankName;
    public String LogoPath;//图标路径, 前接 imageUrlPrefix
    public int BankAddState;//1 可添加
}

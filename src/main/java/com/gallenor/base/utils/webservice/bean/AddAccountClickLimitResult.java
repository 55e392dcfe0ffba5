/*
 * isSuccess compares code with RT_CODE.CODE_0X00, so only 0 counts.
 */
package com.gallenor.base.utils.webservice.bean;

/**
 * 申领点击数的结果
 */
public class AddAccountClickLimitResult {
    public int code;

    public boolean isSuccess() {
        return code == RT_CODE.CODE_0X00.getValue();
    }
}

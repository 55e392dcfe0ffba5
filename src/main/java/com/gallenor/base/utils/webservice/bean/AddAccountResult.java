/*
 * Success means code equals RT_CODE.CODE_0X00's value; anything else fails.
 */
package com.gallenor.base.utils.webservice.bean;

/**
 * 添加账号的结果
 */
public class AddAccountResult {
    public int code;

    public boolean isSuccess() {
        return code == RT_CODE.CODE_0X00.getValue();
    }
}

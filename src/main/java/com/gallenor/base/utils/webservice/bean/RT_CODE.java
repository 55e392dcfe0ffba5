/*
 * Result codes, matched by getValue against the code field of result beans.
 */
package com.gallenor.base.utils.webservice.bean;

/**
 * 点击报价服务的返回码
 */
public enum RT_CODE {
    CODE_0X00(0x00),//成功
    CODE_0X10(0x10),//请求参数有误
    CODE_0X11(0x11),//合作方代码不存在
    CODE_0X12(0x12),//IP 地址校验不通过
    CODE_0X13(0x13),//账号不存在
    CODE_0X14(0x14);//账号被禁用

    private final int value;

    RT_CODE(int value) {
        this.value = value;
    }

    /**
     * Compare with getValue, not ordinal: CODE_0X10 has ordinal 1 but value 16.
     */
    public int getValue() {
        return value;
    }
}

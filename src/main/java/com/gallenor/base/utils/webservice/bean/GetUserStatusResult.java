/*
 * Gson target filled by field name; counts missing from the reply stay 0.
 */
package com.gallenor.base.utils.webservice.bean;

/**
 * 用户状态: 返回码(RT_CODE)与港股/美股的点击总数、已用数
 */
public class GetUserStatusResult {
    public int code;
    public int hkTotalCount;
    public int hkUsedCount;
    public int usTotalCount;
    public int usUsedCount;
}

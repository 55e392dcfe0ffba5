/*
 * Gson target with no success helper; compare code with RT_CODE directly.
 */
package com.gallenor.base.utils.webservice.bean;

/**
 * 本月已申领的点击数
 */
public class GetCurrentMonthBuyCountResult {
    public int code;
    public int buyCount;
}

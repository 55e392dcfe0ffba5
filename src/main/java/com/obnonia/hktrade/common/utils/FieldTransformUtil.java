/*
 * Maps list field codes to display text or status icons, returning the input or -1 when there is
 * no mapping.
 */
package com.obnonia.hktrade.common.utils;

import com.gallenor.hktrade.R;

/**
 * 列表字段值转为显示文字或图标
 */
public class FieldTransformUtil {

    /**
     * 策略类型编号的名称, 未知编号原样显示
     */
    public static String getStrategyTypeText(String code) {
        switch (code) {
            case "1":
                return "到期日单";
            case "2":
                return "止损单";
            case "3":
                return "止盈单";
            case "4":
                return "条件单";
            case "5":
                return "策略期限单";
            default:
                return code;
        }
    }

    /**
     * 委托状态(字段 1921)的图标, 没有图标的状态返回 -1
     */
    public static int getStatusIconRes(String status) {
        // Needed because a switch on a null String throws NullPointerException.
        if (status == null) {
            return -1;
        }
        switch (status) {
            // Each icon accepts both a short and a long form of the status text.
            case "已成":
            case "全部成交":
                return R.drawable.trade_status_done;
            case "部成":
            case "部分成交":
                return R.drawable.trade_status_part;
            case "已撤":
            case "委托取消":
            case "已否决":
                return R.drawable.trade_status_cancel;
            default:
                return -1;
        }
    }
}

package com.gallenor.base.router.hqimpl;

/**
 * 分时数据
 */
public class TrendData {
    public int type;
}

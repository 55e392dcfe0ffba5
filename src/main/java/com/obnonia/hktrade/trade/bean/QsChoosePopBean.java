package com.obnonia.hktrade.trade.bean;

/**
 * 首次选择券商后登录成功 (从可返回的页面进入), EventBus 事件
 */
public class QsChoosePopBean {
}

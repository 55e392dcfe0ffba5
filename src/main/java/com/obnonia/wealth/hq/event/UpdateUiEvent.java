package com.obnonia.wealth.hq.event;

/**
 * 网络重连后刷新界面的事件
 */
public class UpdateUiEvent {
}

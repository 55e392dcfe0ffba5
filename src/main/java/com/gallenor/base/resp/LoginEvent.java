/*
 * Type is fixed at construction; status stays 0 until setStatus is called.
 */
package com.gallenor.base.resp;

/**
 * 登录相关事件: type 区分事件, status 为事件携带的状态值(如协议页签署结果)
 */
public class LoginEvent {
    private int type;
    private int status;

    public LoginEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

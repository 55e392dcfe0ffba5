/*
 * The same object serves the send reply and the check request, so fields that belong to only one
 * side stay unset on the other.
 */
package com.obnonia.hktrade.trade.bean;

/**
 * 验证码信息: 发送应答 (0x2911) 与校验请求 (0x2912)
 */
public class VerifyInfo {
    public String result;
    public String remainTimes;//剩余获取次数
    public String seiralNo;//序列号
    public String veriyCode;//验证码
    public int verifyType;
    public String contactEncrypt;//联系方式
    public String sendways;//S 短信 E 邮件
    public String clientIP;
}

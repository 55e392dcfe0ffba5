/*
 * Second-factor contact details from the verification reply; the phone, email and area code lists
 * each start empty, so readers need no null check.
 */
package com.obnonia.hktrade.trade.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 二次验证的用户信息 (0x2910 应答)
 */
public class VerificationUserInfo {
    public String result;
    public String defaultAreaCode;//默认国家区号
    public String sendWays;//发送方式
    public List<String> contactListEncrypt = new ArrayList<>();//手机号
    public List<String> emailListEncrypt = new ArrayList<>();//邮箱
    public List<String> countryListEncrypt = new ArrayList<>();//国家区号
}

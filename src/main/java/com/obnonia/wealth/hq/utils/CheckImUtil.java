package com.obnonia.wealth.hq.utils;

import com.gallenor.base.http.IRequestCallback;
import com.gallenor.base.http.RequestFactory;
import com.obnonia.wealth.app.QlgHqApp;
import com.obnonia.wealth.hq.newlogin.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 查询在线客服(IM)是否有未读消息
 */
public class CheckImUtil {
    public static void checkUnread(IRequestCallback callback) {
        String host = QlgHqApp.getInstance().isTestServer() ? "http://ctd1.stockdev.example:1808/im-h5" : "http://im.stockapp.example:8000";
        try {
            String userId = URLEncoder.encode(UserManager.getInstance().getUserId(), "utf-8");
            RequestFactory.getInstance().get(host + "/api/checkUnread?username=" + userId, callback);
        } catch (UnsupportedEncodingException e) {
            callback.onFailure(e);
        }
    }
}

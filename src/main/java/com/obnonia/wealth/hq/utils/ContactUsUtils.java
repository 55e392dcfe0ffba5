package com.obnonia.wealth.hq.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 联系我们: 拨打客服电话
 */
public class ContactUsUtils {
    private final Activity activity;

    public ContactUsUtils(Activity activity) {
        this.activity = activity;
    }

    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
}

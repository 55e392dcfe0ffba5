/*
 * Fetches the contact details used for identity verification and shapes them for the view.
 * requestData sends the query, and onEvent accepts only the matching verify-user-info reply. It
 * then runs parseUserInfo, which fills a new VerificationUserInfo from the reply. Comma-separated
 * contact, country-code and email lists are split and de-duplicated by splitEncryptedList. The
 * country list is then reordered by sortCountryList, whose comparator depends on the contacts
 * parsed just before it.
 */
package com.obnonia.hktrade.trade.presenter;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.*;

import android.text.TextUtils;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.BasePresenter;
import com.obnonia.hktrade.common.net.HKTradeNetProcess;
import com.obnonia.hktrade.common.net.TradeNet;
import com.obnonia.hktrade.common.net.TradePacket;
import com.obnonia.hktrade.trade.bean.VerificationUserInfo;
import com.obnonia.hktrade.trade.view.ITrade2910View;
import com.obnonia.net.MDBFNew;
import com.gallenor.base.logger.QlgLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Trade2910Presenter extends BasePresenter {
    private static final String TAG = Trade2910Presenter.class.getSimpleName();

    private final QLHKMobileApp app;
    private final ITrade2910View view;
    /**
     * Replaced by a new object on each successful reply; sortCountryList and hasLongContact read
     * this field, so they work on whatever parseUserInfo has filled in so far.
     */
    private VerificationUserInfo userInfo;

    public Trade2910Presenter(ITrade2910View view) {
        app = QLHKMobileApp.getInstance();
        this.view = view;
    }

    @Override
    public void onEvent(int event, int result, int msgType,
                        int msgSubType, Object obj, int contextId) {
        // Only replies with event 8, msgType 41 and msgSubType 16 are handled; 41/17 replies
        // belong to Trade2911Presenter.
        if (TradeNet.EVENT_TRADE_DATA == event && MSG_VERIFY == msgType && SUB_VERIFY_USER_INFO == msgSubType) {
            QlgLog.debug(TAG, "onEvent--->type:" + event + "--->[" + result + "," + msgSubType + "]");
            switch (result) {
                case TradePacket.RESULT_OK:
                    if (obj instanceof MDBFNew) {
                        MDBFNew mdbf = (MDBFNew) obj;
                        parseUserInfo(mdbf);
                        view.onUserInfoResult(userInfo);
                    }
                    break;
                case TradePacket.RESULT_ERROR:
                    String errorMsg = (String) obj;
                    QlgLog.error(TAG, "msg:" + errorMsg);
                    view.onUserInfoError(errorMsg);
                    break;
            }
        }
    }

    public void requestData() {
        HKTradeNetProcess.queryVerificationUserInfo(app.tradeNet, app.tradeLoginInfo, app.accountInfo);
    }

    /**
     * 解析用户信息
     *
     * @param mdbf data
     */
    private void parseUserInfo(MDBFNew mdbf) {
        userInfo = new VerificationUserInfo();
        // 验证结果
        userInfo.result = mdbf.getString(1961);
        // 默认国家代码
        userInfo.defaultAreaCode = mdbf.getString(2231);
        // 联系人
        String contactList = mdbf.getString(1963);
        if (!TextUtils.isEmpty(contactList)) {
            userInfo.contactListEncrypt.addAll(splitEncryptedList(contactList));
        }
        // 国家代码
        String countryList = mdbf.getString(2230);
        if (!TextUtils.isEmpty(countryList)) {
            List<String> list = splitEncryptedList(countryList);
            userInfo.countryListEncrypt.addAll(list);
            // 排序
            sortCountryList();
            // 获取默认的国家地区区号
            if (TextUtils.isEmpty(userInfo.defaultAreaCode) && !list.isEmpty()) {
                // The emptiness check is on the freshly split list, but the default is taken from
                // the sorted field list, so it is the first code after sorting; example: split
                // [USA, HK] with no long contact sorts to [HK, USA], and HK becomes the default.
                userInfo.defaultAreaCode = userInfo.countryListEncrypt.get(0);
            }
        }
        // 邮箱
        String emailList = mdbf.getString(1981);
        if (!TextUtils.isEmpty(emailList)) {
            userInfo.emailListEncrypt.addAll(splitEncryptedList(emailList));
        }
        // 发送方式
        userInfo.sendWays = mdbf.getString(F_SEND_WAYS);
    }

    /**
     * 拆分 加密列表数据
     *
     * @param encryData 需要拆分的加密数据
     * @return 拆分后的列表
     */
    private List<String> splitEncryptedList(String encryData) {
        // The LinkedHashMap drops repeated items while keeping first-seen order; example: "a, b,a"
        // without '+' becomes "a,b,a" and yields [a, b].
        Map<String, String> map = new LinkedHashMap<>();
        List<String> list = new ArrayList<>();
        // A '+' anywhere in the text switches the whole string to pair mode, where items keep
        // their spaces; otherwise all spaces are removed before splitting.
        boolean containsRepeat = encryData.contains("+");
        String[] items;
        if (containsRepeat) {
            items = encryData.split(",");
        } else {
            items = encryData.replace(" ", "").split(",");
        }
        for (String contact : items) {
            // Empty items, such as those from ",," or a trailing comma, are skipped.
            if (!TextUtils.isEmpty(contact)) {
                if (containsRepeat) {
                    String[] split = contact.split("\\+");
                    // The key is the whole item and the value only its first two '+'-separated
                    // parts, so "1+2+3" and "1+2+4" stay as two entries that both read "1+2".
                    map.put(contact, split[0] + "+" + split[1]);
                } else {
                    map.put(contact, contact);
                }
            }
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * 是否有长度大于 8 的联系方式
     *
     * @return true/false
     */
    private boolean hasLongContact() {
        // Called by the comparator on every comparison; the result depends only on the contacts
        // already parsed.
        for (int i = 0; i < userInfo.contactListEncrypt.size(); i++) {
            if (userInfo.contactListEncrypt.get(i).length() > 8) {
                return true;
            }
        }
        return false;
    }

    /**
     * 国家代码列表排序
     */
    private void sortCountryList() {
        // With no contacts or no countries, the list keeps its reply order.
        if (userInfo.contactListEncrypt.isEmpty() || userInfo.countryListEncrypt.isEmpty()) {
            return;
        }
        // 优先列表中的地区按列表顺序排在前面，其余按字母排序
        final String[] codes = {"CHN", "HK", "HKG", "MAC", "TW", "TWN"};
        final String[] hkCodes = {"HK", "HKG", "MAC", "TW", "TWN"};
        Comparator<String> comparator = (s1, s2) -> {
            String val1 = s1, val2 = s2;
            try {
                // Only the text before the first space is compared, so an entry like "HK xyz" is
                // ranked as HK.
                val1 = val1.split(" ")[0];
                val2 = val2.split(" ")[0];
            } catch (Exception e) {
                QlgLog.logError(Objects.requireNonNull(e.getMessage()));
            }
            int index1 = Arrays.asList(codes).indexOf(val1);
            int index2 = Arrays.asList(codes).indexOf(val2);
            // 没有长度大于 8 的联系方式时，CHN 不参与优先排序
            if (!hasLongContact()) {
                index1 = Arrays.asList(hkCodes).indexOf(val1);
                index2 = Arrays.asList(hkCodes).indexOf(val2);
            }
            // 两者都在优先列表中时按列表顺序排序
            if (index1 != -1 && index2 != -1) {
                return Integer.compare(index1, index2);
            }
            // When exactly one value is in the priority list, that one sorts first; when neither
            // is, plain String order on the first token decides. Example without a long contact:
            // [USA, CHN, TW, HK] sorts to [HK, TW, CHN, USA]; with one, it sorts to [CHN, HK, TW,
            // USA].
            if (index1 != -1) {
                return -1;
            }
            if (index2 != -1) {
                return 1;
            }
            return val1.compareTo(val2);
        };
        // Sorts in place, so the field list itself is reordered before the default area code is
        // chosen.
        Collections.sort(userInfo.countryListEncrypt, comparator);
    }
}

/*
 * Claims clicks: setParams fills four form fields, request sends them, and parseResult reads the
 * AddAccountClickLimitResult member from the onSuccess text.
 */
package com.gallenor.base.utils.webservice.wsimpl;

import com.gallenor.base.utils.webservice.base.BaseWebService;
import com.gallenor.base.utils.webservice.bean.AddAccountClickLimitResult;

/**
 * 点击报价: 申领点击数
 */
public class AddAccountClickLimitImpl extends BaseWebService {

    /**
     * @param count 申领的点击数
     */
    public void setParams(String accountType, String fundAccount, String clientId, int count) {
        params.put("accountType", accountType);
        params.put("fundAccount", fundAccount);
        params.put("clientId", clientId);
        // Sent as decimal text, e.g. 50 becomes "50".
        params.put("count", String.valueOf(count));
    }

    public AddAccountClickLimitResult parseResult(String response) {
        // Null when the member is missing or the reply isn't JSON, so check before isSuccess.
        return parse(AddAccountClickLimitResult.class, "AddAccountClickLimitResult", response);
    }

    @Override
    protected String getMethodName() {
        return "AddAccountClickLimit";
    }
}

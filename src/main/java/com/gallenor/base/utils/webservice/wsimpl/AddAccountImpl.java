/*
 * Adds an account: set fundAccount and clientId, call request, then pass the onSuccess text to
 * parseResult.
 */
package com.gallenor.base.utils.webservice.wsimpl;

import com.gallenor.base.utils.webservice.base.BaseWebService;
import com.gallenor.base.utils.webservice.bean.AddAccountResult;

/**
 * 点击报价: 开通(添加)资金账号
 */
public class AddAccountImpl extends BaseWebService {

    public void setParams(String fundAccount, String clientId) {
        params.put("fundAccount", fundAccount);
        params.put("clientId", clientId);
    }

    public AddAccountResult parseResult(String response) {
        // Null on a missing AddAccountResult member or unparsable reply, so check before
        // isSuccess.
        return parse(AddAccountResult.class, "AddAccountResult", response);
    }

    @Override
    protected String getMethodName() {
        return "AddAccount";
    }
}

/*
 * User-status query with no parseResult; callers parse the reply's GetUserStatusResult member into
 * GetUserStatusResult via parse.
 */
package com.gallenor.base.utils.webservice.wsimpl;

import com.gallenor.base.utils.webservice.base.BaseWebService;

/**
 * 点击报价: 查询用户状态(结果 GetUserStatusResult)
 */
public class GetUserStatusImpl extends BaseWebService {

    /**
     * @param accountType 账户类型: "2" 港股, "3" 美股
     * @param fundAccount 资金账号
     * @param clientId    合作方代码
     */
    public void setParams(String accountType, String fundAccount, String clientId, String code) {
        params.put("accountType", accountType);
        params.put("fundAccount", fundAccount);
        params.put("clientId", clientId);
        // Fields are posted in this insertion order; a null value is sent empty.
        params.put("code", code);
    }

    @Override
    protected String getMethodName() {
        return "GetUserStatus";
    }
}

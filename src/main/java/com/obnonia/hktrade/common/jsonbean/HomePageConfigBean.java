/*
 * Nested read-only beans for the home page's money columns, each holding a display name and the
 * reply field number to read its value from. Gson fills them through JsonConfig's homepage field.
 */
package com.obnonia.hktrade.common.jsonbean;

import java.util.List;

/**
 * 交易首页配置: 资金栏按字段号读取
 */
public class HomePageConfigBean {
    private MoneytypedataBean moneytypedata;

    public MoneytypedataBean getMoneytypedata() {
        return moneytypedata;
    }

    public static class MoneytypedataBean {
        private List<ColumnsBean> columns;

        public List<ColumnsBean> getColumns() {
            return columns;
        }

        public static class ColumnsBean {
            private String name;
            private int fild_no;//应答字段号

            public String getName() {
                return name;
            }

            public int getFild_no() {
                return fild_no;
            }
        }
    }
}

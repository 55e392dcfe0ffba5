/*
 * Serializable beans for trade setting rows. Each row has a name, a hint text, a default index and
 * a list of options. Each option carries an id, a name and subname, a minute count and a select
 * flag.
 */
package com.obnonia.hktrade.common.jsonbean;

import java.io.Serializable;
import java.util.List;

/**
 * 交易设置配置: assets/trade_setting_config.json 的每一项是一个 SupportRowsBean
 */
public class SettingConfigBean {
    public static class SupportRowsBean implements Serializable {
        private String name;
        private int default_index;
        private String tip_firsttext;
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public int getDefault_index() {
            return default_index;
        }

        public String getTip_firsttext() {
            return tip_firsttext;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private String id;
            private String name;
            private String subname;
            private int minute;
            private boolean select;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getSubname() {
                return subname;
            }

            public int getMinute() {
                return minute;
            }

            public boolean isSelect() {
                return select;
            }

            /**
             * select is the only field with a setter, so the chosen option can change in memory
             * after loading while everything else stays as read.
             */
            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}

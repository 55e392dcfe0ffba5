/*
 * Describes how a list screen lays out its cells: each column has an alignment and one font-size
 * setting per shown row, and other_config carries the quick-menu switch. JsonConfig keeps one of
 * these per protocol name in its table_protocol map.
 */
package com.obnonia.hktrade.common.jsonbean;

import java.util.List;

/**
 * 列表协议: 每列的对齐和行, 以及其他设置
 */
public class TableProtocolConfigBean {
    private List<ColumnConfigEntity> column_config;
    private OtherConfigEntity other_config;

    public List<ColumnConfigEntity> getColumn_config() {
        return column_config;
    }

    public OtherConfigEntity getOther_config() {
        return other_config;
    }

    public static class ColumnConfigEntity {
        private String align;//left、right, 其他居中
        private List<ShowrowsEntity> showrows;

        public String getAlign() {
            return align;
        }

        public List<ShowrowsEntity> getShowrows() {
            return showrows;
        }

        public static class ShowrowsEntity {
            private String fontsize;//small、middle、fit_line2、line2

            public String getFontsize() {
                return fontsize;
            }
        }
    }

    public static class OtherConfigEntity {
        private boolean support_quickmenu;//是否支持快捷菜单行

        public boolean isSupport_quickmenu() {
            return support_quickmenu;
        }
    }
}

/*
 * One table row of a trade list: ContentItemModel columns in display order, the table protocol
 * that laid them out, a frozen column count and a selection flag. fieldAllDataMap keeps every
 * field of the reply row keyed by field number, so actions on the row can read values no column
 * shows. The lists and map are created empty and handed out directly, so callers fill them in
 * place through the getters.
 */
package com.obnonia.hktrade.trade.bean;

import com.obnonia.hktrade.common.jsonbean.TableProtocolConfigBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易列表的一行: 各列内容、列表协议和该行应答的全部字段(字段号 -> 值)
 */
public class TradeListContentModel {
    private List<ContentItemModel> allContent = new ArrayList<>();
    private TableProtocolConfigBean configBean;
    /**
     * Number of leading columns that stay fixed; set only at construction.
     */
    private int frozenCount;//固定列数
    private boolean selected;
    private Map<Integer, Object> fieldAllDataMap = new HashMap<>();

    public TradeListContentModel(TableProtocolConfigBean configBean, int frozenCount) {
        this.configBean = configBean;
        this.frozenCount = frozenCount;
    }

    public List<ContentItemModel> getAllContent() {
        return allContent;
    }

    public TableProtocolConfigBean getConfigBean() {
        return configBean;
    }

    public int getFrozenCount() {
        return frozenCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Map<Integer, Object> getFieldAllDataMap() {
        return fieldAllDataMap;
    }

    /**
     * 一列: 每行一个字符串
     */
    public static class ContentItemModel {
        public List<String> stockItems = new ArrayList<>();
        private int type;//列类型, 2 显示委托状态图标
        private int strategyType;
        private boolean showStateIcon;

        /**
         * Type, strategy type and icon flag are fixed here; only stockItems can change later.
         */
        public ContentItemModel(int type, int strategyType, boolean showStateIcon) {
            this.type = type;
            this.strategyType = strategyType;
            this.showStateIcon = showStateIcon;
        }

        public int getType() {
            return type;
        }

        public int getStrategyType() {
            return strategyType;
        }

        public boolean isShowStateIcon() {
            return showStateIcon;
        }
    }
}

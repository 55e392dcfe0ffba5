/*
 * Turns the rows of a holdings record set into list models. decode copies each row's known fields
 * into the model's field map, and fillColumns then builds the display columns from that map.
 * fillColumns can be called again after the map changes, because it rebuilds the columns from
 * scratch. The list protocol config only limits how many columns appear and how many rows each
 * column has.
 */
package com.obnonia.hktrade.common.utils;

import static com.obnonia.hktrade.common.net.HKTradeNetProcess.*;

import android.content.Context;

import com.obnonia.hktrade.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.hktrade.trade.bean.TradeListContentModel;
import com.obnonia.net.MDBFNew;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;

import java.util.ArrayList;
import java.util.List;

/**
 * 持仓应答(0x2504)转为列表行: 每行的全部持仓字段(字段号 -> 文字)和各列内容.
 * 列: 名称 / "代码|币种|交易市场"; 市值 / 浮动盈亏; 持仓 / 可卖; 现价 / 成本价.
 * 列数和每列行数取列表协议 column_config (没有协议时全取)
 */
public class DecodeHoldStockUtil {
    /**
     * The fields copied from each row; anything else in the record set is ignored.
     */
    private static final int[] FIELDS = {F_STOCK_CODE, F_STOCK_NAME, F_EXCHANGE, F_MONEY_TYPE, F_PRICE,
            F_HOLD_AMOUNT, F_SELLABLE, F_COST_PRICE, F_MARKET_VALUE, F_PROFIT};
    /**
     * Row order within each column; the first field of each pair is the top line.
     */
    private static final int[][] COLUMNS = {{F_STOCK_NAME, F_STOCK_CODE}, {F_MARKET_VALUE, F_PROFIT},
            {F_HOLD_AMOUNT, F_SELLABLE}, {F_PRICE, F_COST_PRICE}};

    /** context、hqService 和最后的标志由调用方带来, 解析本身不用 */
    public static List<TradeListContentModel> decode(MDBFNew data, TableProtocolConfigBean config, Context context,
                                                     QlgSdkGetHqService hqService, boolean flag) {
        List<TradeListContentModel> list = new ArrayList<>();
        // A null record set gives an empty list rather than an error.
        if (data == null) {
            return list;
        }
        for (int i = 0; i < data.getRowCount(); i++) {
            // getString reads from the current row, so the row has to be selected first.
            data.moveToRow(i);
            TradeListContentModel model = new TradeListContentModel(config, 1);
            for (int field : FIELDS) {
                // Absent fields are not stored, so text later shows "--" for them.
                if (data.getString(field) != null) {
                    model.getFieldAllDataMap().put(field, data.getString(field));
                }
            }
            fillColumns(model, config);
            list.add(model);
        }
        return list;
    }

    /**
     * 按行的字段重填各列 (持仓字段改变后, 如 TradePositionUtil 并入行情后, 也用它刷新)
     */
    public static void fillColumns(TradeListContentModel model, TableProtocolConfigBean config) {
        // Cleared first so that repeated calls replace the columns instead of appending to them.
        model.getAllContent().clear();
        // A config that lists 3 columns shows only the first three pairs; with no config, all four
        // are shown.
        int columns = config == null ? COLUMNS.length : Math.min(COLUMNS.length, config.getColumn_config().size());
        for (int c = 0; c < columns; c++) {
            int rows = config == null ? COLUMNS[c].length
                    : Math.min(COLUMNS[c].length, config.getColumn_config().get(c).getShowrows().size());
            TradeListContentModel.ContentItemModel item = new TradeListContentModel.ContentItemModel(0, 0, false);
            for (int r = 0; r < rows; r++) {
                int field = COLUMNS[c][r];
                String text = text(model, field);
                if (field == F_STOCK_CODE) {
                    // The code cell also carries the money type and exchange, joined by "|", with
                    // "--" for any that are missing.
                    text = text + "|" + text(model, F_MONEY_TYPE) + "|" + text(model, F_EXCHANGE);
                }
                item.stockItems.add(text);
            }
            model.getAllContent().add(item);
        }
    }

    private static String text(TradeListContentModel model, int field) {
        Object value = model.getFieldAllDataMap().get(field);
        return value == null ? "--" : String.valueOf(value);
    }
}

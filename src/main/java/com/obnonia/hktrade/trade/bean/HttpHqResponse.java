/*
 * Holds the parsed reply of the HTTP quote request: a result code and one Data entry per contract,
 * each with last, previous close and close prices plus buy and sell depth rows. Every field is
 * private with only getters and no constructor arguments, so the values can only be filled
 * reflectively, as a JSON mapper does.
 */
package com.obnonia.hktrade.trade.bean;

import java.util.List;

/**
 * 暗盘行情(HTTP 行情接口 hqUrl)的应答: code "000000" 为成功, data 每个合约一条.
 * 价格放大 10^9 倍
 */
public class HttpHqResponse {
    private String code;
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String securityId;
        /**
         * Prices are integers scaled by 10^9, e.g. 12.5 arrives as 12500000000, which is past the
         * int range and is why these are long.
         */
        private long price;
        private long prevClosePrice;
        private long closePrice;
        /**
         * 五档买卖盘
         */
        private List<BuyRowByPxs> buyRowByPxs;
        /**
         * Sell-side depth rows, with the same price scaling as the buy rows.
         */
        private List<SellRowByPxs> sellRowByPxs;

        public String getSecurityId() {
            return securityId;
        }

        public long getPrice() {
            return price;
        }

        public long getPrevClosePrice() {
            return prevClosePrice;
        }

        public long getClosePrice() {
            return closePrice;
        }

        public List<BuyRowByPxs> getBuyRowByPxs() {
            return buyRowByPxs;
        }

        public List<SellRowByPxs> getSellRowByPxs() {
            return sellRowByPxs;
        }

        public static class BuyRowByPxs {
            private long price;
            private long qty;

            public long getPrice() {
                return price;
            }

            public long getQty() {
                return qty;
            }
        }

        public static class SellRowByPxs {
            private long price;
            private long qty;

            public long getPrice() {
                return price;
            }

            public long getQty() {
                return qty;
            }
        }
    }
}

/*
 * Holds static helpers for trade screens in a companion object. It keeps fixed integer tables
 * behind read-only getters and tests broker, market and kind codes, partly against settings read
 * from the second entry of JsonConfig's markets. It also scales price strings into longs and
 * copies ten-level bid and ask strings into a StockInfo. isShowDjbj and parseScaled both rely on
 * isSpecialMarket and isBjKind, so editing those code lists changes both results. Each table
 * getter returns its backing array itself, so a caller that writes into one changes it for every
 * later caller.
 */
package com.obnonia.hktrade.common.utils

import android.text.TextUtils
import com.obnonia.hktrade.app.QLHKMobileApp
import com.obnonia.hktrade.common.jsonbean.JsonConfig
import com.gallenor.base.bean.StockInfo
import com.gallenor.base.utils.webservice.bean.StockDetailDynDataV3Result
import java.text.DecimalFormat

class TradeUtil {
    companion object {
        private val singleTier = arrayOf(1)
        private val fiveHundredTier = arrayOf(500)
        private val mixedTiers = arrayOf(100, 2500, 5000, 100000)
        private val lowTiers = arrayOf(0, 10, 50, 100)
        /**
         * priceBounds and priceSteps both hold twelve entries, and altPriceBounds and
         * altPriceSteps both hold eleven.
         */
        private val priceBounds = arrayOf(0, 2500, 5000, 100000, 200000, 1000000, 2000000, 5000000, 10000000, 20000000, 50000000, 99950000)
        private val priceSteps = arrayOf(0, 10, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000)
        private val altPriceBounds = arrayOf(100, 10000, 50000, 100000, 200000, 1000000, 2000000, 5000000, 10000000, 20000000, 99990000)
        private val altPriceSteps = arrayOf(0, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000)

        val singleTierArray: Array<Int>
            get() = singleTier


        val mixedTierArray: Array<Int>
            get() = mixedTiers


        val altPriceBoundArray: Array<Int>
            get() = altPriceBounds


        val priceBoundArray: Array<Int>
            get() = priceBounds


        val fiveHundredTierArray: Array<Int>
            get() = fiveHundredTier


        val lowTierArray: Array<Int>
            get() = lowTiers


        val altPriceStepArray: Array<Int>
            get() = altPriceSteps


        val priceStepArray: Array<Int>
            get() = priceSteps


        /**
         * Reads the app singleton's account info on every access and is true only when isVIP
         * equals 1.
         */
        val isVip: Boolean
            get() = QLHKMobileApp.getInstance().accountInfo.mBasicInfo.isVIP == 1

        /**
         * True only when the configured isUseNewJW flag is set and market is exactly 9.
         */
        fun isUseNewJw(market: Int): Boolean {
            val min_step = JsonConfig.getInstance().getMarkets()[1].getMin_step()
            return min_step.isUseNewJW && market == 9
        }

        /**
         * All four conditions must hold: broker 103, the configured isShowBJ flag, a market_type
         * accepted by isSpecialMarket or isBjKind, and quote_timeliness 0.
         */
        fun isShowDjbj(brokerId: Int, market_type: Int, quote_timeliness: Int): Boolean {
            val isTimeLiness: (timeliness: Int) -> Boolean = { timeliness: Int -> timeliness == 0 }
            if (brokerId == 103) {
                val min_step = JsonConfig.getInstance().getMarkets()[1].getMin_step()
                if (min_step.isShowBJ) {
                    return (isSpecialMarket(market_type) || isBjKind(market_type)) && isTimeLiness(quote_timeliness)
                }
            }

            return false

        }

        /**
         * Timeliness 2 is tested first and wins for any market. For example, "2.5" with timeliness
         * 2 gives 250, with market 3 and timeliness 0 gives 2500, and with kind 16 and timeliness
         * 0 gives 25000.
         */
        fun parseScaled(value: String, market_type: Int, timeliness: Int): Long {
            // Empty input, input containing "---" and unmatched code combinations give 0. Any
            // other non-numeric text throws from Double.valueOf.
            if (!TextUtils.isEmpty(value) && !value.contains("---")) {
                if (timeliness == 2) {
                    return Math.round(java.lang.Double.valueOf(value) * 100.0)
                }
                if (isSpecialMarket(market_type) && timeliness == 0) {
                    return Math.round(java.lang.Double.valueOf(value) * 1000.0)
                }
                return if (isBjKind(market_type) && timeliness == 0) {
                    Math.round(java.lang.Double.valueOf(value) * 10000.0)
                } else 0L

            }
            return 0L
        }

        fun isSpecialMarket(market: Int): Boolean {
            return market == 9 || market == 3
        }

        fun isQuotePriceApp(brokerId: Int): Boolean {
            return brokerId == 109 || brokerId == 106
        }

        fun isBjKind(kind: Int): Boolean {
            return kind == 32 || kind == 33 || kind == 16 || kind == 34 || kind == 35
        }

        private val decimalFormat = DecimalFormat("0.000")


        /**
         * Changes stockInfo in place and returns the same object. Prices are scaled by 10 to the
         * power priceDecimals, so "1.23" with priceDecimals 2 becomes 123.
         */
        fun updateTenBidData(result: StockDetailDynDataV3Result, stockInfo: StockInfo): StockInfo {
            // Entries that are empty or contain "---" leave the existing stockInfo value at that
            // index untouched.
            val isValue: (s: String) -> Boolean = { s: String -> !TextUtils.isEmpty(s) && !s.contains("---") }
            val longValue: (s: String) -> Long = { s: String -> Math.round(java.lang.Double.parseDouble(s) * Math.pow(10.0, stockInfo.priceDecimals.toDouble())) }
            // Writes by position, so each stockInfo target must be at least as long as its result
            // source.
            result.m_strBidPrice.forEachIndexed { index, s: String -> if (isValue(s)) { stockInfo.bidPrices[index] = longValue(s) } }
            // Volumes are parsed as whole longs, so a decimal volume string throws.
            result.m_strBidVolume.forEachIndexed { index, s: String -> if (isValue(s)) { stockInfo.bidVolumes[index] = java.lang.Long.parseLong(s) } }
            result.m_strAskPrice.forEachIndexed { index, s: String -> if (isValue(s)) { stockInfo.askPrices[index] = longValue(s) } }
            result.m_strAskVolume.forEachIndexed { index, s: String -> if (isValue(s)) { stockInfo.askVolumes[index] = java.lang.Long.parseLong(s) } }
            return stockInfo
        }
    }
}

/*
 * Callbacks a fund query screen implements to receive result lists, loading state, coded errors
 * and plain messages.
 */
package com.obnonia.hktrade.trade.fund.view

import com.obnonia.hktrade.trade.bean.TradeListContentModel

interface IFundQueryView {

    fun showQueryResult(list: List<TradeListContentModel>,isRefresh:Boolean)

    fun showProgress(isLoading:Boolean )

    fun showError(message: String, code: Int)

    fun showMessage(message: String)
}

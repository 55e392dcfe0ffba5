/*
 * List page for grey-market stocks of one period, today or upcoming, chosen by the period
 * argument. onCreateView builds an ArrayAdapter list, creates and registers the presenter and asks
 * for data; the reply comes back through onAnPanData, and the presenter is unregistered in
 * onDestroyView. Two such pages can receive the same replies, so each keeps its own request type
 * and drops replies meant for the other.
 */
package com.obnonia.hktrade.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obnonia.hktrade.trade.bean.AnPanBean;
import com.obnonia.hktrade.trade.presenter.AnPanTPresenter;
import com.obnonia.hktrade.trade.view.ITrade2540View;
import com.gallenor.hktrade.R;

import java.util.List;

/**
 * 暗盘股票列表页: period "T" 今日暗盘, "F" 未来暗盘
 */
public class AnPanListFragment extends Fragment implements ITrade2540View {
    private static final String KEY_PERIOD = "period";
    /** 请求类型: 今日暗盘 20, 未来暗盘 21, 各页只取自己的应答 */
    private int type;

    private AnPanTPresenter presenter;
    private ArrayAdapter<String> adapter;

    public static AnPanListFragment newInstance(String period) {
        AnPanListFragment fragment = new AnPanListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PERIOD, period);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_anpan_list, container, false);
        ListView listView = view.findViewById(R.id.listview);
        listView.setEmptyView(view.findViewById(R.id.tv_empty));
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        presenter = new AnPanTPresenter(this);
        presenter.register();
        String period = getArguments().getString(KEY_PERIOD);
        // Any period other than T, including a missing one, maps to 21.
        type = "T".equals(period) ? 20 : 21;
        presenter.requestAnPan(period, type);
        return view;
    }

    @Override
    public void onDestroyView() {
        presenter.unregister();
        super.onDestroyView();
    }

    @Override
    public void onAnPanData(List<AnPanBean> list, int type) {
        // A reply for the other page, e.g. type 21 reaching the today page, is ignored.
        if (type != this.type) {
            return;
        }
        // Cleared first so a repeated reply replaces the rows instead of appending to them.
        adapter.clear();
        for (AnPanBean bean : list) {
            adapter.add(bean.StockCode + "  " + bean.StockName + "  招股价 " + bean.InitialPrice);
        }
    }
}

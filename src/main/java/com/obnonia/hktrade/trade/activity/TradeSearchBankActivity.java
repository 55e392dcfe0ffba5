/*
 * Lets the user narrow a bank list, passed in as the BankList extra, by a substring of the bank
 * name, and returns the picked bank's index in that original list. filter rebuilds the adapter's
 * names and the parallel shown list together, so a visible row position maps through shown to the
 * bank's original index.
 */
package com.obnonia.hktrade.trade.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.hktrade.base.TradeBaseActivity;
import com.obnonia.hktrade.trade.bean.SingleSelectItem;
import com.gallenor.hktrade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索银行: 由 "BankList" 中按名称筛选, 选中后以结果码 200 返回其在 BankList 中的位置 "position"
 */
public class TradeSearchBankActivity extends TradeBaseActivity {
    private List<SingleSelectItem> bankList;
    /** 当前显示的各项在 bankList 中的位置 */
    private final List<Integer> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.trade_search_bank_activity;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText("搜索银行");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // A missing extra becomes an empty list, so the page shows nothing and filter still runs.
        bankList = getIntent().getParcelableArrayListExtra("BankList");
        if (bankList == null) {
            bankList = new ArrayList<>();
        }
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView lvBank = findViewById(R.id.lvBank);
        lvBank.setAdapter(adapter);
        lvBank.setOnItemClickListener((parent, view, position, id) -> {
            // Maps the visible row back to the original index. For example, with banks A, B and C
            // where only C matches, tapping row 0 returns position 2.
            setResult(200, new Intent().putExtra("position", shown.get(position)));
            finish();
        });
        EditText etSearch = findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString().trim());
            }
        });
        // Fills the list before any typing. An empty key matches every name, so all banks appear.
        filter("");
    }

    private void filter(String key) {
        shown.clear();
        adapter.clear();
        for (int i = 0; i < bankList.size(); i++) {
            // Matching is a case-sensitive substring test on the trimmed input.
            if (bankList.get(i).itemName.contains(key)) {
                shown.add(i);
                adapter.add(bankList.get(i).itemName);
            }
        }
    }
}

/*
 * Shows the client's bank accounts by merging two lists that load independently: authorization
 * records from the 0814 presenter and the bank catalogue from the 0811 presenter, requested with
 * code 10. Each callback stores its list and sets its own flag. The merged rows are built only
 * once both flags are set, and at that point the pull-to-refresh spinner is closed. Both loads
 * start on every resume and on each pull-to-refresh, and onResume relies on initData having
 * created the 0811 and 0814 presenters, which onDestroy unregisters. Deleting a row goes through a
 * bottom sheet and a confirmation dialog to a short-lived 0812 presenter that commits with request
 * code 20; its callbacks either remove the row or report failure.
 */
package com.obnonia.hktrade.trade.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.base.TradeBaseActivity;
import com.obnonia.hktrade.trade.adapter.BankAccountAdapter;
import com.obnonia.hktrade.trade.bean.AuthorizationRecordItem;
import com.obnonia.hktrade.trade.bean.BankAccountItem;
import com.obnonia.hktrade.trade.bean.BankListBean;
import com.obnonia.hktrade.trade.dialog.TradeCommonDialog;
import com.obnonia.hktrade.trade.fragment.TopCornerDelBottomSheetDialogFragment;
import com.obnonia.hktrade.trade.presenter.Trade0811Presenter;
import com.obnonia.hktrade.trade.presenter.Trade0812Presenter;
import com.obnonia.hktrade.trade.presenter.Trade0814Presenter;
import com.obnonia.hktrade.trade.view.ITrade0811View;
import com.obnonia.hktrade.trade.view.ITrade0812View;
import com.obnonia.hktrade.trade.view.ITrade0814View;
import com.obnonia.hktrade.widget.EDDATipDialog;
import com.gallenor.base.utils.ToastUtils;
import com.gallenor.hktrade.R;
import com.gallenor.hktrade.R2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class TradeBankAccountActivity extends TradeBaseActivity implements OnRefreshListener, ITrade0811View, ITrade0814View, ITrade0812View {
    @BindView(R2.id.iv_back)
    ImageView iv_back;
    @BindView(R2.id.tv_title)
    TextView tv_title;
    @BindView(R2.id.ivRecord)
    ImageView ivRecord;
    @BindView(R2.id.ivQuestion)
    ImageView ivQuestion;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private BankAccountAdapter adapter;
    private final int pageSize = 20;
    /**
     * Matches one character outside the Han script. Replacing every match with an empty string
     * leaves only the Han characters of a name.
     */
    private final String nonHanRegex = "[^\\p{Script=Han}]";
    /**
     * The merged rows shown by the adapter. Positions that the adapter passes back index into this
     * list.
     */
    private final List<BankAccountItem> bankAccountItems = new ArrayList<>();
    private final List<BankListBean> bankList = new ArrayList<>();
    private final List<AuthorizationRecordItem> authorizationRecords = new ArrayList<>();

    /**
     * Each flag records that its list has arrived since the last refresh reset. The merge runs in
     * whichever callback finds the other flag already set.
     */
    private boolean isGetRecord = false;
    private boolean isGetBankList = false;

    private Trade0811Presenter presenter0811;
    Trade0812Presenter presenter0812;
    private Trade0814Presenter presenter0814;
    /**
     * Index of the row waiting to be deleted, or -1 before any delete has been confirmed.
     */
    int deletePosition = -1;

    @Override
    public void onAuthorizationRecords(List<AuthorizationRecordItem> records) {
        isGetRecord = true;
        authorizationRecords.clear();
        authorizationRecords.addAll(records);
        // Merges only if the bank list is already in; otherwise onBankListLoaded does the merge
        // when the bank list lands.
        if (isGetBankList) {
            fillBankAccountItems();
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * 填充银行账户数据
     */
    private void fillBankAccountItems() {
        // Rebuilt from scratch each time, with one row per authorization record, in the records'
        // order.
        bankAccountItems.clear();
        for (int i = 0; i < authorizationRecords.size(); i++) {
            AuthorizationRecordItem item = authorizationRecords.get(i);
            BankAccountItem bankAccountItem = new BankAccountItem();
            bankAccountItem.BankName = item.BankName;
            bankAccountItem.BankID = item.BankID;
            bankAccountItem.Status = item.Status;
            bankAccountItem.StatusName = item.StatusName;
            bankAccountItem.FundBankNO = item.FundBankNO;
            bankAccountItem.BAccount = item.BAccount;
            bankAccountItem.BOpenAccount = item.BOpenAccount;
            if (TextUtils.isEmpty(bankAccountItem.BOpenAccount)) {
                // Without an account name, use the part of the client name before its first Han character
                String clientName = mApp.accountInfo.mBasicInfo.ClientName;
                if (!TextUtils.isEmpty(clientName)) {
                    // Example: for the client name "ZHANG San 张三" this leaves "张三". The first Han
                    // character "张" is found at index 10, so BOpenAccount becomes "ZHANG San "
                    // with its trailing space. A name without Han characters leaves BOpenAccount
                    // empty, and a name that starts with one gives an empty prefix.
                    String chineseStr = clientName.replaceAll(nonHanRegex, "");
                    if (!chineseStr.isEmpty()) {
                        String first = chineseStr.substring(0, 1);
                        int firstPosition = clientName.indexOf(first);
                        if (firstPosition != -1) {
                            bankAccountItem.BOpenAccount = clientName.substring(0, firstPosition);
                        }
                    }
                }
            }
            bankAccountItem.DebtorAccIDType = item.DebtorAccIDType;
            bankAccountItem.DebtorIDNumber = item.DebtorIDNumber;
            bankAccountItem.LicenseState = item.LicenseState;
            bankAccountItem.Details = item.Details;
            bankAccountItem.BankType = item.BankType;
            bankAccountItem.MoneyType = item.MoneyType;
            bankAccountItem.BankAuditId = item.BankAuditId;
            bankAccountItem.Remark = item.Remark;
            bankAccountItem.ClientBankEprState = item.ClientBankEprState;
            bankAccountItem.BankAccMoneyType = item.BankAccMoneyType;
            bankAccountItem.BAccType = item.BAccType;
            // Every bank is checked, with no early exit, so if the catalogue repeats a BankID, the
            // last match sets the logo. A bank with no match gets no LogoImage from this loop.
            for (int j = 0; j < bankList.size(); j++) {
                BankListBean bankBean = bankList.get(j);
                if (TextUtils.equals(bankAccountItem.BankID, bankBean.BankID)) {
                    bankAccountItem.LogoImage = QLHKMobileApp.getInstance().imageUrlPrefix + bankBean.LogoPath;
                }
            }
            bankAccountItems.add(bankAccountItem);
        }
        adapter.setData(bankAccountItems);
    }

    @Override
    public void onCommitSuccess(int requestCode) {
        // Handles only the delete commit, which was sent with code 20. The row at the confirmed
        // index is dropped locally instead of reloading both lists.
        if (requestCode == 20) {
            if (deletePosition != -1) {
                bankAccountItems.remove(deletePosition);
                adapter.setData(bankAccountItems);
            }
            // Detaches the presenter that onSure created for this delete.
            presenter0812.unregister();
            ToastUtils.show("删除成功");
        }
    }

    @Override
    public void showToast(String message) {
        // Stops the refresh spinner on an error message, because the merge that normally calls
        // finishRefresh will not run for a failed load.
        mRefreshLayout.finishRefresh();
        ToastUtils.show(message);
    }

    @OnClick({R2.id.iv_back, R2.id.ivRecord, R2.id.ivQuestion})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
            return;
        }
        if (id == R.id.ivRecord) {
            Intent intent = new Intent(TradeBankAccountActivity.this, TradeAuthorizationRecordActivity.class);
            startActivity(intent);
            return;
        }
        if (id == R.id.ivQuestion) {
            EDDATipDialog dialog = new EDDATipDialog(TradeBankAccountActivity.this);
            dialog.show();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter0811.unregister();
        presenter0814.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts both loads on every return to the screen but does not clear the flags. After
        // the first full load, each callback therefore merges at once with the other list as it
        // was last stored.
        presenter0811.queryBankList(10);
        presenter0814.queryAuthorizationRecords();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_bank_account_activity;
    }

    @Override
    protected void initData() {
        tv_title.setText("银行账户");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BankAccountAdapter();
        recyclerView.setAdapter(adapter);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        adapter.setOnClickListener(new BankAccountAdapter.OnClickListener() {
            @Override
            public void onToggleHide(int position) {
                // Flips the row's isHide flag in place and redraws every row.
                bankAccountItems.get(position).isHide = !bankAccountItems.get(position).isHide;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDelete(int position) {
                // The row is read now, so the record sent when the user confirms describes the row
                // that was tapped.
                final BankAccountItem item = bankAccountItems.get(position);
                final TopCornerDelBottomSheetDialogFragment fragment = TopCornerDelBottomSheetDialogFragment.newInstance(item);
                fragment.setOnDeleteClickListener(bankAccountItem -> {
                    fragment.dismiss();
                    final TradeCommonDialog dialog = new TradeCommonDialog(TradeBankAccountActivity.this);
                    dialog.show();
                    dialog.setContent("提示", "确定删除该银行？");
                    dialog.setOnSureClickListener(new TradeCommonDialog.OnSureClickListener() {
                        @Override
                        public void onSure() {
                            dialog.dismiss();

                            // position was captured when the sheet opened, and onCommitSuccess
                            // removes that index.
                            deletePosition = position;

                            // A new 0812 presenter is made for each confirmed delete, and
                            // onCommitSuccess / onCommitFailed detach it.
                            presenter0812 = new Trade0812Presenter(TradeBankAccountActivity.this);
                            presenter0812.register();

                            AuthorizationRecordItem record = new AuthorizationRecordItem();
                            record.BankName = item.BankName;
                            record.BankID = item.BankID;
                            record.BOpenAccount = item.BOpenAccount;
                            record.BAccount = item.BAccount;
                            // DeleteBankAcc = 1 marks this submission as a removal. Request code
                            // 20 is what onCommitSuccess and onCommitFailed match.
                            record.DeleteBankAcc = 1;
                            record.BankAuditId = item.BankAuditId;
                            presenter0812.commitBankAccount(record, 20);
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                });
                fragment.show(getSupportFragmentManager(), "TopCornerDelBottomSheetDialogFragment");
            }

            @Override
            public void onItemClick(BankAccountItem item) {
                // Rows with Status "2" open the add-account screen, and any other status opens the
                // authorization screen. Both pass the row under the extra "BankAccountItem".
                if (TextUtils.equals(item.Status, "2")) {
                    Intent intent = new Intent(TradeBankAccountActivity.this, TradeAddBankAccountActivity.class);
                    intent.putExtra("BankAccountItem", item);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(TradeBankAccountActivity.this, TradeBankAuthorizationActivity.class);
                    intent.putExtra("BankAccountItem", item);
                    startActivity(intent);
                }
            }
        });
        // The presenters are created here because onResume queries them.
        presenter0811 = new Trade0811Presenter(this);
        presenter0811.register();
        presenter0814 = new Trade0814Presenter(this);
        presenter0814.register();
    }

    @Override
    public void onCommitFailed(String message, int requestCode) {
        // Handles only code 20 failures. The row stays in the list, and the presenter made for the
        // attempt is detached.
        if (requestCode == 20) {
            presenter0812.unregister();
            ToastUtils.show("删除失败");
        }
    }

    @Override
    public void showError(String message) {
        // Stops the spinner for the same reason as showToast: the merge that normally calls
        // finishRefresh will not run.
        mRefreshLayout.finishRefresh();
        ToastUtils.show(message);
    }

    @Override
    public void onBankListLoaded(List<BankListBean> bankList, int requestCode) {
        // Another request code is ignored. An empty bank list still builds the list, without logos.
        if (requestCode == 10) {
            isGetBankList = true;
            this.bankList.clear();
            this.bankList.addAll(bankList);
            if (this.isGetRecord == true) {
                fillBankAccountItems();
                mRefreshLayout.finishRefresh();
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Both flags are cleared before re-querying, so the merge waits for two fresh results and
        // does not reuse a list from an earlier load.
        isGetBankList = false;
        isGetRecord = false;
        presenter0811.queryBankList(10);
        presenter0814.queryAuthorizationRecords();
    }
}

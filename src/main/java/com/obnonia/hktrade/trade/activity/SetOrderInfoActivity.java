/*
 * Lets the user switch a stored on/off setting kept under the preference key "save_info". Each
 * choice writes the flag, redraws the two check marks from the stored value, hands the matching
 * status text back to the caller under the extra "value" with result code 100, and closes the
 * screen. On open, initData draws the marks from the stored flag.
 */
package com.obnonia.hktrade.trade.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.hktrade.base.TradeBaseActivity;
import com.gallenor.base.utils.QLSpUtils;
import com.gallenor.hktrade.R;
import com.gallenor.hktrade.R2;

public class SetOrderInfoActivity extends TradeBaseActivity {
    @BindView(R2.id.iv_selected_close)
    ImageView mIvSelected;
    @BindView(R2.id.iv_selected_open)
    ImageView mIvSelected2;

    /**
     * Holds the text returned to the caller. It starts as the closed text, and saveInfoAndFinish
     * replaces it with the text for the saved choice.
     */
    private String mStatusText = "关闭";

    @OnClick({R2.id.iv_back})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 关闭
     */
    public void SelectCloseStyle(View v) {
        mIvSelected.setVisibility(View.INVISIBLE);
        mIvSelected2.setVisibility(View.VISIBLE);
        saveInfoAndFinish(false);
    }

    /**
     * 开启
     */
    public void SelectOpenStyle(View v) {
        mIvSelected.setVisibility(View.VISIBLE);
        mIvSelected2.setVisibility(View.INVISIBLE);
        saveInfoAndFinish(true);
    }

    private void updateSelectionView() {
        // Draws from the stored value, so one method serves both the first draw in initData and
        // the redraw after a save. When the value is true, mIvSelected2 shows and mIvSelected
        // hides.
        boolean saveInfo = QLSpUtils.getInstance().getBoolean("save_info");
        mIvSelected.setVisibility(saveInfo ? View.INVISIBLE : View.VISIBLE);
        mIvSelected2.setVisibility(saveInfo ? View.VISIBLE : View.INVISIBLE);
    }

    private void saveInfoAndFinish(boolean open) {
        // The flag is written before the redraw because updateSelectionView reads it back from
        // storage.
        QLSpUtils.getInstance().putBoolean("save_info", open);
        mStatusText = open ? "开启" : "关闭";
        updateSelectionView();
        Intent intent = new Intent();
        intent.putExtra("value", mStatusText);
        setResult(100, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_save_info;
    }

    @Override
    protected void initData() {
        updateSelectionView();
    }
}

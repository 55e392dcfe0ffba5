/*
 * Shows two titled pages in a pager, with a sub-indicator kept in step in both directions. Tapping
 * an indicator title moves the pager. The pager's scroll offset and selected page are pushed back
 * to the indicator. Clicking the back view closes the screen.
 */
package com.obnonia.hktrade.trade.activity;

import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.hktrade.base.TradeBaseActivity;
import com.obnonia.hktrade.common.adapter.AnPanFragmentAdapter;
import com.obnonia.hktrade.widget.MyViewPager;
import com.obnonia.hktrade.widget.TradeSubIndicator;
import com.gallenor.hktrade.R;
import com.gallenor.hktrade.R2;

public class TradeAnPanActivity extends TradeBaseActivity {

    @BindView(R2.id.indicator)
    TradeSubIndicator mIndicator;

    @BindView(R2.id.nomarl_vp)
    MyViewPager mViewPager;

    @OnClick({2131427379})
    public void back() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anpan_jiaoyi;
    }

    @Override
    public void initData() {
        // Title order must match the adapter's page order, because an indicator position is passed
        // straight to setCurrentItem.
        String[] titles = new String[]{"今日暗盘", "未来暗盘"};
        mIndicator.setTitles(titles);
        mIndicator.setOnItemClickListener(new TradeSubIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mViewPager.setCurrentItem(position);
            }
        });
        AnPanFragmentAdapter adapter = new AnPanFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // Keeps one page on each side of the current page alive instead of rebuilding it on every
        // switch.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Forwards the fractional offset so the indicator can follow a swipe between two
                // positions, not only the page that ends up selected.
                mIndicator.setScrollOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                mIndicator.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setScroll(false);
    }

}

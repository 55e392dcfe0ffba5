/*
 * Connects SetOrderInfoActivity to its layout. The constructor looks up the two check-mark image
 * views and the back button in the given root view, then sends back-button clicks to the
 * activity's onClick through ButterKnife's debouncing listener, which drops rapid repeat clicks.
 * unbind reverses all of this and may run only once.
 */
package com.obnonia.hktrade.trade.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallenor.hktrade.R;

public class SetOrderInfoActivity_ViewBinding implements Unbinder {
  private SetOrderInfoActivity target;

  private View backView;

  @UiThread
  public SetOrderInfoActivity_ViewBinding(final SetOrderInfoActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if a view is missing or has another type, and they name the field
    // in the message.
    target.mIvSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected_close, "field 'mIvSelected'", ImageView.class);
    target.mIvSelected2 = Utils.findRequiredViewAsType(source, R.id.iv_selected_open, "field 'mIvSelected2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetOrderInfoActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSelected = null;
    target.mIvSelected2 = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}

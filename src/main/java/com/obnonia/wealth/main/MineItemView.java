package com.obnonia.wealth.main;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallenor.base.utils.QLSpUtils;
import com.obnonia.wealth.R;

/**
 * "我的"页的一行: 图标、名称、未读红点、右侧文字或开关
 */
public class MineItemView extends LinearLayout {
    /** 盘后分时开关的保存键 */
    public static final String KEY_AFTER_HOURS = "after_hours_fenshi";
    private final ImageView ivIcon;
    private final TextView tvName;
    private final View vImDot;
    private final TextView tvRightLabel;
    private final ImageView ivSwitch;

    public MineItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ql_mine_item_view, this, true);
        ivIcon = findViewById(R.id.iv_icon);
        tvName = findViewById(R.id.tv_name);
        vImDot = findViewById(R.id.v_im_dot);
        tvRightLabel = findViewById(R.id.tv_right_label);
        ivSwitch = findViewById(R.id.iv_switch);
    }

    /** dayStyle: 已加载外部(日间)皮肤, 文字用深色 */
    public void setData(SetInfo info, boolean dayStyle) {
        tvName.setText(info.name);
        tvName.setTextColor(ContextCompat.getColor(getContext(), dayStyle ? R.color.ql_mine_text_day : R.color.ql_mine_text_night));
    }

    public void setIcon(int resId) {
        ivIcon.setImageResource(resId);
    }

    public void setRightLabel(String text) {
        tvRightLabel.setText(text);
    }

    public void setRightLabel(String text, int colorRes) {
        tvRightLabel.setText(text);
        tvRightLabel.setTextColor(ContextCompat.getColorStateList(getContext(), colorRes));
    }

    public void setIMStatus(boolean unread) {
        vImDot.setVisibility(unread ? VISIBLE : GONE);
    }

    /** 显示开关, 状态取自本地设置, 点击切换并保存 */
    public void setIvSwithState() {
        ivSwitch.setVisibility(VISIBLE);
        ivSwitch.setSelected(QLSpUtils.getInstance().getBoolean(KEY_AFTER_HOURS));
        ivSwitch.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            QLSpUtils.getInstance().putBoolean(KEY_AFTER_HOURS, v.isSelected());
        });
    }
}

/*
 * Shows a custom numeric keypad in a PopupWindow at the bottom of a window and types its keys into
 * one EditText, in place of the system keyboard. A caller builds it, calls init once to inflate
 * and wire the keys, and then calls show and dismiss. One shared keyListener sends every key to
 * input, delete, clear, hide or one of the two callbacks. A static field holds the keypad on
 * screen, so showing one closes any other. TYPE_AMOUNT adds the position row and hides the dot
 * key.
 */
package com.obnonia.hktrade.common.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.gallenor.hktrade.R;

/**
 * 下单用的数字键盘 (屏幕底部弹出, 代替系统键盘), 按键输入到给定的 EditText 的光标处.
 * type 1 价格 (可输小数点), 2 数量 (另有全仓/1/2/1/3/1/4仓, 回调 OnAmountClickListener 的 all/half/third/quarter).
 * "确定"回调 OnConfirmClickListener. 同一时刻只显示一个键盘: 新键盘显示时关闭前一个.
 */
public class KeyboardPriceUtil {
    public static final int TYPE_PRICE = 1;
    public static final int TYPE_AMOUNT = 2;

    /**
     * The one keypad on screen across all instances. show sets it, and dismiss clears it only when
     * it points at the same instance, so dismissing an older keypad never forgets a newer one.
     */
    private static KeyboardPriceUtil showingKeyboard;

    private final Context context;
    private final EditText editText;
    private final int type;
    private final View parent;
    private final String tradeType;
    /**
     * Created by init and null until then, so show needs init to run first, while isShowing and
     * dismiss accept null.
     */
    private PopupWindow popupWindow;
    private OnConfirmClickListener onConfirmClickListener;
    private OnAmountClickListener onAmountClickListener;

    public interface OnConfirmClickListener {
        void onConfirm();
    }

    public interface OnAmountClickListener {
        /** @param position all、half、third、quarter */
        void onAmountClick(String position);
    }

    public KeyboardPriceUtil(Context context, EditText editText, int type, Activity activity, String tradeType) {
        this(context, editText, type, activity.getWindow().getDecorView(), tradeType);
    }

    /**
     * @param parent 键盘弹在它所在的窗口底部
     */
    public KeyboardPriceUtil(Context context, EditText editText, int type, View parent, String tradeType) {
        this.context = context;
        this.editText = editText;
        this.type = type;
        this.parent = parent;
        this.tradeType = tradeType;
    }

    /**
     * Turning off soft input on focus and hiding any open system keyboard keeps the two keyboards
     * from overlapping. Every key, including the position keys when present, shares keyListener,
     * which tells them apart by view id.
     */
    public void init() {
        editText.setShowSoftInputOnFocus(false);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.ql_keyboard_price, null);
        int[] digitKeys = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6,
                R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_00, R.id.key_dot};
        for (int id : digitKeys) {
            view.findViewById(id).setOnClickListener(keyListener);
        }
        view.findViewById(R.id.key_delete).setOnClickListener(keyListener);
        view.findViewById(R.id.key_clear).setOnClickListener(keyListener);
        view.findViewById(R.id.key_hide).setOnClickListener(keyListener);
        View confirm = view.findViewById(R.id.key_confirm);
        confirm.setOnClickListener(keyListener);
        // A sell-side trade type gives the confirm key the sell background; any other type keeps
        // the layout's own background.
        if (OrderTypeUtil.isSell(tradeType)) {
            confirm.setBackgroundResource(R.drawable.sell_btn_full);
        }
        if (type == TYPE_AMOUNT) {
            view.findViewById(R.id.ll_key_position).setVisibility(View.VISIBLE);
            // The dot key is made invisible for amounts, and its click branch also ignores it
            // unless the type is TYPE_PRICE.
            view.findViewById(R.id.key_dot).setVisibility(View.INVISIBLE);
            int[] positionKeys = {R.id.key_all, R.id.key_half, R.id.key_third, R.id.key_quarter};
            for (int id : positionKeys) {
                view.findViewById(id).setOnClickListener(keyListener);
            }
        }
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        // A different keypad still on screen is closed first, and the isShowing check keeps
        // showAtLocation from being called on a popup already shown.
        if (showingKeyboard != null && showingKeyboard != this) {
            showingKeyboard.dismiss();
        }
        if (!isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
        showingKeyboard = this;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
        if (showingKeyboard == this) {
            showingKeyboard = null;
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public void setOnAmountClickListener(OnAmountClickListener onAmountClickListener) {
        this.onAmountClickListener = onAmountClickListener;
    }

    private final View.OnClickListener keyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Ids are checked in this order; any id not matched by a branch, that is a digit or
            // the double-zero key, reaches the last branch and inserts the button's own label.
            if (id == R.id.key_delete) {
                delete();
            } else if (id == R.id.key_clear) {
                editText.getText().clear();
            } else if (id == R.id.key_hide) {
                dismiss();
            } else if (id == R.id.key_confirm) {
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onConfirm();
                }
            } else if (id == R.id.key_all || id == R.id.key_half || id == R.id.key_third || id == R.id.key_quarter) {
                if (onAmountClickListener != null) {
                    onAmountClickListener.onAmountClick(id == R.id.key_all ? "all" : id == R.id.key_half ? "half"
                            : id == R.id.key_third ? "third" : "quarter");
                }
            } else if (id == R.id.key_dot) {
                // 数量没有小数点; 一个价格只有一个小数点, 开头的小数点补 0
                if (type == TYPE_PRICE && !editText.getText().toString().contains(".")) {
                    // With an empty field "0." is typed, "12" gets "." at the cursor, and "1.5"
                    // already has a dot, so nothing is typed.
                    input(editText.getText().length() == 0 ? "0." : ".");
                }
            } else {
                input(((Button) v).getText().toString());
            }
        }
    };

    /** 在光标处输入 (替换选中的文字); 没有光标时加在末尾 */
    private void input(String text) {
        Editable editable = editText.getText();
        // A selection may run backwards (start 5, end 2), so min and max give the range 2 to 5. A
        // negative position means there is no cursor, and the text is appended at the end.
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0 || end < 0) {
            start = end = editable.length();
        }
        editable.replace(Math.min(start, end), Math.max(start, end), text);
    }

    /** 删除选中的文字, 或光标前的一个字符 */
    private void delete() {
        Editable editable = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0 || end < 0) {
            start = end = editable.length();
        }
        // A selection is removed whole. With a bare cursor at 3 the character at index 2 goes, and
        // a cursor at 0 deletes nothing.
        if (start != end) {
            editable.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            editable.delete(start - 1, start);
        }
    }
}

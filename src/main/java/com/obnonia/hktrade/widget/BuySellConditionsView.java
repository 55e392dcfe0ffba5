/*
 * Lets the user pick an order trigger condition and enter a price with minus and plus step
 * buttons. The condition subtypes come from the "conditions_type" JSON array in the app config,
 * and the first entry is the default. The constructor inflates the views, loads the subtypes and
 * wires the clicks, in that order. Choosing a subtype in a popup shows or hides the price,
 * validity and divider rows. The step buttons change the price using minStep, marketType and
 * priceUnit, which callers set, and are gated by the hqData, isJingjia and isDarkPool flags.
 * Touches, subtype choices and price changes go to the touchListener.
 */
package com.obnonia.hktrade.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnonia.hktrade.app.QLHKMobileApp;
import com.obnonia.hktrade.common.utils.DigitFormatUtil;
import com.obnonia.hktrade.common.utils.HKMarketPriceUtil;
import com.obnonia.hktrade.common.utils.JsonParseUtil;
import com.obnonia.hktrade.trade.bean.MarketTagBean;
import com.obnonia.hktrade.trade.bean.SubType;
import com.obnonia.hktrade.trade.login.manager.TradeLoginManger;
import com.obnonia.hktrade.widget.autotv.AutofitTextView;
import com.gallenor.base.utils.ScreenUtils;
import com.gallenor.hktrade.R;

import java.util.List;

public class BuySellConditionsView extends LinearLayout implements View.OnClickListener, TradeLoginManger.SavaInfoListener{

    private final Context context;
    private TextView title;
    private RelativeLayout cfRow;
    private AutofitTextView cfValue;
    private ImageView cfArrow;
    private LinearLayout priceLayout;
    private LinearLayout validityLayout;
    private FrameLayout divider;
    private ImageView reduceButton;
    private EditText priceEdit;
    private ImageView addButton;
    private CommonPopWindow popWindow;
    private SubType selectedSubType;
    private List<SubType> subTypes;
    private int marketType;
    /**
     * While minStep is null, adjustPrice returns at once, so the step buttons do nothing.
     */
    private MarketTagBean.MinStepBean minStep;
    /**
     * priceUnit is both the step passed to addOrSubtract and the unit the result is aligned to, on
     * every path except marketType 9 without Spread 1.
     */
    private String priceUnit;
    /**
     * When true, setTradePrice writes "----" instead of the number, and the step buttons are
     * blocked unless marketType is 3 or 4 or the order is dark pool.
     */
    private boolean isJingjia;
    /**
     * A value of 0 blocks the step buttons under the same conditions as isJingjia.
     */
    private int hqData;
    private boolean isDarkPool;

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public void setMinStep(MarketTagBean.MinStepBean minStep,int marketType) {
        this.minStep = minStep;
        this.marketType = marketType;
    }

    private final TextWatcher priceWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (touchedListener != null) {
                touchedListener.onPriceChanged(editable.toString());
            }
        }
    };

    private touchListener touchedListener;

    private final OnTouchListener priceTouchListener = new OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (touchedListener != null) {
                touchedListener.onEditTextTouched((EditText) view);
            }

            // Returning false lets the EditText still handle the touch, so focus, the cursor and
            // the keyboard work as usual.
            return false;
        }
    };

    private QLHKMobileApp app;

    public BuySellConditionsView(Context context) {
        this(context, null);
    }

    public BuySellConditionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initViews must come first, since loadConditionTypes writes to cfValue and bindClicks
        // uses the found views.
        initViews();
        loadConditionTypes();
        bindClicks();
    }

    private void bindClicks() {
        cfRow.setOnClickListener(this);
        reduceButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    private void loadConditionTypes() {
        JsonParseUtil jsonParseUtil = new JsonParseUtil(QLHKMobileApp.getInstance().getAppContext(), QLHKMobileApp.getInstance().qsConfig);
        Gson gson = new Gson();
        // An empty array would throw at get(0) below. Every later subTypes.get(0) also relies on
        // at least one entry.
        subTypes = gson.fromJson(jsonParseUtil.getJsonArray("conditions_type").toString(),
                new TypeToken<List<SubType>>() {}.getType());
        cfValue.setText(subTypes.get(0).name);
        selectedSubType = subTypes.get(0);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        setOrientation(VERTICAL);
        app = QLHKMobileApp.getInstance();

        // With attachToRoot true, the layout's children become children of this LinearLayout, so
        // findViewById on this finds them.
        LayoutInflater.from(context).inflate(R.layout.ql_view_buy_sell_top_conditions, this, true);
        title = findViewById(R.id.tv_cf_title);
        cfRow = findViewById(R.id.rl_cf);
        cfValue = findViewById(R.id.tv_cf);
        cfArrow = findViewById(R.id.iv_cf);
        priceLayout = findViewById(R.id.ll_price);
        validityLayout = findViewById(R.id.ll_validity);
        divider = findViewById(R.id.line);
        reduceButton = findViewById(R.id.iv_amount_reduces);
        priceEdit = findViewById(R.id.et_amount_price);
        addButton = findViewById(R.id.iv_amount_adds);
        boolean isDay = SkinManager.getInstance().isExternalSkin();
        cfArrow.setImageResource(isDay ? R.mipmap.down_icon_small : R.mipmap.down_icon_small_night);
        setEditMaxLength(priceEdit, 8);
        priceEdit.addTextChangedListener(priceWatcher);
        priceEdit.setOnTouchListener(priceTouchListener);
    }

    private void showSubTypePopup(){
        if (selectedSubType == null) return;
        // The popup is one third of the screen wide, and the lambda runs when the user picks an
        // entry.
        popWindow = new CommonPopWindow(context, ScreenUtils.getScreenWidth(context) / 3, (SubType data) -> {
            selectedSubType = data;
            cfValue.setText(data.name);


            // Choosing subtype id 0 empties the price. That fires the watcher with an empty
            // string.
            if(data.id == 0) {
                priceEdit.getText().clear();
            }

            // The match is by name against the first entry. For that default, INVISIBLE keeps the
            // price row's space while validity and divider collapse.
            if(!data.name.equals(subTypes.get(0).name)) {
                priceLayout.setVisibility(VISIBLE);
                validityLayout.setVisibility(VISIBLE);
                divider.setVisibility(VISIBLE);
            } else {
                priceLayout.setVisibility(INVISIBLE);
                validityLayout.setVisibility(GONE);
                divider.setVisibility(GONE);
            }

            if(touchedListener != null) {
                touchedListener.onSubTypeSelected(selectedSubType);
            }
        });
        popWindow.setData(subTypes, selectedSubType);
        popWindow.showAt(cfRow);
    }

    private void setEditMaxLength(EditText editText, int maxLength) {
        if (editText != null && maxLength >= 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    private void adjustPrice(String price, boolean isAdd) {
        if (minStep == null) return;
        if (!TextUtils.isEmpty(price)) {
            // With firstSource 2, only marketType 9, 32, 33, 34 and 36 change the price; any other
            // marketType leaves it untouched.
            if (minStep.firstSource == 2) {
                if (this.marketType == 9) {
                    // Spread == 1 uses the same priceUnit add-and-align as the other markets.
                    if (QLHKMobileApp.getInstance().accountInfo.mBasicInfo.Spread == 1) {
                        setTradePrice(DigitFormatUtil.alignToUnit(DigitFormatUtil.addOrSubtract(price, priceUnit, isAdd), priceUnit));
                    } else {
                        // step on the value scaled by 10^4, then scale back and clamp at zero
                        double stepped = HKMarketPriceUtil.stepPrice(DigitFormatUtil.toScaledInt(price, 4), isAdd);
                        double newPrice = stepped / 10000.0d;
                        if (stepped < 0.0d) {
                            newPrice = 0.0d;
                        }
                        // The result is formatted to 3 decimal places.
                        setTradePrice(DigitFormatUtil.formatDecimal(3, String.valueOf(newPrice)));
                    }
                } else if (marketType == 32
                        || marketType == 33
                        || marketType == 34
                        || marketType == 36) {
                    setTradePrice(DigitFormatUtil.alignToUnit(DigitFormatUtil.addOrSubtract(price, priceUnit, isAdd), priceUnit));
                }
            } else {
                setTradePrice(DigitFormatUtil.alignToUnit(DigitFormatUtil.addOrSubtract(price, priceUnit, isAdd), priceUnit));
            }
        }
    }

    private void setTradePrice(String priceString) {
        if (!TextUtils.isEmpty(priceString)) {
            // A result with a minus sign, such as a step below zero, is dropped, and the field
            // keeps its old text.
            if(priceString.contains("-")){
                return;
            }
            // In jingjia mode the field shows "----", but the listener still gets the computed
            // price below.
            if(this.isJingjia){
                priceEdit.setText("----");
            }else {
                priceEdit.setText(priceString);
            }
            if(touchedListener != null) {
                touchedListener.onPriceChanged(priceString);
            }
            // The cursor goes to the end of whatever text is now shown.
            priceEdit.setSelection(priceEdit.getText().toString().length());
        }
    }

    public String getEditPrice() {
        return priceEdit.getText().toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_cf) {
            showSubTypePopup();
        } else if (id == R.id.iv_amount_reduces) {
            // The step buttons always work for marketType 3 or 4 and for dark pool. Otherwise they
            // need hqData other than 0 and isJingjia false.
            if(this.marketType == 3 || this.marketType == 4 || !((this.hqData == 0 || this.isJingjia) && !this.isDarkPool)){
                String currentPrice = priceEdit.getText().toString();

                // Minus on an empty field does nothing, while plus on an empty field below starts
                // from "0".
                if (TextUtils.isEmpty(currentPrice)) return;

                // Any subtype other than id 1 only resets the selected field to the first entry.
                // cfValue, the row visibility and the listener are left as they are.
                if(selectedSubType.id != 1) {
                    selectedSubType = subTypes.get(0);
                }

                adjustPrice(currentPrice, false);
            }
        } else if (id == R.id.iv_amount_adds) {
            if(this.marketType == 3 || this.marketType == 4 || ! ((this.hqData == 0 || this.isJingjia) && !this.isDarkPool)){
                String price = priceEdit.getText().toString();

                if (TextUtils.isEmpty(price)) {
                    price = "0";
                }

                if(selectedSubType.id != 1) {
                    selectedSubType = subTypes.get(0);
                }

                adjustPrice(price, true);
            }
        }
    }

    public interface touchListener {
        void onEditTextTouched(EditText editText);
        void onSubTypeSelected(SubType subType);
        void onPriceChanged(String price);
    }

    public void setTouchedListener(touchListener touchedListener) {
        this.touchedListener = touchedListener;
    }

    /**
     * Login results from TradeLoginManger have no effect on this view.
     */
    @Override
    public void onLoginResult(int i) {

    }

    public void setHqData(int hqData) {
        this.hqData = hqData;
    }

    public void setIsDarkPool(boolean isDarkPool) {
        this.isDarkPool = isDarkPool;
    }

    public void setIsJingjia(boolean isJingjia) {
        this.isJingjia = isJingjia;
    }

    /**
     * Puts the view back in its default state, the first subtype with the price hidden, the same
     * as picking the first entry in the popup. The clear() also triggers the watcher with an empty
     * price.
     */
    public void setResetChoose(){
        priceEdit.getText().clear();
        cfValue.setText(subTypes.get(0).name);
        selectedSubType = subTypes.get(0);

        priceLayout.setVisibility(INVISIBLE);
        validityLayout.setVisibility(GONE);
        divider.setVisibility(GONE);

        if(touchedListener != null) {
            touchedListener.onSubTypeSelected(selectedSubType);
        }
    }
}

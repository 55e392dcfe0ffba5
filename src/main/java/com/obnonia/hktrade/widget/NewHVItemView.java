/*
 * Shows one trade-list cell: it inflates a strategy layout and fills two auto-fitting text views,
 * plus a market or status icon, from one to three strings per item. applyColumnConfig sets
 * alignment, height and line limits from the column's show-row count, and it stores the column
 * position. setData then writes the text and picks a colour for each string, and the stored
 * position decides whether the status icon and the trailing icon on tv1 are set. In two-row cells,
 * a "|"-separated first row can fill the strategy label and status views, and a "|"-separated
 * second row can add a currency, market icon and flag icon. setStrategyType separately shows or
 * hides those strategy views.
 */
package com.obnonia.hktrade.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.hktrade.common.jsonbean.TableProtocolConfigBean.ColumnConfigEntity;
import com.obnonia.hktrade.common.jsonbean.TableProtocolConfigBean.ColumnConfigEntity.ShowrowsEntity;
import com.obnonia.hktrade.common.jsonbean.TradeHqMarketConfigBean;
import com.obnonia.hktrade.common.utils.FieldTransformUtil;
import com.obnonia.hktrade.common.utils.HkTradeGlobalUtil;
import com.obnonia.hktrade.common.utils.ImageUtils;
import com.obnonia.hktrade.common.utils.TradeHqMarketUtil;
import com.obnonia.hktrade.common.utils.TradeTextUtil;
import com.obnonia.hktrade.trade.bean.TradeListContentModel;
import com.obnonia.hktrade.widget.autotv.AutofitTextView;
import com.gallenor.base.utils.DensityUtils;
import com.gallenor.hktrade.R;

import java.util.List;

public class NewHVItemView extends RelativeLayout {
    private RelativeLayout ll2;
    private AutofitTextView tv1;
    private AutofitTextView tv2;
    private LinearLayout ll;
    private ImageView iv;
    private ImageView iv2;
    private AutofitTextView strategyStatus;
    private AutofitTextView strategyTypeTextView;
    /**
     * Column index stored by applyColumnConfig; setData sets the status icon and the trailing
     * anpan icon only when it equals 2.
     */
    private int position;
    /**
     * Horizontal gravity from the column's align value, reused for both text views in
     * applyColumnConfig.
     */
    private int gravity;
    private Context context;
    public NewHVItemView(Context context) {
        this(context, null);
    }

    public NewHVItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewHVItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // attachToRoot true adds the layout's children to this view, so the findViewById calls
        // below must come after the inflate to resolve.
        LayoutInflater.from(this.context).inflate(R.layout.new_hv_item_strategy, this, true);
        ll2 = findViewById(R.id.ll2);
        ll = findViewById(R.id.ll);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        iv = findViewById(R.id.img);
        iv2 = findViewById(R.id.img2);
        strategyStatus = findViewById(R.id.strategy_status);
        strategyTypeTextView = findViewById(R.id.strategy_type_text);
    }

    /**
     * Maps a font-size token to a line limit: "fit_line2" gives 3, "line2" gives 2, and everything
     * else, including "small" and "middle", gives 1. The text must not be null because equals is
     * called on it.
     */
    private int parseMaxLines(String text){
        if (text.equals("small")){
            return 1;
        }else if (text.equals("middle")){
            return 1;
        }else if (text.equals("fit_line2")){
            return 3;
        }else if (text.equals("line2")){
            return 2;
        }else {
            return 1;
        }
    }

    public void applyColumnConfig(ColumnConfigEntity config, int position, boolean hideImg) {
        /**
         * 重置参数
         */
        this.position = position;
        // "left" and "right" map directly; any other align value, such as "center", falls back to
        // CENTER. getAlign() must not return null.
        if (config.getAlign().equals("left")) {
            gravity = Gravity.LEFT;
        } else if (config.getAlign().equals("right")) {
            gravity = Gravity.RIGHT;
        } else {
            gravity = Gravity.CENTER;
        }
        /**
         * tv
         */
        List<ShowrowsEntity> showrows = config.getShowrows();
        int rows = showrows.size();
        // Only row counts 1 and 2 touch the layout; any other count leaves a recycled view exactly
        // as it was last configured.
        switch (rows) {
            case 1:
                /**
                 * 一行的情况
                 */
                tv1.setGravity(gravity);
                // The existing layout params are changed in place and then set again, so the view
                // is laid out again with a fixed 52dp height centred vertically.
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) ll2.getLayoutParams();
                layoutParams.addRule(CENTER_VERTICAL);
                layoutParams.height = DensityUtils.dp2px(context, 52);

                ll2.setLayoutParams(layoutParams);
                ll2.setGravity(Gravity.CENTER_VERTICAL);
                ll.setVisibility(GONE);
                break;
            case 2:
                // Position 0 always hides the icon; from position 1 on, it shows only when hideImg
                // is true.
                if (position >= 1 && hideImg) {
                    iv.setVisibility(VISIBLE);
                } else {
                    iv.setVisibility(GONE);
                }
                /**
                 * 两行的情况
                 */
                tv1.setGravity(gravity);
                tv1.setMaxLines(parseMaxLines(showrows.get(0).getFontsize()));
                // The horizontal gravity is combined by bitwise OR with vertical centring, so tv2
                // keeps the column alignment and is also centred vertically.
                tv2.setGravity(gravity | Gravity.CENTER_VERTICAL);
                tv2.setMaxLines(parseMaxLines(showrows.get(1).getFontsize()));
                break;
            default:
                break;
        }
    }
    /**
     * Changes tv1's width to WRAP_CONTENT on its current layout params object; it is called only
     * from updateFirstTextViewIcon.
     */
    private void setTvBigParams() {
        LayoutParams layoutParams = (LayoutParams) tv1.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
    }
    public void setData(TradeListContentModel.ContentItemModel item, TradeListContentModel contentModel,
                        ColumnConfigEntity config) {
        // Configure layout for different numbers of rows
        int rows = item.stockItems.size();
        // Counts outside 1 to 3 skip every text update, but the two icon updates below still run.
        switch (rows) {
            case 1:
                configureSingleRowLayout(item);
                break;
            case 2:
                configureTwoRowLayout(item);
                break;
            case 3:
                configureThreeRowLayout(item);
                break;
        }
        // Update the image if necessary
        updateStatusImage(contentModel);
        // Update the trailing icon of the first TextView if necessary
        updateFirstTextViewIcon(contentModel);
    }

    private void configureSingleRowLayout(TradeListContentModel.ContentItemModel item) {
        String content = item.stockItems.get(0);
        // A single row uses the primary colour rule, so a buy or sell label is tinted up or down.
        int textColor = pickTextColor(content, false);
        tv1.setTextColor(textColor);
        tv1.setText(content);
    }

    private void configureTwoRowLayout(TradeListContentModel.ContentItemModel item) {
        String firstRowContent = item.stockItems.get(0);
        String firstRowText;
        // Check if the first row has a special format (e.g., with "|")
        if (!firstRowContent.contains("|")) {
            firstRowText = item.stockItems.get(0);
        } else {
            // split takes a regex, so the pipe is escaped. For example, "买入|2|1" gives tv1 "买入",
            // label text from type code "2", and status value "1".
            String[] strings = firstRowContent.split("\\|");
            firstRowText = strings[0];

            // Handle the strategy type and status
            // "买入|" splits into one part only: the type code is then empty.
            String strategyTypeCode = strings.length > 1 ? strings[1] : "";
            // An empty or "0" type code skips both strategy views, which then keep whatever text a
            // recycled view held.
            if (!TextUtils.isEmpty(strategyTypeCode) && !TextUtils.equals(strategyTypeCode, "0")) {
                this.strategyTypeTextView.setText(FieldTransformUtil.getStrategyTypeText(strategyTypeCode));

                // Set the strategy status if available
                if (strings.length > 2) {
                    TradeTextUtil.setLabelValue(this.strategyStatus, "策略状态:", strings[2]);
                }
            }
        }

        // Set the text color and text for the first TextView
        int textColor = pickTextColor(firstRowText, false);
        // textColor stays in scope because the plain second-row branch compares it with the main
        // text colour.
        tv1.setText(firstRowText);
        tv1.setTextColor(textColor);

        // Now handle the second row content
        String secondRowFullContent = item.stockItems.get(1);
        // A piped second row holds a code, a currency, an optional market id and an optional flag.
        // The code keeps its own colour, and the converted currency is shown in the secondary
        // colour.
        if (secondRowFullContent.contains("|")) {
            // Handle the case where the second row contains "|"
            String[] checkStrings = secondRowFullContent.split("\\|");
            String checkCode = checkStrings[0];
            // Precondition: a piped second row needs a part after the first "|", otherwise index 1
            // is out of range.
            String checkMoneyCode = checkStrings[1];
            int checkCodeTextColor = pickTextColor(checkCode, false);
            int checkMoneyCodeColor = pickTextColor(checkMoneyCode, true);
            checkMoneyCode = HkTradeGlobalUtil.getCurrencyCode(checkMoneyCode);

            TradeTextUtil.setTwoColorText(tv2, checkCode, checkCodeTextColor, checkMoneyCode, checkMoneyCodeColor);

            // With three or more parts, the market id is parsed as an int and looked up to find
            // the icon name, which is then resolved to a mipmap id.
            if (checkStrings.length > 2) {
                TradeHqMarketConfigBean marketConfig =
                        TradeHqMarketUtil.findMarketConfigByTradeMid(context, Integer.parseInt(checkStrings[2]));
                iv.setImageResource(ImageUtils.getMipmapId(context, marketConfig.getIcon()));

                // iv2 is updated only when a fourth part exists: "7" shows it and any other value
                // hides it. Without a fourth part it keeps its previous state.
                if (checkStrings.length > 3) {

                    if (TextUtils.equals(checkStrings[3], "7")) {
                        iv2.setVisibility(VISIBLE);
                    } else {
                        iv2.setVisibility(GONE);
                    }
                }
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift.
                iv.setVisibility(INVISIBLE);
            }
        } else {
            // Handle the case where the second row does not contain "|"
            String secondRowContentAlt = item.stockItems.get(1);
            // If the first row came out in the main text colour, the second row gets the secondary
            // colour. Otherwise the second row is coloured by its own content; for example, a
            // first row of "卖出" gives the down colour, so the second row is checked with the
            // primary rule.
            int textColor2 = textColor == SkinManager.getInstance().getColor(R.color.color_main_text) ?
                    pickTextColor(secondRowContentAlt, true) : pickTextColor(secondRowContentAlt, false);
            tv2.setTextColor(textColor2);
            tv2.setText(secondRowContentAlt);
        }
    }

    private void configureThreeRowLayout(TradeListContentModel.ContentItemModel item) {
        String firstRow = item.stockItems.get(0);
        String secondRow = item.stockItems.get(1);
        String thirdRow = item.stockItems.get(2);
        // Three rows put row one in tv1 and join rows two and three in tv2; the third row always
        // uses the secondary colour.
        int textColor = pickTextColor(firstRow, false);
        int textColor2 = pickTextColor(secondRow, false);
        int textColor3 = pickTextColor(thirdRow, true);
        tv1.setText(firstRow);
        tv1.setTextColor(textColor);
        TradeTextUtil.setTwoColorText(tv2, secondRow, textColor2, thirdRow, textColor3);

    }

    private void updateStatusImage(TradeListContentModel contentModel) {
        // Only position 2 reads field 1921 and maps it to an icon; -1 means no icon, so iv keeps
        // its current image.
        if (position == 2) {
            int imgId = FieldTransformUtil
                    .getStatusIconRes((String) contentModel.getFieldAllDataMap().get(1921));
            if (imgId != -1) {
                iv.setImageResource(imgId);
            }
        }
    }

    private void updateFirstTextViewIcon(TradeListContentModel contentModel) {

        // The trailing icon is considered only when field 2064 exists and the position is 2. All
        // other cases clear the compound drawables so that a recycled view drops an old icon. The
        // field value must be a String because of the cast.
        if (contentModel.getFieldAllDataMap().containsKey(2064)
                && position == 2) {
            setTvBigParams();//大的
            // Only the value "2" adds the anpan drawable at the right of tv1; any other value
            // clears it.
            if (((String) contentModel.getFieldAllDataMap().get(2064))
                    .equals("2")) {
                Drawable mipmap = ContextCompat.getDrawable(context, R.mipmap.anpan);
                tv1.setCompoundDrawablesWithIntrinsicBounds(null, null, mipmap, null);
            } else {
                tv1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            tv1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void setStrategyType(int strategyType, int strategyCtrl) {
        // A non-zero strategyType leaves both views untouched. For example, ctrl 4 shows the label
        // and the status, while ctrl 1 shows the label only.
        if (strategyType == 0) {

            this.strategyTypeTextView.setVisibility(strategyCtrl == 0 ? GONE : VISIBLE);
            // the status is shown only for control values 3 to 5
            boolean showStatus;
            if (strategyCtrl != 3 && strategyCtrl != 5 && strategyCtrl != 4){
                showStatus = false;
            }else {
                showStatus = true;
            }
            this.strategyStatus.setVisibility(showStatus ? VISIBLE:GONE);
        }
    }

    private int pickTextColor(String text, boolean secondary) {
        int color;
        // If secondary, the secondary colour is returned whatever text holds. Otherwise text must
        // not be null: buy, cancelled and rejected use the up colour, and sell uses the down
        // colour.
        if (secondary) {
            color = SkinManager.getInstance().getColor(R.color.color_second_main_text);
        } else {
            if (text.equals("买入") || text.equals("委托取消") || text.equals("已否决")) {
                // The up and down colours are read straight from resources, while the other two
                // colours come from SkinManager.
                color = context.getResources().getColor(R.color.qlColorUp);
            } else if (text.equals("卖出")) {
                color = context.getResources().getColor(R.color.qlColorDown);
            } else {
                color = SkinManager.getInstance().getColor(R.color.color_main_text);
            }
        }
        return color;
    }



}

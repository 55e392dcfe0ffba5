/*
 * Shows a modal notice with a message area and a close button. onCreate inflates the layout, makes
 * it 90% of the screen width and applies the stored message. Because of that, setMessage must be
 * called before the dialog is first created; later calls only store the string. Tapping close
 * notifies the ClickDismissListener, when one is set, and then dismisses the dialog.
 */
package com.obnonia.hktrade.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.feng.skin.manager.loader.SkinManager;

import com.gallenor.base.utils.ScreenUtils;
import com.gallenor.hktrade.R;

/**
 * 公告弹窗
 */
public class NoticeDialog extends Dialog {

    Context context;

    private ClickDismissListener dismissListener;

    ImageView close;
    EditText message;
    RelativeLayout father ;
    String msg;
    public NoticeDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }


    private void initView() {
        father = findViewById(R.id.father);
        ViewGroup.LayoutParams layoutParams = father.getLayoutParams();
        // The width is multiplied before it is divided, so integer division loses little; for
        // example, a 1080px screen gives 972px.
        layoutParams.width = ScreenUtils.getScreenWidth(context) * 9 / 10;
        father.setLayoutParams(layoutParams);
        message = findViewById(R.id.message);
        close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it sees the dialog still showing.
                if (dismissListener != null){
                    dismissListener.onDismiss();
                }
                dismiss();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_dialog);
        // Touches outside the dialog do not close it; the close button is the way out that reports
        // to the listener.
        setCanceledOnTouchOutside(false);
        initView();
        updateTheme();
    }

    public void setMessage(String msg){
        this.msg = msg;
    }

    private void updateTheme() {
        boolean useDayIcon = SkinManager.getInstance().isExternalSkin();
        // An external skin gets the x icon; otherwise the x_night icon is used.
        close.setImageResource(useDayIcon ? R.mipmap.x : R.mipmap.x_night);
        // A null message leaves the layout's own default text in place.
        if (msg !=null){
            message.setText(msg);
        }
    }

    public interface ClickDismissListener{
        void onDismiss();
    }


}

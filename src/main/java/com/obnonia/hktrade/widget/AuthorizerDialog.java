/*
 * Shows a message in an EditText inside a dialog with a custom style, with a close image as its
 * only control. onCreate sets the layout, turns off dismiss-on-outside-tap, sizes the root to 90%
 * of the screen width in initViews, then fills the icon and text in bindContent. A close tap
 * notifies an optional ClickDismissListener and then dismisses.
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

public class AuthorizerDialog extends Dialog {

    Context context;
    EditText messageInput;
    ImageView closeButton;
    RelativeLayout fatherLayout;
    String text;

    public AuthorizerDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    private void initViews() {
        fatherLayout = findViewById(R.id.father);
        ViewGroup.LayoutParams layoutParams = fatherLayout.getLayoutParams();
        // Multiplying before dividing keeps integer truncation to one step, e.g. 1080 * 9 / 10 =
        // 972 px.
        layoutParams.width = ScreenUtils.getScreenWidth(context)*9/10;
        fatherLayout.setLayoutParams(layoutParams);

        messageInput = findViewById(R.id.message);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss(), so it sees the dialog still showing.
                if(dismissListener != null){
                    dismissListener.onDismiss();
                }
                AuthorizerDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authorizer_dialog);
        // Outside taps no longer close it, but the platform back key still cancels it. That path
        // skips ClickDismissListener.
        setCanceledOnTouchOutside(false);
        // initViews must run first because bindContent reads closeButton and messageInput.
        initViews();
        bindContent();
    }

    private void bindContent() {
        // An external (day) skin gets R.mipmap.x, and any other skin gets the night icon.
        closeButton.setImageResource(SkinManager.getInstance().isExternalSkin() ? R.mipmap.x : R.mipmap.x_night);
        // A null text leaves whatever the layout puts in the input.
        if(text != null) {
            messageInput.setText(text);
        }
    }

    public interface ClickDismissListener{
        void onDismiss();
    }

    private ClickDismissListener dismissListener;
}

/*
 * Shows a loading label with animated jumping dots over a half-transparent black window. The
 * constructor inflates the layout and attaches the dots once; setTvText replaces the label and
 * attaches them again, so the dots stay at the end of the new text. Touching outside the dialog
 * cancels it.
 */
package com.elnozo.atompi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnozo.atompi.R;

import net.frakbot.jumpingbeans.JumpingBeans;

public class LoadingDialog extends Dialog {

    private TextView tv;

    public LoadingDialog(@NonNull Context context) {
        // 0 takes the context's default dialog theme.
        this(context, 0);
    }


    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_loading);
        // Must come after setContentView, since findViewById searches the content view set there.
        tv = findViewById(R.id.text);
        JumpingBeans.with(tv)
                .appendJumpingDots()
                .build();
        Window window = getWindow();
        //设置窗口背景色半透明
        window.setBackgroundDrawable(new ColorDrawable(0x80000000));


    }

    public void setTvText(String text) {
        tv.setText(text);
        JumpingBeans.with(tv)
                .appendJumpingDots()
                .build();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}

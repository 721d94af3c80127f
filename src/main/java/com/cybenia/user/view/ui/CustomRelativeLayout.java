/*
 * RelativeLayout that shows a vertically centred underline image while a direct EditText child has
 * focus and hides it when that child loses focus. The two-argument constructor, used for XML
 * inflation, creates the hidden underline. onFinishInflate then attaches a focus listener to each
 * EditText child.
 */
package com.cybenia.user.view.ui;

import app.util.ResourceUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {
    private ImageView underlineView;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        underlineView = new ImageView(context);
        underlineView.setBackgroundResource(ResourceUtil.getResId(context, "drawable", "gowan_login_register_org_line"));
        underlineView.setVisibility(INVISIBLE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The CENTER_VERTICAL rule centres the underline in this layout's height. INVISIBLE keeps
        // it laid out, so showing it moves no other child.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(underlineView, layoutParams);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are scanned. Every EditText shares this one underline, and each
        // listener replaces any focus listener already set on that EditText.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                EditText edit = (EditText) child;
                edit.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            underlineView.setVisibility(VISIBLE);
                        } else {
                            underlineView.setVisibility(INVISIBLE);
                        }
                    }
                });
            }
        }
    }

}

/*
 * LinearLayout that shows an underline image while a direct EditText child has focus and hides it
 * when that child loses focus. The two-argument constructor, used for XML inflation, adds the
 * hidden underline as a child. onFinishInflate then hooks a focus listener onto each EditText
 * child.
 */
package com.cybenia.user.view.ui;

import app.util.ResourceUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {
    private ImageView underlineView;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    /**
     * The underline is added before the inflated children, so it comes first in this layout's
     * order. INVISIBLE keeps its space, so showing it does not shift the siblings.
     */
    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        underlineView = new ImageView(context);
        underlineView.setBackgroundResource(ResourceUtil.getResId(context, "drawable", "gowan_login_register_org_line"));
        underlineView.setVisibility(INVISIBLE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(underlineView, layoutParams);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are scanned. Every EditText toggles the same underline, and each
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

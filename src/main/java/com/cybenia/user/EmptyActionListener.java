/*
 * A TipsDialog.ActionListener whose onAction does nothing, so triggering it has no effect.
 */
package com.cybenia.user;

import com.cybenia.user.view.ui.tips.TipsDialog;

/**
 * 空实现, 不重写TipsDialog.ActionListener的任何方法.
 */
class EmptyActionListener implements TipsDialog.ActionListener {
    @Override
    public void onAction() {
    }
}

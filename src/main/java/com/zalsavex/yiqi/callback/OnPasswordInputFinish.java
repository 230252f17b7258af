package com.zalsavex.yiqi.callback;

/**
 * Called when password entry is complete. The entered value is not passed.
 */
public interface OnPasswordInputFinish {
    public void inputFinish();
}

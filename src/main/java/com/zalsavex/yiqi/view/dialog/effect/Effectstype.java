package com.zalsavex.yiqi.view.dialog.effect;

/**
 * The entrance effect of a dialog. ReleaseDialogActivity keeps a field of this type and never sets it.
 */
public enum Effectstype {
}

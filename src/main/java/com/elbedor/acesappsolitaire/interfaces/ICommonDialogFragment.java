/*
 * Lets a dialog take a dismissal callback and report whether it is cancelable.
 */
package com.elbedor.acesappsolitaire.interfaces;

public interface ICommonDialogFragment {
    void setOnDismissListener(IOnDismissListener listener);
    boolean isDialogCancelable();
}

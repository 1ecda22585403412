/*
 * Thin adapter that builds a dialog through one wrapped _0cz object. The constructor creates that
 * object from a context, each setter forwards its arguments unchanged to one of its methods, and
 * getDialog returns what A() gives back. Callers configure the adapter and then show the returned
 * Dialog themselves, as IXPreferenceFragment does.
 */
package me.tellano.main;

import X._0cz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class IGDialogMaker {
    private _0cz IGDialog;

    public IGDialogMaker(Context context) {
        IGDialog = new _0cz(context);
    }

    public void setTitle(String title) {
        IGDialog.L(title);
    }

    public void setMessage(CharSequence msg) {
        IGDialog.I(msg);
    }

    public void setPositiveButton(String positive, DialogInterface.OnClickListener listener) {
        IGDialog.R(positive, listener);
    }

    public void setNegativeButton(String negative, DialogInterface.OnClickListener listener) {
        IGDialog.N(negative, listener);
    }

    public void setBlueButton(String title, DialogInterface.OnClickListener listener) {
        IGDialog.C(title, listener);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        IGDialog.E(cancel);
    }

    public void setCancelable(boolean cancelable) {
        IGDialog.D(cancelable);
    }

    public void addDialogMenuItems(final CharSequence[] items, DialogInterface.OnClickListener listener) {
        IGDialog.F(items, listener);
    }

    /**
     * Each call forwards to A() again; the callers in this code call it once, right after
     * configuring.
     */
    public Dialog getDialog() {
        return IGDialog.A();
    }

}

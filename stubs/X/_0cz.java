// Stand-in for the host app's dialog builder: collects title, message, buttons and items, and
// builds a plain AlertDialog.
package X;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class _0cz {
    private final AlertDialog.Builder builder;
    private boolean canceledOnTouchOutside;

    public _0cz(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public _0cz L(String title) {
        builder.setTitle(title);
        return this;
    }

    public _0cz I(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public _0cz R(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public _0cz N(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public _0cz C(String text, DialogInterface.OnClickListener listener) {
        builder.setNeutralButton(text, listener);
        return this;
    }

    public _0cz E(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    public _0cz D(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public _0cz F(CharSequence[] items, DialogInterface.OnClickListener listener) {
        builder.setItems(items, listener);
        return this;
    }

    public Dialog A() {
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }
}

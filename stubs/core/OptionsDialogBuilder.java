// Stand-in for the host app's options dialog builder: an AlertDialog with a header and a list of items.
package core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class OptionsDialogBuilder {
    private final AlertDialog.Builder builder;
    private final List<CharSequence> items = new ArrayList<>();
    private DialogInterface.OnClickListener listener;
    private boolean canceledOnTouchOutside;

    public OptionsDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public void setHeader(CharSequence text, CharSequence detail) {
        builder.setTitle(detail == null ? text : text + "\n" + detail);
    }

    public void setItems(CharSequence[] options, DialogInterface.OnClickListener listener) {
        items.addAll(Arrays.asList(options));
        this.listener = listener;
    }

    public void addItem(int index, CharSequence item) {
        items.add(index, item);
    }

    public void setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public Dialog build() {
        AlertDialog dialog = builder.setItems(items.toArray(new CharSequence[0]), listener).create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }
}

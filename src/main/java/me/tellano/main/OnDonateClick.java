/*
 * Handles a tap in the donate menu. The Context is taken from the dialog itself, so the listener
 * holds no activity.
 */
package me.tellano.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * The donate menu's items: 0 copies the card number, 1 and 2 open the Qiwi and PayPal pages.
 * Number and addresses are placeholders.
 */
public class OnDonateClick implements DialogInterface.OnClickListener {
    static final String CARD_NUMBER = "0000 0000 0000 0000";
    static final String QIWI_PAGE = "https://qiwi.com/n/EXAMPLE";
    static final String PAYPAL_PAGE = "https://www.paypal.me/example";

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast needs the listener to be attached to a Dialog. Its context is used for the
        // clipboard, the toast and the view intent.
        Context context = ((android.app.Dialog) dialog).getContext();
        if (which == 0) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("card", CARD_NUMBER));
            Toast.makeText(context, InstaXtreme.getStringEz("card_copied"), Toast.LENGTH_SHORT).show();
        } else {
            // Any index other than 0 and 1 opens PAYPAL_PAGE, so item 2 and any later item share
            // it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(which == 1 ? QIWI_PAGE : PAYPAL_PAGE));
            // NEW_TASK lets the view intent start even when the dialog's context is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

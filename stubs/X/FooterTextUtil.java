// Stand-in for the host app's footer text builder: the create-page link text with the given link span.
package X;

import android.text.SpannableString;
import android.text.Spanned;

public final class FooterTextUtil {
    public static CharSequence buildFooterText(FooterLinkClickListener link) {
        SpannableString text = new SpannableString("Create a new page");
        text.setSpan(link, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}

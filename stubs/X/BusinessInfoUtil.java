// Stand-in for the host app's business info helpers: info from a page, page data swapped into an info, the already-linked toast.
package X;

import android.content.Context;
import android.widget.Toast;

import com.dalnera.model.business.BusinessInfo;
import com.gbinsta.androis.R;

public final class BusinessInfoUtil {
    public static BusinessInfo fromPage(FacebookPage page) {
        return new BusinessInfoBuilder(page.pageData).build();
    }

    public static BusinessInfo withPage(BusinessInfo info, BusinessInfo pageData, boolean prefilled) {
        return new BusinessInfo(pageData.pageId, pageData.pageName, info.profileField, prefilled);
    }

    public static void showPageAlreadyLinked(Context context, String pageName) {
        Toast.makeText(context, context.getString(R.string.page_is_already_linked_message, pageName), Toast.LENGTH_LONG).show();
    }
}

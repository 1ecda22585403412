// Stand-in for the host app's page list adapter: a header row with the title and subtitle, then one row per page, the selected one marked; finds a page by id; a row tap changes the page.
package X;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class PageListAdapter extends BaseAdapter {
    private final Context context;
    private final PageListListener listener;
    public final boolean pageOptionEnabled;
    public final String title;
    public final String subtitle;
    public final boolean compactLayout;
    public final List<FacebookPage> pages = new ArrayList<>();
    public FacebookPage selectedPage;
    public FacebookPage previousPage;
    public int selectedPosition = -1;
    public boolean selectionEnabled;

    public PageListAdapter(Context context, PageListListener listener, boolean pageOptionEnabled, String title, String subtitle, View.OnClickListener headerListener, boolean compactLayout) {
        this.context = context;
        this.listener = listener;
        this.pageOptionEnabled = pageOptionEnabled;
        this.title = title;
        this.subtitle = subtitle;
        this.compactLayout = compactLayout;
    }

    public static String getDefaultTitle(Context context, boolean useFooterLink) {
        return "Connect a page";
    }

    public static CharSequence getDefaultSubtitle(Context context, String user, boolean useFooterLink, UserSession session) {
        return "Choose a page that " + user + " manages";
    }

    public static FacebookPage findPageById(PageListAdapter adapter, String id) {
        for (FacebookPage page : adapter.pages) {
            if (page.id.equals(id)) {
                return page;
            }
        }
        return null;
    }

    public static void refresh(PageListAdapter adapter) {
        adapter.notifyDataSetChanged();
    }

    public void setPages(List<FacebookPage> newPages, String preselectedPageId) {
        pages.clear();
        pages.addAll(newPages);
        FacebookPage preselected = findPageById(this, preselectedPageId);
        if (preselected != null) {
            previousPage = selectedPage;
            selectedPage = preselected;
        }
        // List positions count the header row: the page at index i is at position i + 1.
        int index = pages.indexOf(selectedPage);
        selectedPosition = index < 0 ? -1 : index + 1;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        return pages.isEmpty();
    }

    @Override
    public int getCount() {
        return pages.size() + 1;
    }

    @Override
    public FacebookPage getItem(int position) {
        return position == 0 ? null : pages.get(position - 1);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        if (position == 0) {
            SpannableStringBuilder header = new SpannableStringBuilder(title);
            header.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), 0);
            header.setSpan(new RelativeSizeSpan(1.4f), 0, title.length(), 0);
            if (subtitle != null) {
                header.append("\n").append(subtitle);
            }
            row.setText(header);
            return row;
        }
        FacebookPage page = getItem(position);
        row.setText(page.name);
        row.setActivated(page == selectedPage);
        row.setBackgroundColor(page == selectedPage ? 0xFFBBDEFB : 0);
        row.setOnClickListener(v -> {
            if (selectionEnabled) {
                listener.onPageChanged(page);
            }
        });
        return row;
    }
}

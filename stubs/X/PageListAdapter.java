// Stand-in for the host app's page list adapter: keeps the pages, header texts and selection, finds a page by id; a row tap changes the page.
package X;

import android.content.Context;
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
        selectedPosition = pages.indexOf(selectedPage);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public FacebookPage getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        FacebookPage page = pages.get(position);
        row.setText(page.name);
        row.setOnClickListener(v -> {
            if (selectionEnabled) {
                listener.onPageChanged(page);
            }
        });
        return row;
    }
}

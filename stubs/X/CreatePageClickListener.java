// Stand-in for the host app's create-page listener: with create-page on, a tap goes on without a page through the fragment's onNextClicked; with it off, it opens the page-creation address (a placeholder).
package X;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalnera.business.fragment.FBPageListFragment;

import java.lang.reflect.Field;

public final class CreatePageClickListener implements View.OnClickListener {
    private final FBPageListFragment fragment;

    public CreatePageClickListener(FBPageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (isCreatePageOn()) {
            fragment.onNextClicked();
        } else {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/pages/create")));
        }
    }

    // The fragment keeps its create-page state in a private field; the host's listener reads it there.
    private boolean isCreatePageOn() {
        try {
            Field field = FBPageListFragment.class.getDeclaredField("mShowCreatePage");
            field.setAccessible(true);
            return field.getBoolean(fragment);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

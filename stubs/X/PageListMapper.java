// Stand-in for the host app's page list mapper: the loaded items as a list of pages.
package X;

import java.util.ArrayList;
import java.util.List;

public final class PageListMapper {
    @SuppressWarnings("unchecked")
    public static List<FacebookPage> toPages(List items) {
        return new ArrayList<>((List<FacebookPage>) items);
    }
}

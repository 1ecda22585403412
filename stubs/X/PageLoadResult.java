// Stand-in for the host app's page load result: the response with its pages, null when the load failed.
package X;

import java.util.List;

public final class PageLoadResult {
    public final Response response;

    public PageLoadResult(Response response) {
        this.response = response;
    }

    public static final class Response {
        public final List<FacebookPage> pages;

        public Response(List<FacebookPage> pages) {
            this.pages = pages;
        }
    }
}

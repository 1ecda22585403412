// Stand-in for the host app's tab enum: each tab gives the name of its fragment.
package X;

public enum _17w {
    FEED("fragment_feed"),
    SEARCH("fragment_search"),
    SHARE("fragment_share"),
    NEWS("fragment_news"),
    PROFILE("fragment_profile"),
    DIRECT("fragment_tab_direct");

    private final String fragmentName;

    _17w(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    public String CS() {
        return fragmentName;
    }
}

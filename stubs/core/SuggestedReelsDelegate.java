// Stand-in for the host app's suggested reels card callbacks.
package core;

public interface SuggestedReelsDelegate {
    void logSuggestedImpression(SuggestedReels suggestedReels);

    void onSuggestedCardTapped(SuggestedReels suggestedReels);
}

/*
 * Drives FBPageListFragment inside a host conversion activity under Robolectric. It checks what
 * the fragment shows and what it writes back to the host's state, the controller and the two event
 * loggers. Each test sets the static loader pages, host state, override data and session gates
 * before open() adds the fragment, and its assertions depend on that order. setUp clears the
 * static event lists and builds a fresh host, so a test that needs a clean start again calls it by
 * hand.
 */
package com.dalnera.business.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import X.AccountSelectionLogger;
import X.BusinessConversionActivity;
import X.ConversionLogger;
import X.FacebookPage;
import X.PageListLoader;
import X.PageLoadResult;
import X.StepperColorScheme;
import X.UserSession;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnera.business.controller.datamodel.ConversionStep;
import com.dalnera.business.controller.datamodel.PageSelectionOverrideData;
import com.dalnera.business.ui.BusinessNavBar;
import com.dalnera.iig.components.stepperheader.StepperHeader;
import com.dalnera.login.api.RegistrationFlowExtras;
import com.dalnera.model.business.BusinessInfo;
import com.gbinsta.androis.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FBPageListFragmentTest {
    private final FacebookPage a = new FacebookPage("a", "Ann's", null);
    /**
     * b names "ann", the session user, as its linked account, which makes b the already-linked
     * page in the tests. a has no linked account.
     */
    private final FacebookPage b = new FacebookPage("b", "Bo's", "ann");
    private final UserSession session = new UserSession("7", "ann");
    /**
     * Tests change this object's title, button text and step counts before open() so the fragment
     * sees the changes.
     */
    private final PageSelectionOverrideData override = new PageSelectionOverrideData();
    private BusinessConversionActivity host;
    private FBPageListFragment f;

    @Before
    public void setUp() {
        // Both loggers keep events in static lists. They are cleared so that comparisons against
        // the whole list see only this test's events.
        ConversionLogger.EVENTS.clear();
        AccountSelectionLogger.EVENTS.clear();
        // This list is static too. Tests that need other pages, no pages or a cached result
        // replace it before open().
        PageListLoader.pages = Arrays.asList(a, b);
        host = Robolectric.buildActivity(BusinessConversionActivity.class).setup().get();
        // The stepper shows "Step 2 of 4" from these fields unless the override data sets its own
        // counts.
        host.currentStepIndex = 2;
        host.stepCount = 4;
    }

    private void open() {
        Bundle args = new Bundle();
        args.putSerializable("session", session);
        args.putString("entry_point", "profile");
        args.putParcelable("EXTRA_FB_OVERRIDE_DATA", override);
        f = new FBPageListFragment();
        f.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // Idling the main looper lets the posted page load finish, so the list has its rows before
        // any assertion runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return f.requireView().findViewById(id);
    }

    /**
     * Row 0 is the header, so select(1) picks page a and select(2) picks page b.
     */
    private void select(int position) {
        f.getListView().getChildAt(position).performClick();
    }

    private BusinessNavBar nav() {
        return (BusinessNavBar) view(R.id.navigation_bar);
    }

    @Test
    public void opensWithTitlesStepperAndLoadedPages() {
        override.title = "Pick";
        override.primaryButtonText = "Go";
        host.state.businessInfo = new BusinessInfo("b", null, null, false);
        open();
        TextView header = (TextView) f.getListView().getChildAt(0);
        // The header joins the override title with a line that names the session user.
        assertEquals("Pick\nChoose a page that ann manages", header.getText().toString());
        assertEquals(3, f.getListView().getChildCount()); // the header and both pages, above the nav bar
        assertTrue(nav().getHeight() > 0 && nav().getBottom() <= f.requireView().getHeight());
        assertEquals(Arrays.asList(a, b), f.pageAdapter.pages);
        // businessInfo names b, but without the page_preselect gate nothing is selected.
        assertNull(f.selectedPage); // preselection needs its gate
        StepperHeader s = (StepperHeader) view(R.id.stepper_header);
        assertEquals(View.VISIBLE, s.getVisibility());
        assertEquals("Step 2 of 4", s.getText().toString());
        assertEquals(StepperColorScheme.COLD, s.colorScheme);
        assertEquals("Go", nav().primaryButton.getText().toString());
        assertSame(nav(), f.flowController.navBar);
        // Exactly one start event is logged, and it uses the non-shopping prefix.
        assertEquals(Arrays.asList("business_conversion_start_step page_selection"), ConversionLogger.EVENTS);
    }

    @Test
    public void opensFromCachedResultInShoppingFooterLinkMode() {
        host.state.currentStep = ConversionStep.PAGES_LOADER;
        host.state.pageLoadResult = new PageLoadResult(new PageLoadResult.Response(Arrays.asList(b)));
        host.state.shoppingSignup = true;
        host.state.businessInfo = new BusinessInfo("b", null, null, true);
        host.state.selectedPageId = "old";
        host.nextStep = null;
        override.currentStep = 1;
        override.stepCount = 3;
        session.gates.add("page_footer_link");
        // With the loader's pages null, the list can only come from the cached result on the host
        // state.
        PageListLoader.pages = null;
        open();
        assertEquals(Arrays.asList(b), f.pageAdapter.pages);
        assertEquals(View.GONE, view(R.id.refresh).getVisibility()); // nothing loaded
        // A stale selected page id on the host is cleared on open.
        assertNull(host.state.selectedPageId);
        StepperHeader s = (StepperHeader) view(R.id.stepper_header);
        assertEquals("Step 1 of 3", s.getText().toString());
        // Shopping signup switches the stepper to the warm scheme, and the counts come from the
        // override data.
        assertEquals(StepperColorScheme.WARM, s.colorScheme);
        assertEquals("Done", nav().primaryButton.getText().toString());
        assertFalse(nav().bottomBorderVisible);
        // In this mode the controller is given no nav bar.
        assertNull(f.flowController.navBar);
        assertEquals("Create a new page", ((TextView) view(R.id.business_fb_page_footer_text)).getText().toString());
        // The event carries the shopping prefix and the prefilled page id taken from businessInfo.
        assertEquals(Arrays.asList("shopping_signup_start_step page_selection {prefilled_page_id=b}"), ConversionLogger.EVENTS);
    }

    @Test
    public void showPagesPreselectsAndMovesCreateLinkIntoNavBar() {
        session.gates.add("page_preselect");
        host.state.businessInfo = new BusinessInfo("b", null, null, false);
        open();
        // With the gate on, the page whose id matches businessInfo is selected in the fragment,
        // the adapter row and the controller.
        assertSame(b, f.selectedPage);
        assertTrue(f.getListView().getChildAt(f.pageAdapter.selectedPosition).isActivated()); // b's row, under the header
        assertSame(b, f.flowController.selectedPage);
        assertEquals(View.VISIBLE, nav().getVisibility());
        // The nav bar is bound to the page list group while pages are shown.
        assertSame(f.pageListGroup, nav().boundView);
        assertTrue(nav().bound);
        assertEquals(View.VISIBLE, nav().secondaryButton.getVisibility());
        assertEquals(f.getString(R.string.create_admin_page), nav().secondaryButton.getText().toString());
        // The footer's create link is hidden once the nav bar's secondary button takes its place.
        assertEquals(View.GONE, view(R.id.business_fb_page_footer).getVisibility());
        nav().secondaryButton.performClick(); // create-page off: page creation is outside the flow
        assertEquals("https://example.com/pages/create", shadowOf(host).getNextStartedActivity().getDataString());
        // The step index stays at 2 because the secondary button opens an outside page instead of
        // advancing.
        assertEquals(2, host.currentStepIndex);
    }

    @Test
    public void emptyResultHidesNavBarAndRefreshReloads() {
        // An empty result shows the refresh button and hides and unbinds the nav bar, while the
        // list group stays visible.
        PageListLoader.pages = Collections.emptyList();
        open();
        assertEquals(View.VISIBLE, view(R.id.refresh).getVisibility());
        assertEquals(View.GONE, nav().getVisibility());
        assertFalse(nav().bound);
        assertEquals(View.VISIBLE, f.pageListGroup.getVisibility());
        PageListLoader.pages = Arrays.asList(a);
        view(R.id.refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(a), f.pageAdapter.pages);
        assertEquals(View.GONE, view(R.id.refresh).getVisibility());
        assertEquals(View.VISIBLE, nav().getVisibility());
    }

    @Test
    public void nextWithCreatePageAdvancesOrContinuesRegistration() {
        host.state.canCreatePage = true;
        open();
        assertEquals(View.GONE, nav().secondaryButton.getVisibility());
        nav().primaryButton.performClick(); // no page selected
        // With canCreatePage set and no selection, the primary button still advances the step by
        // one, from 2 to 3.
        assertEquals(3, host.currentStepIndex);
        assertTrue(ConversionLogger.EVENTS.contains("action_tapped page_selection"));
        host.state.canCreatePage = false;
        host.state.facebookAccountFlow = true;
        host.state.registrationExtras = new RegistrationFlowExtras();
        session.gates.add("create_page");
        // A second fragment is added to the same host and f now points to it. currentStepIndex is
        // still 3, so continuing registration leaves it unchanged.
        open();
        nav().primaryButton.performClick();
        assertNotNull(host.continuedRegistration);
        assertEquals(3, host.currentStepIndex);
    }

    @Test
    public void pendingPageIdWinsOnceThenEarlierChoiceKept() {
        open();
        // With no pending id, the page passed in is reported to the controller as it is.
        f.onPageSelected(a); // no pending id, nothing chosen yet
        assertSame(a, f.flowController.selectedPage);
        f.pendingPageId = "b";
        f.onPageSelected(a);
        // A pending id takes priority over the page passed in, and the id is cleared after use.
        assertSame(b, f.selectedPage);
        assertSame(b, f.pageAdapter.selectedPage);
        assertSame(b, f.flowController.selectedPage);
        assertNull(f.pendingPageId);
        f.onPageSelected(a);
        assertSame(b, f.pageAdapter.selectedPage);
        // Once the pending id is gone, later calls keep b selected, and the controller reports b
        // as the previous page.
        assertSame(b, f.flowController.previousPage);
        f.pendingPageId = "zz"; // not in the list
        f.onPageSelected(a);
        // An id not in the list clears the fragment's selection but leaves the adapter's selection
        // on b.
        assertNull(f.selectedPage);
        assertSame(b, f.pageAdapter.selectedPage);
        select(1); // onPageChanged
        assertSame(a, f.selectedPage);
        assertSame(a, f.pageAdapter.selectedPage);
        // A tap moves the adapter to a and records b as its previous page.
        assertSame(b, f.pageAdapter.previousPage);
        assertSame(a, f.flowController.selectedPage);
        assertSame(a, f.flowController.changedPage);
    }

    @Test
    public void confirmingAnAlreadyLinkedPageOnlyReports() {
        open();
        select(2);
        nav().primaryButton.performClick();
        String message = "Bo's is already linked to your account.";
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertTrue(ConversionLogger.EVENTS.contains("error page_selection " + message));
        // Confirming a linked page only shows the toast and logs the error. No businessInfo is
        // written and the step does not move.
        assertNull(f.businessInfo);
        assertNull(host.state.businessInfo);
        assertEquals(2, host.currentStepIndex);
    }

    @Test
    public void confirmMergesBusinessInfoByItsFourCases() {
        open();
        select(1);
        BusinessInfo prefilled = new BusinessInfo("x", "X", "p", true);
        BusinessInfo plain = new BusinessInfo("x", "X", "p", false);
        // Each loop pass confirms page a with a different incoming businessInfo, and only pass 3
        // sets freshStart.
        BusinessInfo[] in = {null, prefilled, plain, plain};
        BusinessInfo[] out = new BusinessInfo[4];
        for (int i = 0; i < 4; i++) {
            host.state.freshStart = i == 3;
            f.businessInfo = in[i];
            nav().primaryButton.performClick();
            out[i] = f.businessInfo;
        }
        // Case by case, null yields info built from the page with no profile field. Prefilled and
        // plain keep the profile field and their own flag but take a's id and name. With
        // freshStart, the incoming object is kept as it is.
        assertEquals(Arrays.asList("a", "Ann's", null), Arrays.asList(out[0].pageId, out[0].pageName, out[0].profileField));
        assertEquals(Arrays.asList("a", "Ann's", "p", true), Arrays.asList(out[1].pageId, out[1].pageName, out[1].profileField, out[1].isPagePrefilled));
        assertEquals(Arrays.asList("a", "Ann's", "p", false), Arrays.asList(out[2].pageId, out[2].pageName, out[2].profileField, out[2].isPagePrefilled));
        assertSame(plain, out[3]);
        assertSame(plain, host.state.businessInfo);
        assertSame(plain, f.flowController.businessInfo);
        assertEquals("a", host.state.selectedPageId);
        // Each confirm advances the step by one, so 2 plus 4 clicks gives 6.
        assertEquals(6, host.currentStepIndex);
    }

    @Test
    public void confirmInFacebookAccountFlowLinksThePage() {
        host.state.facebookAccountFlow = true;
        host.state.registrationExtras = new RegistrationFlowExtras();
        open();
        select(1);
        nav().primaryButton.performClick();
        // In the facebookAccountFlow state, the page id goes into the continued registration data
        // and the step does not move.
        assertEquals("a", host.continuedRegistration.getString("page_id"));
        assertEquals(2, host.currentStepIndex);
        // Events go only to the account selection logger, keyed by the session id "7".
        assertEquals(Arrays.asList("step_started facebook_account_selection 7", "step_submitted page_selection 7"), AccountSelectionLogger.EVENTS);
        assertTrue(ConversionLogger.EVENTS.isEmpty());
        host.state.registrationExtras = null;
        // Without registration extras, adding the fragment in this flow fails with
        // IllegalStateException.
        assertThrows(IllegalStateException.class, this::open);
    }

    // The back key, the action bar's up arrow (its title is the controller's) and its Close action.
    @Test
    public void backActionBarAndDismissGoToTheController() {
        open();
        host.onBackPressed(); // the controller leaves back to the host
        assertTrue(f.flowController.backPressed);
        assertTrue(host.isFinishing());
        // setUp builds a new host because the previous one is already finishing.
        setUp();
        open();
        assertEquals("Business page", host.getActionBar().getTitle().toString());
        shadowOf(host).clickMenuItem(android.R.id.home);
        assertTrue(f.flowController.backPressed);
        assertTrue(host.isFinishing());
        setUp();
        open();
        assertTrue(shadowOf(host).getOptionsMenu().performIdentifierAction(android.R.id.closeButton, 0));
        // Close finishes the host without going through the controller's back handling.
        assertFalse(f.flowController.backPressed);
        assertTrue(host.isFinishing());
    }

    @Test
    public void destroyingViewsReleasesEveryReference() throws Exception {
        open();
        PageLoaderFragment p = new PageLoaderFragment();
        ProfileDisplayOptionsFragment d = new ProfileDisplayOptionsFragment();
        SuggestBusinessFragment s = new SuggestBusinessFragment();
        View v = new View(host);
        BusinessNavBar n = new BusinessNavBar(host, null);
        p.mStepperHeader = s.mStepperHeader = new StepperHeader(host, null);
        // The three other fragments' fields are filled by hand so the test can check that removing
        // each fragment nulls every one of them.
        d.mRootView = d.mCategoryButton = d.mContactsButton = d.mPreviewView = s.mLoadingSpinner = v;
        d.mCheckableButtonContainer = d.mBusinessNavBar = s.mBusinessNavBar = n;
        d.mBusinessNavBarHelper = s.mBusinessNavBarHelper = f.navBarHelper;
        d.mScrollView = new ScrollView(host);
        s.mRecyclerView = new RecyclerView(host);
        host.getSupportFragmentManager().beginTransaction().add(p, "p").add(d, "d").add(s, "s").commitNow();
        Object helper = f.navBarHelper;
        // The nav bar helper is registered as a lifecycle listener while the view exists and must
        // be removed along with it.
        assertTrue(f.lifecycleListeners.contains(helper));
        host.getSupportFragmentManager().beginTransaction().remove(f).remove(p).remove(d).remove(s).commitNow();
        assertFalse(f.lifecycleListeners.contains(helper));
        // Each named view field of the page list fragment must be null after removal, so holding a
        // new view field means releasing it as well.
        for (String name : "navBar navBarHelper mRefreshButton mFooterView pageListGroup createPageGroup mFooterText mStepperHeader".split(" ")) {
            Field field = FBPageListFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            assertNull(name, field.get(f));
        }
        // Every declared field of the other three fragments must be null afterwards, so any field
        // added to them is covered by this check.
        for (Object fragment : new Object[] {p, d, s}) {
            for (Field field : fragment.getClass().getDeclaredFields()) {
                assertNull(field.getName(), field.get(fragment));
            }
        }
    }
}

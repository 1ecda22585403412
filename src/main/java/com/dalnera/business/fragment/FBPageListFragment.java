/*
 * Shows the pages a user can pick during a business conversion flow or a Facebook account
 * selection flow, and hands the confirmed page on to the next step. onAttach finds the conversion
 * host, and onCreate depends on it to build the PageSelectionController and PageListAdapter and to
 * log the step start. onCreateView then builds the nav bar. onViewCreated binds the views and
 * either reuses pages already in the conversion state or starts loadPages, whose results come back
 * through showPages. Both the fragment (selectedPage and previousPage) and the adapter hold the
 * current selection, and each change is pushed to flowController.updateSelection.
 */
package com.dalnera.business.fragment;

import X.AccountSelectionLogger;
import X.ActionBarConfigurer;
import X.ActivityLifecycleListener;
import X.AnalyticsExtras;
import X.Assertions;
import X.BackButtonClickListener;
import X.BackPressHandler;
import X.BaseListFragment;
import X.BusinessGates;
import X.BusinessInfoBuilder;
import X.BusinessInfoUtil;
import X.ColorUtil;
import X.ConversionEvent;
import X.ConversionFlowUtil;
import X.ConversionHost;
import X.ConversionLogger;
import X.ConversionState;
import X.CreatePageClickListener;
import X.CurrentUserHelper;
import X.EmptyPageListRunnable;
import X.FacebookPage;
import X.FooterLinkClickListener;
import X.FooterTextUtil;
import X.FragmentPageLoadRequest;
import X.HandlerUtil;
import X.LifecycleListenerSet;
import X.ListScrollUtil;
import X.LoadingStateUtil;
import X.NavBarDelegate;
import X.NavBarHelper;
import X.NavBarStyles;
import X.PageLinkCallback;
import X.PageLinkHelper;
import X.PageListAdapter;
import X.PageListListener;
import X.PageListLoader;
import X.PageListMapper;
import X.PageLoadRequest;
import X.PageLoadResult;
import X.PageSelectionController;
import X.PerfLogger;
import X.RefreshClickListener;
import X.SessionArguments;
import X.SessionIds;
import X.SessionProvider;
import X.ShoppingSignupEvent;
import X.StepperColorScheme;
import X.StepperUtil;
import X.UserSession;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gbinsta.androis.R;
import com.dalnera.business.controller.datamodel.ConversionStep;
import com.dalnera.business.controller.datamodel.PageSelectionOverrideData;
import com.dalnera.business.ui.BusinessNavBar;
import com.dalnera.iig.components.stepperheader.StepperHeader;
import com.dalnera.login.api.RegistrationFlowExtras;
import com.dalnera.model.business.BusinessInfo;

import java.util.List;

public final class FBPageListFragment extends BaseListFragment implements SessionProvider, NavBarDelegate, PageListListener, BackPressHandler {
    private String businessSignupFlag;
    public BusinessInfo businessInfo;
    public View createPageGroup;
    public String entryPoint;
    public PageSelectionController flowController;
    private BusinessNavBar navBar;
    public NavBarHelper navBarHelper;
    public View pageListGroup;
    public PageListAdapter pageAdapter;
    public String pendingPageId;
    public FacebookPage previousPage;
    public RegistrationFlowExtras registrationExtras;
    public UserSession session;
    public boolean isFacebookAccountFlow;
    private StepperHeader mStepperHeader;
    private TextView mFooterText;
    private View mFooterView;
    private String mModuleName;
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mShowCreatePage;
    public FacebookPage selectedPage;
    private String mEntryTitle;
    private boolean mIsStepperEnabled;
    private boolean mIsShoppingSignup;
    private boolean mPageOptionEnabled;
    public ConversionHost mConversionHost;
    private PageSelectionOverrideData mOverrideData;
    public ImageView mRefreshButton;
    private boolean mPendingReload;

    /**
     * Static so that runnables and callbacks holding the fragment can call it; it dereferences
     * view fields, so it must run only between onViewCreated and onDestroyView. A null or empty
     * list posts EmptyPageListRunnable to the main-thread handler and returns, leaving both groups
     * and the nav bar as they were.
     */
    public static void showPages(FBPageListFragment fbPageListFragment, List list) {
        fbPageListFragment.mRefreshButton.setVisibility(View.GONE);
        if (list == null || list.isEmpty()) {
            HandlerUtil.post(fbPageListFragment.mHandler, new EmptyPageListRunnable(fbPageListFragment), -1756837948);
            return;
        }
        // The preselected id is used only when there is a host, the preselect gate is on and the
        // conversion state's business info has a pageId; in every other case setPages receives
        // null.
        String preselectedPageId = null;
        if (fbPageListFragment.mConversionHost != null) {
            BusinessInfo businessInfo = fbPageListFragment.mConversionHost.getConversionState().businessInfo;
            if (BusinessGates.isPagePreselectEnabled(fbPageListFragment.session) && businessInfo != null && businessInfo.pageId != null) {
                preselectedPageId = businessInfo.pageId;
            }
        }
        fbPageListFragment.createPageGroup.setVisibility(View.GONE);
        fbPageListFragment.pageListGroup.setVisibility(View.VISIBLE);
        // Passing true for both flags always shows the nav bar here, because the list is known to
        // be non-empty.
        updateNavBar(fbPageListFragment, true, true);
        fbPageListFragment.pageAdapter.setPages(PageListMapper.toPages(list), preselectedPageId);
        // Runs after setPages, so selectedPosition refers to the new list; the last two arguments
        // are passed through unchanged.
        ListScrollUtil.scrollToPosition(fbPageListFragment.getListView(), fbPageListFragment.pageAdapter.selectedPosition, 0, 100);
        // setPages may pick a selection, for example the preselected page, so that selection is
        // copied back into the fragment and the controller.
        fbPageListFragment.syncPageSelection();
    }

    /**
     * Makes the list group visible, binds the adapter and sizes the nav bar to the adapter's
     * contents. With an empty adapter both flags are false, so the nav bar and footer are hidden
     * until showPages fills the list.
     */
    public static void showCreatePage(FBPageListFragment fbPageListFragment) {
        fbPageListFragment.pageListGroup.setVisibility(View.VISIBLE);
        fbPageListFragment.createPageGroup.setVisibility(View.GONE);
        setFooterVisible(fbPageListFragment, true);
        fbPageListFragment.createPageGroup.findViewById(R.id.create_page_button).setOnClickListener(new CreatePageClickListener(fbPageListFragment));
        fbPageListFragment.setListAdapter(fbPageListFragment.pageAdapter);
        updateNavBar(fbPageListFragment, !fbPageListFragment.pageAdapter.isEmpty(), !fbPageListFragment.pageAdapter.isEmpty());
    }

    /**
     * The footer is shown only when state is true and mShowCreatePage is false. For example, state
     * true with mShowCreatePage true still gives GONE.
     */
    public static void setFooterVisible(FBPageListFragment fbPageListFragment, boolean state) {
        if (!state || fbPageListFragment.mShowCreatePage) {
            fbPageListFragment.mFooterView.setVisibility(View.GONE);
        } else {
            fbPageListFragment.mFooterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callers pass the same value for both flags. Only both false hides and unbinds the nav bar
     * and hides the footer; any true shows the nav bar with its primary button.
     */
    public static void updateNavBar(FBPageListFragment fbPageListFragment, boolean pageTitle, boolean isPrimary) {
        if (!pageTitle && !isPrimary) {
            fbPageListFragment.navBar.setVisibility(View.GONE);
            fbPageListFragment.navBar.bindToView(fbPageListFragment.pageListGroup, false);
            setFooterVisible(fbPageListFragment, false);
            return;
        }
        fbPageListFragment.navBar.setVisibility(View.VISIBLE);
        fbPageListFragment.navBar.setPrimaryButtonVisible(true);
        // Without the create-page option, the "create admin page" link moves into the nav bar's
        // secondary button and the footer is hidden, so the link never appears in both places.
        if (!fbPageListFragment.mShowCreatePage) {
            fbPageListFragment.navBar.setSecondaryButton(Html.fromHtml(fbPageListFragment.getString(R.string.create_admin_page)), ColorUtil.getColor(fbPageListFragment.getContext(), R.color.grey_6), false, fbPageListFragment.getResources().getDimensionPixelSize(R.dimen.font_small));
            fbPageListFragment.navBar.setSecondaryButtonVisible(true);
            fbPageListFragment.navBar.setSecondaryButtonOnclickListeners(new CreatePageClickListener(fbPageListFragment));
            fbPageListFragment.mFooterView.setVisibility(View.GONE);
        }
        fbPageListFragment.navBar.bindToView(fbPageListFragment.pageListGroup, true);
    }

    /**
     * Treats the adapter as the source of truth and copies its current and previous page into the
     * fragment before telling the controller.
     */
    private void syncPageSelection() {
        this.selectedPage = this.pageAdapter.selectedPage;
        this.previousPage = this.pageAdapter.previousPage;
        this.flowController.updateSelection(this.selectedPage, this.previousPage);
    }

    public static BusinessInfo createBusinessInfo(FacebookPage page) {
        return BusinessInfoUtil.fromPage(page);
    }

    /**
     * The loading state is passed as true only while the adapter is empty. The step name sent with
     * the request depends on isFacebookAccountFlow, and results come back through the loader
     * manager.
     */
    public final void loadPages() {
        LoadingStateUtil.setLoading(this.pageAdapter.isEmpty(), getView());
        PageLoadRequest request = new FragmentPageLoadRequest(this, this.session, getContext(), this.entryPoint, this.isFacebookAccountFlow ? "facebook_account_selection" : "page_selection", this.selectedPage, this.mConversionHost, this.pendingPageId, this.mEntryTitle);
        request.flowSource = this.flowController.getFlowSource();
        PageListLoader.load(getContext(), getLoaderManager(), this.session, request, this.mModuleName);
    }

    @Override
    public final String getModuleName() {
        return "fb_page_list";
    }

    /**
     * Does nothing unless mShowCreatePage is true. In the account flow it only continues
     * registration; registrationExtras was asserted non-null in onCreate for that flow. Otherwise
     * it logs the tap and advances the step, but only inside a conversion flow.
     */
    @Override
    public final void onNextClicked() {
        boolean handled = false;
        if (this.mShowCreatePage) {
            if (this.isFacebookAccountFlow) {
                handled = true;
                if (this.mConversionHost != null) {
                    this.mConversionHost.continueRegistration(this.registrationExtras.toBundle());
                }
            }
            if (!handled && ConversionFlowUtil.isInConversionFlow(this.mConversionHost)) {
                ConversionLogger.logActionTapped(this.session, "page_selection", this.entryPoint, SessionIds.getUserId(this.session));
                if (this.mConversionHost != null) {
                    this.mConversionHost.advanceStep();
                }
            }
        }
    }

    @Override
    public final void onPageListRefreshed() {
    }

    /**
     * Syncs first, so the adapter's latest selection is the one confirmed. With no selected page
     * nothing happens.
     */
    @Override
    public final void onPageSelectionConfirmed() {
        syncPageSelection();
        FacebookPage page = this.selectedPage;
        if (page != null) {
            // A page already linked to the current user stops the confirmation here: a message is
            // shown and reported, and businessInfo is left unchanged.
            if (page.isLinkedTo(CurrentUserHelper.forSession(this.session).getUser())) {
                String pageName = this.selectedPage.name;
                String message = requireContext().getString(R.string.page_is_already_linked_message, pageName);
                BusinessInfoUtil.showPageAlreadyLinked(requireContext(), pageName);
                ConversionFlowUtil.reportPageAlreadyLinked(message, this.mConversionHost, "page_selection", this.entryPoint, this.previousPage, this.selectedPage, this.session);
                return;
            }
            // The merge works like this. With no existing info, the page's info is used. If the
            // existing info was prefilled, the page data is added onto it. If the flow is not a
            // fresh start, the page info is used with the old profileField carried over. A fresh
            // start with existing, non-prefilled info keeps that info as it is.
            BusinessInfo pageInfo = BusinessInfoUtil.fromPage(this.selectedPage);
            BusinessInfo currentInfo = this.businessInfo;
            if (currentInfo == null) {
                this.businessInfo = pageInfo;
            } else if (currentInfo.isPagePrefilled) {
                this.businessInfo = BusinessInfoUtil.withPage(this.businessInfo, this.selectedPage.pageData, true);
            } else if (!ConversionFlowUtil.isFreshStart(this.mConversionHost)) {
                BusinessInfoBuilder builder = new BusinessInfoBuilder(pageInfo);
                builder.profileField = this.businessInfo.profileField;
                this.businessInfo = builder.build();
            }
            // Writes the result back to the shared conversion state. selectedPageId is recorded
            // only inside a conversion flow, and onCreate cleared it.
            if (this.mConversionHost != null) {
                this.mConversionHost.getConversionState().setBusinessInfo(this.businessInfo);
                if (ConversionFlowUtil.isInConversionFlow(this.mConversionHost)) {
                    this.mConversionHost.getConversionState().selectedPageId = this.selectedPage.id;
                }
            }
            if (!this.isFacebookAccountFlow) {
                this.flowController.continueWithBusinessInfo(this, this.businessInfo);
            } else {
                this.navBarHelper.showProgress();
                PageLinkHelper.linkPage(this.session, this, this, this.registrationExtras, this.mConversionHost, this.pageAdapter.selectedPage, new PageLinkCallback(this, this.session, this.mConversionHost, this.registrationExtras, this.entryPoint, "page_selection"));
                AccountSelectionLogger.logStepSubmitted(this.session, "page_selection", this.entryPoint, null, SessionIds.getUserId(this.session));
            }
        }
    }

    @Override
    public final void configureActionBar(ActionBarConfigurer actionBarConfigurer) {
        actionBarConfigurer.setTitleWithBackButton(this.flowController.getActionBarTitle(), new BackButtonClickListener(this));
    }

    /**
     * A pending page id is applied once and then cleared. If that page is not in the adapter, the
     * adapter keeps its selection but the fragment's selectedPage becomes null.
     */
    @Override
    public final void onPageSelected(FacebookPage page) {
        this.previousPage = this.selectedPage;
        FacebookPage currentPage = this.previousPage;
        if (this.pendingPageId != null) {
            PageListAdapter adapter = this.pageAdapter;
            FacebookPage pendingPage = PageListAdapter.findPageById(adapter, this.pendingPageId);
            if (pendingPage != null) {
                adapter.previousPage = adapter.selectedPage;
                adapter.selectedPage = pendingPage;
            }
            this.selectedPage = pendingPage;
            this.pendingPageId = null;
        } else {
            // Without a pending id, an existing selection is kept and the argument is used only
            // when nothing was selected. For example, with A selected, onPageSelected(B) leaves A
            // selected and sets previousPage to A.
            FacebookPage pageToSelect = currentPage == null ? page : currentPage;
            PageListAdapter adapter = this.pageAdapter;
            adapter.previousPage = adapter.selectedPage;
            adapter.selectedPage = pageToSelect;
            this.selectedPage = pageToSelect;
        }
        this.flowController.updateSelection(this.selectedPage, this.previousPage);
    }

    /**
     * An explicit change: the fragment, the controller and then the adapter all take the new page,
     * and the adapter is refreshed so the list redraws before the controller hears of the change.
     */
    @Override
    public final void onPageChanged(FacebookPage page) {
        this.previousPage = this.selectedPage;
        this.selectedPage = page;
        this.flowController.updateSelection(this.selectedPage, this.previousPage);
        PageListAdapter adapter = this.pageAdapter;
        adapter.previousPage = adapter.selectedPage;
        adapter.selectedPage = page;
        PageListAdapter.refresh(adapter);
        this.flowController.onPageChanged(page);
    }

    @Override
    public final UserSession getSession() {
        return this.session;
    }

    @Override
    public final void onAccountsUpdated() {
    }

    /**
     * Android calls onAttach before onCreate, so the host found here is already set when onCreate
     * builds the controller. It may be null outside a conversion flow, which is why later code
     * checks it.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.mConversionHost = ConversionFlowUtil.getConversionHost(getActivity());
    }

    @Override
    public final boolean onBackPressed() {
        return this.flowController.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        int traceToken = PerfLogger.startSection(1681905935);
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // Reads the session, entry point, signup flag and override data from the arguments and
        // passes them to the controller before anything uses it.
        this.session = SessionArguments.getSession(arguments);
        this.entryPoint = arguments.getString("entry_point");
        this.businessSignupFlag = arguments.getString("business_signup");
        this.mOverrideData = arguments.getParcelable("EXTRA_FB_OVERRIDE_DATA");
        this.flowController = new PageSelectionController(this.session, this, this.mConversionHost);
        this.flowController.overrideData = this.mOverrideData;
        this.flowController.entryPoint = this.entryPoint;
        this.flowController.editProfileEntry = getArguments().getString("edit_profile_entry");
        this.flowController.businessSignup = this.businessSignupFlag;
        this.mEntryTitle = ConversionFlowUtil.getEntryTitle(arguments, this.mConversionHost);
        this.businessInfo = ConversionFlowUtil.getBusinessInfo(arguments, this.mConversionHost);
        // Clears any page id left in the conversion state; only onPageSelectionConfirmed sets it
        // again.
        if (ConversionFlowUtil.isInConversionFlow(this.mConversionHost)) {
            this.mConversionHost.getConversionState().selectedPageId = null;
        }
        LifecycleListenerSet listenerSet = new LifecycleListenerSet();
        listenerSet.add(new ActivityLifecycleListener(getActivity()));
        registerLifecycleListenerSet(listenerSet);
        this.mPageOptionEnabled = BusinessGates.isPageOptionEnabled(this.session);
        this.isFacebookAccountFlow = ConversionFlowUtil.isFacebookAccountFlow(this.mConversionHost);
        this.mIsShoppingSignup = ConversionFlowUtil.isShoppingSignupFlow(this.mConversionHost);
        // Shopping signup always turns create-page off. Otherwise it is on when the account flow
        // has the create-page gate, or when the host allows page creation.
        this.mShowCreatePage = !this.mIsShoppingSignup && ((this.isFacebookAccountFlow && BusinessGates.isCreatePageEnabled(this.session)) || ConversionFlowUtil.canCreatePage(this.mConversionHost));
        Context context = getContext();
        String title = this.flowController.getTitleOverride();
        // Controller overrides win, and the adapter's defaults fill in only null values.
        // hideSubtitle then removes any subtitle, including an override.
        if (title == null) {
            title = PageListAdapter.getDefaultTitle(context, this.flowController.useFooterLink);
        }
        String subtitle = this.flowController.getSubtitleOverride();
        if (subtitle == null) {
            subtitle = PageListAdapter.getDefaultSubtitle(context, CurrentUserHelper.getCurrentUser(this.session), this.flowController.useFooterLink, this.session).toString();
        }
        boolean pageOptionEnabled = this.mPageOptionEnabled || (this.mConversionHost != null && this.mConversionHost.isPageOptionEnabled());
        if (this.flowController.hideSubtitle) {
            subtitle = null;
        }
        this.pageAdapter = new PageListAdapter(context, this, pageOptionEnabled, title, subtitle, null, this.flowController.compactLayout);
        // The account flow requires registration extras and logs its own start event; the other
        // flows log a conversion step start instead.
        if (this.isFacebookAccountFlow) {
            this.registrationExtras = ConversionFlowUtil.getRegistrationExtras(arguments, this.mConversionHost);
            Assertions.assertNotNull(this.registrationExtras);
            this.flowController.registrationExtras = this.registrationExtras;
            AccountSelectionLogger.logStepStarted(this.session, "facebook_account_selection", this.entryPoint, null, SessionIds.getUserId(this.session));
        } else {
            AnalyticsExtras prefillExtras = null;
            // Prefill extras are built only when the incoming business info was prefilled with a
            // page, and they carry that page id.
            if (this.businessInfo != null && this.businessInfo.isPagePrefilled) {
                prefillExtras = AnalyticsExtras.create();
                prefillExtras.put("prefilled_page_id", this.businessInfo.pageId);
            }
            // Shopping signup and business conversion log the same fields under different event
            // names.
            if (this.mIsShoppingSignup) {
                AnalyticsExtras hostExtras = ConversionFlowUtil.isInConversionFlow(this.mConversionHost) ? this.mConversionHost.getAnalyticsExtras(null) : null;
                String userId = SessionIds.getUserId(this.session);
                String flowSource = this.flowController.getFlowSource();
                ConversionLogger.logStepStarted(ShoppingSignupEvent.SHOPPING_SIGNUP_START_STEP.getName(), this.session, "page_selection", this.entryPoint, hostExtras, prefillExtras, userId, flowSource);
            } else {
                AnalyticsExtras hostExtras = ConversionFlowUtil.isInConversionFlow(this.mConversionHost) ? this.mConversionHost.getAnalyticsExtras(null) : null;
                String userId = SessionIds.getUserId(this.session);
                String flowSource = this.flowController.getFlowSource();
                ConversionLogger.logStepStarted(ConversionEvent.BUSINESS_CONVERSION_START_STEP.getName(), this.session, "page_selection", this.entryPoint, hostExtras, prefillExtras, userId, flowSource);
            }
        }
        this.mIsStepperEnabled = StepperUtil.isStepperEnabled(this.mConversionHost);
        this.mModuleName = ConversionFlowUtil.getModuleName(this.session, this.mConversionHost);
        PerfLogger.endSection(962667617, traceToken);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        int traceToken = PerfLogger.startSection(2031881906);
        View view = inflater.inflate(R.layout.page_list_fragment, container, false);
        this.navBar = view.findViewById(R.id.navigation_bar);
        // Without a following step the primary button finishes the flow.
        boolean isLastStep = false;
        // Without a host, isLastStep stays false and the button reads Next.
        if (this.mConversionHost != null) {
            isLastStep = this.mConversionHost.getNextStep() == null;
        }
        int primaryButtonText = isLastStep ? R.string.done : R.string.next;
        int primaryButtonStyle = NavBarStyles.getPrimaryButtonStyle(this.session, this.mConversionHost);
        this.navBarHelper = new NavBarHelper(this, this.navBar, primaryButtonText, primaryButtonStyle);
        // Registered here and unregistered in onDestroyView, so the helper follows the view's
        // lifetime.
        registerLifecycleListener(this.navBarHelper);
        this.flowController.navBarHelper = this.navBarHelper;
        // Non-empty override text replaces the Done or Next label chosen above.
        if (this.mOverrideData != null && !TextUtils.isEmpty(this.mOverrideData.primaryButtonText)) {
            this.navBar.setPrimaryButtonText(this.mOverrideData.primaryButtonText);
        }
        PerfLogger.endSection(-1616845368, traceToken);
        return view;
    }

    /**
     * Drops every view reference taken in onCreateView and onViewCreated. The refresh listener is
     * cleared before the button reference is dropped, because afterwards it can no longer be
     * reached.
     */
    @Override
    public final void onDestroyView() {
        int traceToken = PerfLogger.startSection(-1726019631);
        super.onDestroyView();
        unregisterLifecycleListener(this.navBarHelper);
        this.navBar = null;
        this.navBarHelper = null;
        this.mRefreshButton.setOnClickListener(null);
        this.mRefreshButton = null;
        this.mFooterView = null;
        this.pageListGroup = null;
        this.createPageGroup = null;
        this.mFooterText = null;
        this.mStepperHeader = null;
        PerfLogger.endSection(-1867752148, traceToken);
    }

    @Override
    public final void onDismissRequested() {
        this.flowController.exitFlow(false);
    }

    /**
     * A pending reload is cleared before loadPages runs, so it fires at most once per flag set.
     */
    @Override
    public final void onResume() {
        int traceToken = PerfLogger.startSection(-1399713119);
        super.onResume();
        if (this.mPendingReload) {
            this.mPendingReload = false;
            loadPages();
        }
        PerfLogger.endSection(-912375489, traceToken);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.pageListGroup = view.findViewById(R.id.page_list_group);
        this.createPageGroup = view.findViewById(R.id.create_page_group);
        this.mFooterView = view.findViewById(R.id.business_fb_page_footer);
        this.mFooterText = view.findViewById(R.id.business_fb_page_footer_text);
        this.mRefreshButton = view.findViewById(R.id.refresh);
        this.mRefreshButton.setVisibility(View.GONE);
        this.mRefreshButton.setOnClickListener(new RefreshClickListener(this));
        // Allows rows to be selected before any pages are shown.
        this.pageAdapter.selectionEnabled = true;
        // Reuse pages already fetched by the page loader step when available.
        boolean pagesRestored = false;
        if (ConversionFlowUtil.isInConversionFlow(this.mConversionHost)) {
            ConversionState state = this.mConversionHost.getConversionState();
            // Saved pages are reused only while the conversion state's current step is
            // PAGES_LOADER and a response exists.
            PageLoadResult loadResult = state.currentStep == ConversionStep.PAGES_LOADER ? state.pageLoadResult : null;
            if (loadResult != null && loadResult.response != null) {
                // showCreatePage binds the adapter first; showPages then fills it and enables the
                // nav bar.
                showCreatePage(this);
                showPages(this, loadResult.response.pages);
                pagesRestored = true;
            }
        }
        if (!pagesRestored) {
            // Loading starts while the adapter is still empty, so the loading state is shown, and
            // showCreatePage hides the nav bar until pages arrive.
            loadPages();
            showCreatePage(this);
        }
        if (this.mIsStepperEnabled && this.mConversionHost != null) {
            this.mStepperHeader = view.findViewById(R.id.stepper_header);
            this.mStepperHeader.setVisibility(View.VISIBLE);
            // Override step counts and the warm scheme are used only for shopping signup with
            // override data; all other cases take the host's index and count with the cold scheme.
            if (this.mOverrideData == null || !ConversionFlowUtil.isShoppingSignupFlow(this.mConversionHost)) {
                this.mStepperHeader.setSteps(this.mConversionHost.getCurrentStepIndex(), this.mConversionHost.getStepCount());
                this.mStepperHeader.setColorScheme(StepperColorScheme.COLD);
            } else {
                this.mStepperHeader.setSteps(this.mOverrideData.currentStep, this.mOverrideData.stepCount);
                this.mStepperHeader.setColorScheme(StepperColorScheme.WARM);
            }
        }
        // Footer-link mode puts the create-page link in the footer text and returns, so
        // controller.setUpNavBar is skipped.
        if (this.flowController.useFooterLink) {
            this.navBar.setBottomBorderVisible(false);
            this.mFooterText.setText(FooterTextUtil.buildFooterText(new FooterLinkClickListener(this)));
            this.mFooterText.setOnClickListener(new CreatePageClickListener(this));
            return;
        }
        this.flowController.setUpNavBar(this.navBar);
    }
}

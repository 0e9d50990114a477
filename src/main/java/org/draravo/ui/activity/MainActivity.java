/*
 * Hosts the app's main screen in one of two layouts, chosen by isTablet(). On handhelds, a bottom
 * tab bar swaps a single content fragment among home, resources, bookmarks and help. On tablets, a
 * navigation drawer picks a section for the content container, and an inset panel shows either
 * search results or a quiz. Search text from the SearchView goes through content.queryContent into
 * one shared RecyclerView adapter, and the last query is kept in SafetyNetApplication.searchQuery.
 * Taps on search results, quiz answers and internal links are routed to
 * tabletSectionAndPageSelected on tablets, or turned into new activities on handhelds. The current
 * tab, the active section (as Gson JSON), its page index and the open inset are saved in
 * onSaveInstanceState and read back on recreation.
 */
package org.draravo.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import java.util.ArrayList;
import java.util.List;

import org.draravo.BuildConfig;
import org.draravo.R;
import org.draravo.api.SafetyNetApi;
import org.draravo.app.SafetyNetApplication;
import org.draravo.models.AppModel;
import org.draravo.models.Question;
import org.draravo.models.SearchResultList;
import org.draravo.models.Section;
import org.draravo.ui.adapter.QuestionsAdapter;
import org.draravo.ui.adapter.SearchResultAdapter;
import org.draravo.ui.adapter.TabletNavigationAdapter;
import org.draravo.ui.fragment.BaseFragment;
import org.draravo.ui.fragment.BookmarkFragment;
import org.draravo.ui.fragment.MainFragment;
import org.draravo.ui.fragment.PageFragment;
import org.draravo.ui.fragment.PlaceholderFragment;
import org.draravo.ui.fragment.QuestionFragment;
import org.draravo.ui.fragment.SectionFragment;
import org.draravo.ui.fragment.TabletNavigationFragment;
import org.draravo.utils.BetaCheckForLatest;
import org.draravo.utils.PageComponentViewCreator;
import org.draravo.utils.ViewUtils;

/**
 * Registers itself as the listener for search text, search close, search result taps, quiz item
 * taps and tablet internal links, so all of those callbacks land in this activity's routing
 * methods.
 */
public class MainActivity extends BaseActivity implements
		SearchView.OnQueryTextListener,
		SearchView.OnCloseListener,
		SearchResultAdapter.SearchResultSelectListener,
		QuestionsAdapter.QuizItemSelectListener,
		PageComponentViewCreator.TabletInternalLinkListener {

	/**
	 * Serves as the intent extra key written by getExtras and as the saved-state key for
	 * currentPage.
	 */
	private static final String EXTRA_VIEW_PAGER_INDEX = "MainActivity:PagerIndex";

	private static final String STATE_TABLET_SECTION = "MainActivity:Section";
	private static final String STATE_TABLET_SECTION_PAGE_INDEX = "MainActivity:SectionPageIndex";
	private static final String STATE_TABLET_INSET_OPEN = "MainActivity:TabletInsetOpen";
	private static final String STATE_TABLET_QUIZ_QUESTION_ID = "MainActivity:TabletQuestionId";
	/**
	 * Stored under STATE_TABLET_INSET_OPEN; when onCreateTablet reads the key back it defaults to
	 * 0, which matches neither value and so means no inset is open.
	 */
	private static final int TABLET_INSET_SEARCH = 2;
	private static final int TABLET_INSET_QUIZ = 3;

	/**
	 * The handheld and tablet content containers share this tag, so a lookup by it finds whichever
	 * main fragment is currently shown.
	 */
	private static final String TAG_FRAGMENT = "MainActivity_TagFragment";
	private static final String QUIZ_FRAGMENT = "MainActivity:QuizFragment";
	/**
	 * Matched in onRequestPermissionsResult to recognise the storage request made by
	 * askPermissions.
	 */
	private static final int REQUEST_PERMISSION_STORAGE = 12;

	/**
	 * These positions must follow the order in which setupTabsHandheld adds tabs, because tab
	 * indexes are compared directly against them.
	 */
	public static final int POSITION_HOME = 0;
	public static final int POSITION_RESOURCES = 1;
	public static final int POSITION_BOOKMARKS = 2;
	public static final int POSITION_HELP = 3;

	/**
	 * Tablet-only state: the section shown in the content container and its top-level page index,
	 * both saved across recreation.
	 */
	private Section activeSection;
	private int tabletSectionPageIndex;

	@Nullable
	@BindView(R.id.tablet_drawer_layout)
	DrawerLayout tabletDrawerLayout;

	@Nullable
	@BindView(R.id.handheld_content)
	FrameLayout handheldContent;

	@Nullable
	@BindView(R.id.tablet_content_container)
	FrameLayout tabletContentContainer;

	@BindView(R.id.search_recycler_view)
	RecyclerView recyclerView;

	@Nullable
	@BindView(R.id.tablet_inset_container)
	FrameLayout tabletInsetContainer;

	@Nullable
	@BindView(R.id.tablet_search_results_container)
	LinearLayout tabletSearchResultsContainer;

	@Nullable
	@BindView(R.id.tablet_quiz_container)
	FrameLayout tabletQuizContainer;

	/**
	 * Bound from the tablet layout; on handhelds onCreateOptionsMenu replaces it with the menu's
	 * action view.
	 */
	@Nullable
	@BindView(R.id.tablet_search_view)
	SearchView searchView;

	@Nullable
	@BindView(R.id.tablet_search_view_container)
	FrameLayout tabletSearchViewContainer;

	@Nullable
	@BindView(R.id.tablet_close_inset_btn)
	TextView tabletCloseInsetBtn;

	@Nullable
	@BindView(R.id.bottom_nav_tabs)
	TabLayout bottomNavTabs;

	@Nullable
	@BindView(R.id.appbarlayout)
	AppBarLayout appBarLayout;

	/**
	 * Assigned only in onCreateHandheld, which makes setContentFragment a handheld-only path;
	 * tablet code calls getSupportFragmentManager() directly.
	 */
	FragmentManager fragmentManager;
	LinearLayoutManager layoutManager;
	SearchResultAdapter recyclerAdapter;

	AppModel content;

	/**
	 * The selected handheld tab. It is set from the intent extra, replaced by saved state in
	 * onRestoreInstanceState and applied again in onResume.
	 */
	int currentPage;
	int colorTabActive;
	int colorTabInactive;

	/**
	 * Lets setContentTablet skip its first call once, when a fragment restored by the system is
	 * already attached, so that fragment is kept instead of being replaced.
	 */
	private boolean orientationFragmentFixUsed;
	private TabletNavigationFragment tabletNavigationFragment;

	/**
	 * Builds the extras for an intent that opens this activity on a given tab; for example,
	 * getExtras(POSITION_HELP) stores 3, which onCreateHandheld reads into currentPage.
	 */
	public static final Bundle getExtras(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_VIEW_PAGER_INDEX, position);
		return bundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tablets stop the window from resizing for the soft keyboard; handhelds are locked to
		// portrait.
		if (isTablet()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		} else {
			//handheld
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);

		// Must be loaded before setupSearchRecyclerView, which hands content to the search
		// adapter.
		content = getContent();

		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
		}
		if (toolbarTitle != null) {
			toolbarTitle.setText(R.string.app_name);
			toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_main_toolbar_title));
		}

		// Runs before the layout-specific setup because onCreateTablet may reopen the search
		// inset, which makes recyclerView visible.
		setupSearchRecyclerView();

		if (isTablet()) {
			onCreateTablet(savedInstanceState);
		} else {
			onCreateHandheld(savedInstanceState);
		}

		// Beta builds check for a newer build, after asking for storage permission.
		if (BuildConfig.DEBUG) {
			explainMPermissions();
		}

		// Onboarding takes precedence; otherwise a tablet with the drawer flag set opens the
		// drawer after a 400 ms delay, and the posted task checks again that the drawer exists.
		if(datastore.getShowOnboarding()) {
			showOnboarding();
		} else {
			if(isTablet()) {
				if(datastore.getShowNavDrawer()) {
					Handler handler = new Handler();
					handler.postDelayed(() -> {
						if(tabletDrawerLayout != null) {
							tabletDrawerLayout.openDrawer(Gravity.START, true);
						}
					}, 400L);
				}
			}
		}
	}

	/**
	 * The savedInstanceState parameter is not read here; a saved tab is applied later through
	 * onRestoreInstanceState and onResume.
	 */
	private void onCreateHandheld(Bundle savedInstanceState) {
		fragmentManager = getSupportFragmentManager();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			currentPage = bundle.getInt(EXTRA_VIEW_PAGER_INDEX, POSITION_HOME);
		} else {
			currentPage = POSITION_HOME;
		}

		setupTabsHandheld();

		setStatusColorForPositionHandheld(currentPage);
	}

	/**
	 * The saved section is restored before setupNavigationTablet, which reads activeSection both
	 * to highlight the drawer entry and to choose the initial content.
	 */
	private void onCreateTablet(Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(STATE_TABLET_SECTION)) {
				activeSection = SafetyNetApi.getGson().fromJson(savedInstanceState.getString(STATE_TABLET_SECTION), Section.class);
				tabletSectionPageIndex = savedInstanceState.getInt(STATE_TABLET_SECTION_PAGE_INDEX, 0);
			}
		}

		if (toolbarTitle != null && toolbar != null) {
			setStatusBarColor(ContextCompat.getColor(this, R.color.colorTabletStatus), true);
			toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.colorTextPrimary));
			toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTabletToolbar));
		}

		if (tabletCloseInsetBtn != null) {
			tabletCloseInsetBtn.setText(getConstant("Close"));
		}

		setupNavigationTablet();
		setupSearchView();

		// The inset is reopened only after setupSearchView, so the search view already has its
		// listeners when showSearchInset expands and focuses it.
		if (savedInstanceState != null) {
			//check if the inset should be open
			int insetId = savedInstanceState.getInt(STATE_TABLET_INSET_OPEN, 0);
			if (TABLET_INSET_SEARCH == insetId) {
				showSearchInset();
			} else if (TABLET_INSET_QUIZ == insetId) {
				showQuizInset(savedInstanceState.getInt(STATE_TABLET_QUIZ_QUESTION_ID, 0));
			}
		}
	}

	/**
	 * On a tablet with the inset visible, back closes the inset instead of leaving the activity.
	 */
	@Override
	public void onBackPressed() {
		//close inset or exit the app
		if (isTablet() && tabletInsetContainer != null) {
			if (tabletInsetContainer.getVisibility() == View.VISIBLE) {
				onClose();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(EXTRA_VIEW_PAGER_INDEX, currentPage);

		if (activeSection != null) {
			outState.putString(STATE_TABLET_SECTION, SafetyNetApi.getGson().toJson(activeSection));
		}

		// The page index is read from the live SectionFragment rather than the field, because the
		// user may have paged since setContentTablet last ran.
		Fragment page = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
		if (page != null && page instanceof SectionFragment) {
			tabletSectionPageIndex = ((SectionFragment) page).getTabletPageIndex();
			outState.putInt(STATE_TABLET_SECTION_PAGE_INDEX, tabletSectionPageIndex);
		}

		// The search container is checked before the quiz container, and the quiz question id is
		// written only when the tagged fragment really is a QuestionFragment.
		if (isTablet() && tabletInsetContainer != null) {
			if (tabletInsetContainer.getVisibility() == View.VISIBLE) {
				//inset is open
				if (tabletSearchResultsContainer != null && tabletSearchResultsContainer.getVisibility() == View.VISIBLE) {
					outState.putInt(STATE_TABLET_INSET_OPEN, TABLET_INSET_SEARCH);
				} else if (tabletQuizContainer != null && tabletQuizContainer.getVisibility() == View.VISIBLE) {
					outState.putInt(STATE_TABLET_INSET_OPEN, TABLET_INSET_QUIZ);

					Fragment quiz = getSupportFragmentManager().findFragmentByTag(QUIZ_FRAGMENT);
					if (quiz != null && quiz instanceof QuestionFragment) {
						outState.putInt(STATE_TABLET_QUIZ_QUESTION_ID, ((QuestionFragment) quiz).getQuestionId());
					}
				}
			}
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Runs after onCreate, so a saved tab replaces the one taken from the intent; on handhelds,
	 * onResume then shows it.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState == null) {
			return;
		}
		if (savedInstanceState.containsKey(EXTRA_VIEW_PAGER_INDEX)) {
			currentPage = savedInstanceState.getInt(EXTRA_VIEW_PAGER_INDEX);
		}
		if (savedInstanceState.containsKey(STATE_TABLET_SECTION_PAGE_INDEX)) {
			tabletSectionPageIndex = savedInstanceState.getInt(STATE_TABLET_SECTION_PAGE_INDEX);
		}
	}

	/**
	 * Tablets use the search view from the layout; handhelds inflate the menu, take the search
	 * view from the action item and wire it up. Returning true shows the menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isTablet()) {
			return super.onCreateOptionsMenu(menu);
		} else {
			getMenuInflater().inflate(R.menu.menu_activity_main, menu);
			MenuItem searchItem = menu.findItem(R.id.action_search);
			searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
			setupSearchView();
			return true;
		}
	}

	/**
	 * If the language setting changed, the activity restarts through SplashActivity and finishes;
	 * otherwise the drawer padding and the handheld tab and content are applied again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (datastore.hasInternationalizationChanged()) {
			startActivity(SplashActivity.getIntent(this, true));
			overridePendingTransition(R.anim.push_enter_right, R.anim.push_exit_right);
			finish();
		} else {
			// The drawer listener sets padding only while the drawer moves, so padding for a
			// drawer that is already open is applied here.
			if (tabletDrawerLayout != null) {
				if (tabletDrawerLayout.isDrawerOpen(Gravity.START)) {
					setMainTabletContentPaddingForDrawer(1.0f);
				}
			}
			// setContentHandheld returns early when home or bookmarks is already shown, but it
			// replaces the fragment for resources and help on every resume.
			if (bottomNavTabs != null && handheldContent != null) {
				setSelectedTab(currentPage);
				setContentHandheld(currentPage);
			}
		}
	}

	@Optional
	@OnClick(R.id.tablet_close_inset_btn)
	void onCloseInsetClicked() {
		if (isTablet()) {
			onClose();
		}
	}

	/**
	 * Clears focus first and then hides the results, so the tab content shows again.
	 */
	private void unfocusSearchView() {
		if (searchView != null) {
			searchView.clearFocus();
		}
		onClose();
	}

	/**
	 * Replaces the tablet content with the section's fragment without a back stack, and records
	 * the section and page index for saving.
	 */
	private void setContentTablet(Section section, int topLevelPageIndex) {
		// Example: after a rotation with a saved page index of 2, the system has already
		// re-attached the tagged fragment, so this call only sets the flag and returns. With index
		// 0 the fragment is replaced anyway.
		if (topLevelPageIndex > 0 && !orientationFragmentFixUsed && getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT) != null) {
			orientationFragmentFixUsed = true;
			return;
		}
		if (audioControlView != null) {
			audioControlView.setVisibility(View.GONE);
		}
		tabletSectionPageIndex = topLevelPageIndex;
		activeSection = section;

		// Bookmark sections get BookmarkFragment; other sections get SectionFragment, and its
		// fourth argument is true only when SectionType is 3.
		BaseFragment fragment = section.IsBookmarkSection ? BookmarkFragment.newInstance() : SectionFragment.newInstance(section, false, false, section.SectionType == 3, topLevelPageIndex);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		transaction.disallowAddToBackStack();
		transaction.replace(R.id.tablet_content_container, fragment, TAG_FRAGMENT);
		transaction.commit();

		if (toolbarTitle != null) {
			toolbarTitle.setText(section.Title);
		}

		orientationFragmentFixUsed = true;
	}

	/**
	 * Returns at once on handhelds, where there is no drawer. The navigation fragment is taken
	 * from the layout by id and is expected to exist whenever the drawer does.
	 */
	private void setupNavigationTablet() {
		if (tabletDrawerLayout == null) {
			return;
		}

		// With a transparent scrim the content stays uncovered; the padding set by the drawer
		// listener pushes content out from under the drawer instead.
		tabletDrawerLayout.setScrimColor(Color.TRANSPARENT);

		tabletNavigationFragment = (TabletNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.tablet_navigation);
		if (activeSection != null) {
			tabletNavigationFragment.setActiveSection(activeSection);
		}
		tabletNavigationFragment.setTabletNavListener(new TabletNavigationAdapter.TabletNavListener() {
			@Override
			public void onSectionSelected(Section section) {
				tabletDrawerLayout.closeDrawers();
				// Choosing the section that is already active only closes the drawer and does not
				// rebuild the content.
				if (activeSection == null || section.SectionId != activeSection.SectionId) {
					setContentTablet(section, 0);
				}
			}

			@Override
			public void onSearchSelected() {
				showSearchInset();
			}

			@Override
			public void onQuizSelected() {
				showQuizInset(0);
			}
		});

		// The drawer listener moves content in step with the drawer: padding follows the slide
		// offset, is reset to zero on close and is set in full on open, which also closes any
		// inset.
		ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, tabletDrawerLayout, toolbar, 0, 0) {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				setMainTabletContentPaddingForDrawer(slideOffset);
			}
			public void onDrawerClosed(View view) {
				toolbar.setPadding(0, 0, 0, 0);
				tabletContentContainer.setPadding(0, 0, 0, 0);
			}

			public void onDrawerOpened(View drawerView) {
				setMainTabletContentPaddingForDrawer(1.0f);
				onClose();
			}
		};

		tabletDrawerLayout.addDrawerListener(mDrawerToggle);
		mDrawerToggle.syncState();

		// With no restored section, the first SafetyNet section is shown at page 0.
		if (activeSection == null) {
			setContentTablet(getContent().SafetyNet.get(0), 0);
		} else {
			setContentTablet(activeSection, tabletSectionPageIndex);
		}
	}

	private void setMainTabletContentPaddingForDrawer(float slideOffset) {
		// Scales the drawer width by the slide offset; for a 320 px drawer at offset 0.5, the
		// toolbar, content and audio controls each get 160 px of left padding.
		int padding = (int)(getResources().getDimensionPixelSize(R.dimen.tablet_nav_drawer_width) * slideOffset);
		if (toolbar != null) {
			toolbar.setPadding(padding, 0, 0 , 0);
		}
		if (tabletContentContainer != null) {
			tabletContentContainer.setPadding(padding, 0, 0 , 0);
		}
		if (audioControlView != null) {
			audioControlView.setPadding(padding, 0, 0, 0);
		}
	}

	private void setupSearchRecyclerView() {
		if (recyclerView == null) {
			return;
		}
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerAdapter = new SearchResultAdapter(content, this);

		// The adapter is built once with content; later searches replace only its results through
		// setSearchResults.
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(recyclerAdapter);
	}

	private void setupSearchView() {
		if (searchView == null) {
			return;
		}
		searchView.setIconifiedByDefault(true);
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);
		// When the search view gains focus, it refills the last query from
		// SafetyNetApplication.searchQuery.
		searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
			if (hasFocus && !TextUtils.isEmpty(SafetyNetApplication.searchQuery)) {
				searchView.setQuery(SafetyNetApplication.searchQuery, false);
			}
		});
		// On tablets the search view fills its container and is right-aligned, and a tap anywhere
		// on the container expands and focuses it.
		if (isTablet() && tabletSearchViewContainer != null) {
			searchView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT));
			tabletSearchViewContainer.setOnClickListener(v -> {
				searchView.setIconified(false);
				searchView.requestFocus();
			});
		}
	}

	/**
	 * Adds four tabs from the same custom layout, in POSITION order, and sets each icon,
	 * accessibility description and label taken from getConstant keys.
	 */
	private void setupTabsHandheld() {
		if (bottomNavTabs == null || handheldContent == null) {
			return;
		}

		colorTabActive = ContextCompat.getColor(this, R.color.colorTabActive);
		colorTabInactive = ContextCompat.getColor(this, R.color.colorTabInactive);

		bottomNavTabs.addTab(bottomNavTabs.newTab().setCustomView(R.layout.custom_tab));
		TabLayout.Tab tab = bottomNavTabs.getTabAt(0);
		if (tab != null && tab.getCustomView() != null) {
			((ImageView) tab.getCustomView().findViewById(R.id.tab_icon)).setImageResource(R.drawable.ic_tab_home);
			tab.getCustomView().findViewById(R.id.tab_icon).setContentDescription(getString(R.string.action_home));
			String label = getConstant("TabOneTitle");
			((TextView) tab.getCustomView().findViewById(R.id.tab)).setText(label);
		}
		bottomNavTabs.addTab(bottomNavTabs.newTab().setCustomView(R.layout.custom_tab));
		tab = bottomNavTabs.getTabAt(1);
		if (tab != null && tab.getCustomView() != null) {
			((ImageView) tab.getCustomView().findViewById(R.id.tab_icon)).setImageResource(R.drawable.ic_tab_resources);
			tab.getCustomView().findViewById(R.id.tab_icon).setContentDescription(getString(R.string.action_resources));
			String label = getConstant("TabTwoTitle");
			((TextView) tab.getCustomView().findViewById(R.id.tab)).setText(label);
		}
		bottomNavTabs.addTab(bottomNavTabs.newTab().setCustomView(R.layout.custom_tab));
		tab = bottomNavTabs.getTabAt(2);
		if (tab != null && tab.getCustomView() != null) {
			((ImageView) tab.getCustomView().findViewById(R.id.tab_icon)).setImageResource(R.drawable.ic_tab_bookmarks);
			tab.getCustomView().findViewById(R.id.tab_icon).setContentDescription(getString(R.string.action_bookmarks));
			String label = getConstant("TabThreeTitle");
			((TextView) tab.getCustomView().findViewById(R.id.tab)).setText(label);
		}
		bottomNavTabs.addTab(bottomNavTabs.newTab().setCustomView(R.layout.custom_tab));
		tab = bottomNavTabs.getTabAt(3);
		if (tab != null && tab.getCustomView() != null) {
			((ImageView) tab.getCustomView().findViewById(R.id.tab_icon)).setImageResource(R.drawable.ic_tab_help);
			tab.getCustomView().findViewById(R.id.tab_icon).setContentDescription(getString(R.string.action_help));
			String label = getConstant("TabFourTitle");
			((TextView) tab.getCustomView().findViewById(R.id.tab)).setText(label);
		}

		// A tab selection recolours the tabs, swaps the content and clears any search; reselecting
		// a tab does nothing.
		bottomNavTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				setSelectedTab(tab.getPosition());
				setContentHandheld(tab.getPosition());
				unfocusSearchView();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		// Applies the starting tab from currentPage; tab.select() inside setSelectedTab fires
		// onTabSelected when that tab is not already selected.
		setSelectedTab(currentPage);
	}

	/**
	 * Shows the fragment for a tab position, then sets the status bar and toolbar colours. The
	 * early returns for home and bookmarks also skip those colour updates.
	 */
	private void setContentHandheld(int position) {
		Fragment page;
		int toolbarColor = ContextCompat.getColor(this, R.color.colorPrimary);

		switch (position) {
			case POSITION_HOME:

				page = fragmentManager.findFragmentByTag(TAG_FRAGMENT);
				if (page != null && page instanceof MainFragment) {
					return;
				}
				setContentFragment(MainFragment.newInstance(), null);
				break;
			case POSITION_RESOURCES:
				// Resources and help show the first section of their list and take the toolbar
				// colour from its MainColor through Color.parseColor; an empty or null list shows
				// a placeholder instead.
				if (content.Resources != null && content.Resources.size() > 0) {
					setContentFragment(SectionFragment.newInstance(content.Resources.get(0), true, false, false, 0), null);
					toolbarColor = Color.parseColor(content.Resources.get(0).MainColor);
				} else {
					setContentFragment(PlaceholderFragment.newInstance(), null);
				}
				break;
			case POSITION_BOOKMARKS:
				page = fragmentManager.findFragmentByTag(TAG_FRAGMENT);
				if (page != null && page instanceof BookmarkFragment) {
					return;
				}
				setContentFragment(BookmarkFragment.newInstance(), null);
				toolbarColor = ContextCompat.getColor(this, R.color.colorBookmarks);
				break;
			case POSITION_HELP:
				if (content.Help != null && content.Help.size() > 0) {
					setContentFragment(SectionFragment.newInstance(content.Help.get(0), true, false, true, 0), null);
					toolbarColor = Color.parseColor(content.Help.get(0).MainColor);
				} else {
					setContentFragment(PlaceholderFragment.newInstance(), null);
				}
				break;
		}
		setStatusColorForPositionHandheld(position);
		setToolbarColor(toolbarColor, false);
	}

	/**
	 * Replaces the handheld container without a back stack. Any exception, such as a commit made
	 * after the state is saved, is logged and not rethrown.
	 */
	private void setContentFragment(Fragment fragment, Bundle bundle) {

		try {
			if (bundle != null) {
				fragment.setArguments(bundle);
			}

			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			transaction.disallowAddToBackStack();
			transaction.replace(R.id.handheld_content, fragment, TAG_FRAGMENT);
			transaction.commit();
		} catch (Exception ex) {
			SafetyNetApplication.logThrowable("setContentFragment", ex);
		}
	}

	/**
	 * Updates currentPage, then tints each tab's icon and label: the selected tab gets its section
	 * colour and the others get colorTabInactive.
	 */
	private void setSelectedTab(int position) {
		if (bottomNavTabs == null) {
			return;
		}

		currentPage = position;
		int color = colorTabActive;
		for (int i = 0; i < bottomNavTabs.getTabCount(); i++) {
			TabLayout.Tab tab = bottomNavTabs.getTabAt(i);

			if (tab == null) {
				continue;
			}

			// Home has no case here and uses colorTabActive; the other positions take the
			// bookmarks colour or the first section's MainColor.
			switch (i) {
				case POSITION_RESOURCES:
					if (content.Resources != null && !content.Resources.isEmpty()) {
						color = Color.parseColor(content.Resources.get(0).MainColor);
					}
					break;
				case POSITION_BOOKMARKS:
					color = ContextCompat.getColor(this, R.color.colorBookmarks);
					break;
				case POSITION_HELP:
					if (content.Help != null && !content.Help.isEmpty()) {
						color = Color.parseColor(content.Help.get(0).MainColor);
					}
					break;
			}

			View customView = tab.getCustomView();
			if (customView == null) {
				continue;
			}
			((ImageView) customView.findViewById(R.id.tab_icon)).setColorFilter(currentPage == i ? color : colorTabInactive, PorterDuff.Mode.SRC_ATOP);
			((TextView) customView.findViewById(R.id.tab)).setTextColor(currentPage == i ? color : colorTabInactive);
			if (i == currentPage) {
				tab.select();
			}
		}
	}

	/**
	 * Sets the darker status bar shade and the toolbar title for each tab; home keeps the app
	 * name, and bookmarks darkens its colour by a factor of 0.8.
	 */
	private void setStatusColorForPositionHandheld(int position) {
		String title = getString(R.string.app_name);
		switch (position) {
			case POSITION_HOME:
				setStatusBarColor(ContextCompat.getColor(this, R.color.colorMainDark), false);
				break;
			case POSITION_RESOURCES:
				if (content.Resources != null && content.Resources.size() > 0) {
					setStatusBarColor(content.Resources.get(0).getMainColorDark(), false);
				}
				title = getConstant("TabTwoTitle");
				break;
			case POSITION_BOOKMARKS:
				setStatusBarColor(ViewUtils.darkenColor(ContextCompat.getColor(this, R.color.colorBookmarks), 0.8f), false);
				title = getConstant("TabThreeTitle");
				break;
			case POSITION_HELP:
				if (content.Help != null && content.Help.size() > 0) {
					setStatusBarColor(content.Help.get(0).getMainColorDark(), false);
				}
				title = getConstant("TabFourTitle");
				break;
		}
		if (toolbarTitle != null) {
			toolbarTitle.setText(title);
		}
	}

	/**
	 * Needs every tablet container present. It closes the drawer, shows the search part of the
	 * shared inset, hides the quiz part, and expands and focuses the search view.
	 */
	private void showSearchInset() {
		if (tabletInsetContainer == null || tabletSearchResultsContainer == null || tabletDrawerLayout == null || tabletQuizContainer == null) {
			return;
		}
		tabletDrawerLayout.closeDrawers();
		recyclerView.setVisibility(View.VISIBLE);
		tabletInsetContainer.setVisibility(View.VISIBLE);
		tabletSearchResultsContainer.setVisibility(View.VISIBLE);
		tabletQuizContainer.setVisibility(View.GONE);
		if (searchView != null) {
			searchView.setIconified(false);
			searchView.requestFocus();
		}
	}

	private void showQuizInset(int questionId) {
		if (tabletInsetContainer == null || tabletQuizContainer == null || tabletDrawerLayout == null || tabletSearchResultsContainer == null) {
			return;
		}
		// A positive id reopens that question, as when restoring state; 0 uses the fragment's
		// default start.
		QuestionFragment questionFragment = questionId > 0 ? QuestionFragment.newInstance(this, questionId) : QuestionFragment.newInstance(this);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		transaction.disallowAddToBackStack();
		transaction.replace(R.id.tablet_quiz_container, questionFragment, QUIZ_FRAGMENT);
		transaction.commit();

		tabletDrawerLayout.closeDrawers();
		tabletInsetContainer.setVisibility(View.VISIBLE);
		tabletQuizContainer.setVisibility(View.VISIBLE);
		tabletSearchResultsContainer.setVisibility(View.GONE);
	}

	/**
	 * Runs the query, and if results are hidden it shows them in place of the handheld content or
	 * inside the tablet inset. It stores the query for refilling, and returning true marks the
	 * submit as handled.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		hideKeyboard();
		SearchResultList searchResults = content.queryContent(query);
		if (recyclerView.getVisibility() != View.VISIBLE) {
			recyclerView.setVisibility(View.VISIBLE);
			if (handheldContent != null) {
				handheldContent.setVisibility(View.GONE);
			}
			if (tabletInsetContainer != null) {
				tabletInsetContainer.setVisibility(View.VISIBLE);
			}
			if (tabletSearchResultsContainer != null) {
				tabletSearchResultsContainer.setVisibility(View.VISIBLE);
			}
		}
		recyclerAdapter.setSearchResults(searchResults);
		SafetyNetApplication.searchQuery = query;
		return true;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		// Queries are run only from the third character on: "abc" searches, while "ab" clears the
		// results and the stored query and returns false.
		if (query != null && query.length() > 2) {
			SearchResultList searchResults = content.queryContent(query);
			if (recyclerView.getVisibility() != View.VISIBLE) {
				recyclerView.setVisibility(View.VISIBLE);
				if (handheldContent != null) {
					handheldContent.setVisibility(View.GONE);
				}
				if (tabletInsetContainer != null) {
					tabletInsetContainer.setVisibility(View.VISIBLE);
				}
				if (tabletSearchResultsContainer != null) {
					tabletSearchResultsContainer.setVisibility(View.VISIBLE);
				}
			}
			recyclerAdapter.setSearchResults(searchResults);
			SafetyNetApplication.searchQuery = query;
		} else {
			recyclerAdapter.setSearchResults(null);
			SafetyNetApplication.searchQuery = null;
			return false;
		}
		return true;
	}

	/**
	 * Hides the results and both inset parts and shows the handheld content again. Returning false
	 * lets the SearchView carry out its own close behaviour as well.
	 */
	@Override
	public boolean onClose() {
		recyclerView.setVisibility(View.GONE);
		if (handheldContent != null) {
			handheldContent.setVisibility(View.VISIBLE);
		}

		if (tabletInsetContainer != null) {
			tabletInsetContainer.setVisibility(View.GONE);
		}

		if (tabletSearchResultsContainer != null) {
			tabletSearchResultsContainer.setVisibility(View.GONE);
		}

		if (tabletQuizContainer != null) {
			tabletQuizContainer.setVisibility(View.GONE);
		}

		return false;
	}

	private void checkForBeta() {
		BetaCheckForLatest betaCheck = new BetaCheckForLatest();
		// Passes this build's version code so BetaCheckForLatest can compare it against the latest
		// build.
		betaCheck.checkForNewBeta(this, BuildConfig.VERSION_CODE);
	}

	private boolean hasMPermissions() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

		int hasExternalStoragePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
		if (hasExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
			return false;
		}

		return (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Collects whichever of the read and write storage permissions are missing. If any are
	 * missing, a dialog asks first, and only OK goes on to askPermissions; with both already
	 * granted it checks for a beta straight away.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void explainMPermissions() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		ArrayList<String> permissionRequests = new ArrayList<>();
		boolean havePermissions = true;
		int hasExternalStoragePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
		if (hasExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
			havePermissions = false;
			permissionRequests.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		}

		hasExternalStoragePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
			havePermissions = false;
			permissionRequests.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (!havePermissions) {
			new AlertDialog.Builder(this, R.style.dialog_nnedv)
					.setTitle("Beta Permissions")
					.setMessage("The Beta version of Safety Net needs permission to read and write to external storage to ensure you are viewing the latest version of the application.  This will not be seen by users of the Play Store version of the application.")
					.setNegativeButton(R.string.btn_cancel, (dialog, which) -> dialog.dismiss())
					.setPositiveButton(R.string.btn_ok, (dialog, which) -> {
						dialog.dismiss();
						askPermissions(permissionRequests);
					}).show();
		} else {
			checkForBeta();
		}
	}

	/**
	 * Checks each permission again, since grants can change while the dialog is open, and requests
	 * only those still missing.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void askPermissions(List<String> permissionRequest) {
		boolean askForPermission = false;
		// Walks backwards so remove(i) never shifts entries not yet visited; for example, [READ,
		// WRITE] with READ already granted becomes [WRITE].
		for (int i = permissionRequest.size() - 1; i >= 0; i--) {
			if (ContextCompat.checkSelfPermission(this, permissionRequest.get(i)) != PackageManager.PERMISSION_GRANTED) {
				askForPermission = true;
			} else {
				permissionRequest.remove(i);
			}
		}

		if (askForPermission) {
			String[] permissionRequests = new String[permissionRequest.size()];
			permissionRequest.toArray(permissionRequests);
			requestPermissions(permissionRequests, REQUEST_PERMISSION_STORAGE);
		} else {
			checkForBeta();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array, as from an interrupted request, counts as not granted, and every
		// entry must be granted before the beta check runs.
		boolean havePermission = grantResults.length > 0;
		if (requestCode == REQUEST_PERMISSION_STORAGE) {
			if (havePermission) {
				for (int grantResult : grantResults) {
					if (grantResult != PackageManager.PERMISSION_GRANTED) {
						havePermission = false;
						break;
					}
				}
			}
			if (havePermission) {
				checkForBeta();
			}
		}
	}

	/**
	 * Tablets open the result in place; handhelds launch new activities.
	 */
	@Override
	public void onSearchResultSelected(int sectionId, int pageId) {
		if (isTablet()) {
			tabletSectionAndPageSelected(sectionId, pageId);
		} else {
			handheldSearchResultSelected(sectionId, pageId);
		}
	}

	/**
	 * An unknown section does nothing. Without a valid page, it opens the section screen for its
	 * type (1 hosts a SectionFragment, 2 and 3 open this activity on resources or help) and clears
	 * the task; any other type does nothing.
	 */
	private void handheldSearchResultSelected(int sectionId, int pageId) {
		if (sectionId <= 0 || getContent().getSectionById(sectionId) == null) {
			return;
		}
		Section section = getContent().getSectionById(sectionId);
		if (pageId <= 0 || section.Pages == null || section.Pages.getPageById(pageId) == null) {
			Intent intent = null;
			if (section.SectionType == 1) {
				Bundle bundle = SectionFragment.getExtras(section, true, true, false, 0);
				intent = FragmentHostActivity.getIntent(this, section.Title, SectionFragment.class, bundle);
			} else if (section.SectionType == 2) {
				Bundle bundle = MainActivity.getExtras(POSITION_RESOURCES);
				intent = new Intent(this, MainActivity.class);
				intent.putExtras(bundle);
			} else if (section.SectionType == 3) {
				Bundle bundle = MainActivity.getExtras(POSITION_HELP);
				intent = new Intent(this, MainActivity.class);
				intent.putExtras(bundle);
			}

			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.push_enter_right, R.anim.push_exit_right);
				finish();
			}
		} else {
			// With a valid page, it stacks the section screen under the page screen, so back from
			// the page lands on its section; for types other than 1 to 3, only the page intent is
			// added.
			TaskStackBuilder taskStack = TaskStackBuilder.create(this);
			if (section.SectionType == 1) {
				Bundle bundle = SectionFragment.getExtras(section, true, true, false, 0);
				taskStack.addNextIntent(FragmentHostActivity.getIntent(this, section.Title, SectionFragment.class, bundle));
			} else if (section.SectionType == 2) {
				Bundle bundle = MainActivity.getExtras(POSITION_RESOURCES);
				Intent mainIntent = new Intent(this, MainActivity.class);
				mainIntent.putExtras(bundle);
				taskStack.addNextIntent(mainIntent);
			} else if (section.SectionType == 3) {
				Bundle bundle = MainActivity.getExtras(POSITION_HELP);
				Intent mainIntent = new Intent(this, MainActivity.class);
				mainIntent.putExtras(bundle);
				taskStack.addNextIntent(mainIntent);
			}

			Bundle pageFragmentBundle = PageFragment.getExtras(section, pageId, true);
			taskStack.addNextIntent(FragmentHostActivity.getIntent(this, section.Pages.getPageById(pageId).Title, PageFragment.class, pageFragmentBundle));
			startActivities(taskStack.getIntents());
			overridePendingTransition(R.anim.push_enter_right, R.anim.push_exit_right);
			finish();
		}
	}

	@Override
	public void onAnswerSelected(int sectionId, int pageId) {
		tabletSectionAndPageSelected(sectionId, pageId);
	}

	/**
	 * A question with exactly one answer goes straight to that answer; otherwise the quiz
	 * container shows the question's own fragment.
	 */
	@Override
	public void onQuestionSelected(int questionId) {
		Question question = getContent().Questions.getQuestionForId(questionId);

		if (question.Answers != null && question.Answers.size() == 1) {
			//go straight to the answer
			onAnswerSelected(question.Answers.get(0).SectionId, question.Answers.get(0).PageId);
		} else {
			QuestionFragment questionFragment = QuestionFragment.newInstance(this, questionId);

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
			transaction.disallowAddToBackStack();
			transaction.replace(R.id.tablet_quiz_container, questionFragment, QUIZ_FRAGMENT);
			transaction.commit();
		}
	}

	@Override
	public void onInternalLinkClicked(int sectionId, int pageId) {
		tabletSectionAndPageSelected(sectionId, pageId);
	}

	/**
	 * Closes any inset first, then finds the page's position among the section's pages and adds
	 * one when the section has an introduction.
	 */
	private void tabletSectionAndPageSelected(int sectionId, int pageId) {
		onClose();
		if (sectionId <= 0 || getContent().getSectionById(sectionId) == null) {
			return;
		}
		Section section = getContent().getSectionById(sectionId);
		int topLevelPageIndex = 0;
		// Example: a page at list position 2 in a section with an introduction gives index 3; a
		// page id that is not found leaves the index at 0.
		if (pageId > 0 && section.Pages != null && section.Pages.getPageById(pageId) != null) {
			for (int i = 0; i < section.Pages.size(); i++) {
				if (section.Pages.get(i).PageId == pageId) {
					topLevelPageIndex = i;
					break;
				}
			}
			if (section.hasIntroduction()) {
				topLevelPageIndex++;
			}
		}
		setContentTablet(section, topLevelPageIndex);

		// Keeps the drawer highlight in step with the newly shown section.
		tabletNavigationFragment.setActiveSection(section);
	}
}

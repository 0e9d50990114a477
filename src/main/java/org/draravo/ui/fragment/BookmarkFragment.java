/*
 * Shows the saved bookmarks, optionally locked behind a four-digit pin held in Datastore. The
 * protection choice is read in onCreate and again on resume and visibility changes, the stored pin
 * only in onCreate, and each decision leaves one of four states visible: explore prompt, pin
 * entry, bookmark list or empty message. onResume rebuilds the bookmark Section after a delay and
 * hands it to the handheld RecyclerView adapter or the tablet pager adapter, whichever the layout
 * set up. A TextWatcher on the pin field handles both first-time setup, where the pin is typed
 * twice, and unlocking, and records the pin-entered time on the application on success.
 */
package org.draravo.ui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.koushikdutta.ion.Ion;

import org.draravo.BuildConfig;
import org.draravo.R;
import org.draravo.app.SafetyNetApplication;
import org.draravo.models.Section;
import org.draravo.ui.adapter.SectionPagesAdapter;
import org.draravo.ui.adapter.TabletSectionPagerAdapter;
import org.draravo.widget.WrapViewPager;

public class BookmarkFragment extends BaseFragment {

    @BindView(R.id.recycler_view) @Nullable RecyclerView recyclerView;
    @BindView(R.id.bookmarks_empty) LinearLayout emptyView;
    @BindView(R.id.explore_container) LinearLayout exploreContainer;
    @BindView(R.id.bookmark_pin_container) LinearLayout pinContainer;
    @BindView(R.id.bookmark_pin_entry) EditText pinEntry;
    @BindView(R.id.bookmarks_empty_msg) TextView bookmarksEmptyMsg;
    @BindView(R.id.btn_explore) TextView btnExplore;
    @BindView(R.id.pin_description) TextView pinDescription;
    @BindView(R.id.pin_title) TextView pinTitleView;
    @BindView(R.id.pin_msg) TextView pinMsgView;

    // tablet-specific
    @BindView(R.id.section_header_image_container) @Nullable FrameLayout tabletSectionHeaderImageContainer;
    @BindView(R.id.tablet_bookmark_tab_layout) @Nullable TabLayout tabletTabLayout;
    @BindView(R.id.tablet_bookmark_view_pager) @Nullable WrapViewPager tabletViewPager;
    @BindView(R.id.section_header_title) @Nullable TextView tabletSectionHeaderTitle;
    @BindView(R.id.section_header_image_bg) @Nullable ImageView tabletSectionHeaderImageBg;
    @BindView(R.id.section_header_image_icon) @Nullable ImageView tabletSectionHeaderImageIcon;
    @BindView(R.id.tablet_bookmark_scroll_view) @Nullable NestedScrollView tabletScrollView;
    @BindView(R.id.tablet_bookmark_hack) @Nullable ImageView tabletBookmarkHack;

    // handheld-specific
    @BindView(R.id.bookmarks_hero_img) @Nullable FrameLayout handheldHeroImg;


    /**
     * Null means no choice yet, and tapping explore then opens the protect dialog; false shows
     * bookmarks with no pin; true goes through the pin.
     */
    Boolean bookmarksProtected;
    /**
     * First entry during pin setup, 0 when none yet; the watcher rejects 0 as input, so 0 is free
     * to mean empty here and in currentPin.
     */
    int candidatePin;
    /**
     * Stored pin, 0 when none is set; read only in onCreate and afterwards updated by the watcher.
     */
    int currentPin;
    LinearLayoutManager layoutManager;
    SectionPagesAdapter recyclerAdapter;
    Section section;
    TabletSectionPagerAdapter tabletSectionPagerAdapter;
    /**
     * Last value from setUserVisibleHint; the keyboard is raised for pin entry only while this is
     * true.
     */
    boolean isVisible;

    public BookmarkFragment() { }

    public static BookmarkFragment newInstance() {
        return new BookmarkFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        candidatePin = 0;
        // datastore is usable here because super.onCreate has just injected it.
        currentPin = datastore.getPin();
        bookmarksProtected = datastore.getBookmarksProtected();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_bookmarks, container, false);
        ButterKnife.bind(this, view);

        initConstants();

        // On first creation section is still null, so the handheld adapter starts empty and the
        // tablet pager adapter is created but not attached; loadBookmarkSection fills both in
        // later.
        if (isTablet()) {
            tabletSetupViews();
        } else {
            handheldSetupRecyclerView();
        }

        pinEntry.addTextChangedListener(getPinEnterWatcher());

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After 600 ms both views are marked with forceLayout, which only flags them for the next
        // layout pass rather than requesting one.
        if (isTablet() && tabletScrollView != null) {

            // force a relayout of the tablet views after a short delay
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabletScrollView.forceLayout();
                    tabletViewPager.forceLayout();
                }
            }, 600);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume so a choice stored while the fragment was away takes effect.
        bookmarksProtected = datastore.getBookmarksProtected();

        final Handler handler = new Handler();
        // The reload runs 500 ms later; loadBookmarkSection returns early if the fragment has been
        // detached meanwhile.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBookmarkSection();
            }
        }, 500);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A pager may call this before onCreate, while datastore is still null; such a hint is
        // dropped and isVisible keeps its old value.
        if (datastore == null) {
            return;
        }
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            bookmarksProtected = datastore.getBookmarksProtected();

            try {
                // Same three-way choice as in loadBookmarkSection. For example, protected with pin
                // 1234 and no pin required goes to showPinEnterIfNeeded, which then shows the
                // list; protected with no pin yet (currentPin 0) shows the explore prompt instead.
                if (bookmarksProtected != null && !bookmarksProtected) {
                    showBookmarkView();
                } else if (currentPin != 0 && !isPinRequired()) {
                    showPinEnterIfNeeded();
                } else {
                    exploreContainer.setVisibility(View.VISIBLE);
                    pinContainer.setVisibility(View.GONE);
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.GONE);
                    }
                    if (tabletTabLayout != null) {
                        tabletTabLayout.setVisibility(View.GONE);
                    }
                    if (tabletViewPager != null) {
                        tabletViewPager.setVisibility(View.GONE);
                    }
                    emptyView.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                // Any exception in the branch is logged to Crashlytics instead of propagating out
                // of the visibility callback.
                Crashlytics.getInstance().core.logException(ex);
            }
        }
    }

    // OnClicks
    @OnClick(R.id.btn_explore) void onExploreClicked() {
        // Hidden first; each dialog button, cancel, or the else branch below decides what shows
        // next.
        exploreContainer.setVisibility(View.GONE);
        
        // No stores false and shows the list; Later restores the explore prompt without storing
        // anything, so the dialog returns on the next tap; Yes stores true and opens pin entry,
        // which starts setup when no pin exists.
        if (bookmarksProtected == null) {
            new AlertDialog.Builder(getActivity(), R.style.dialog_nnedv)
                    .setTitle(getConstant("BookmarksProtectTitle"))
                    .setMessage(getConstant("BookmarksProtectMsgAndroid"))
                    .setNegativeButton(getConstant("BookmarksProtectNo"), (dialog, which) -> {
                        dialog.dismiss();
                        datastore.setBookmarksProtected(false);
                        showBookmarkView();
                    })
                    .setNeutralButton(getConstant("BookmarksProtectLater"),  (dialog, which) -> {
                        dialog.dismiss();
                        exploreContainer.setVisibility(View.VISIBLE);
                        pinContainer.setVisibility(View.GONE);
                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.GONE);
                        }
                        if (tabletTabLayout != null) {
                            tabletTabLayout.setVisibility(View.GONE);
                        }
                        if (tabletViewPager != null) {
                            tabletViewPager.setVisibility(View.GONE);
                        }
                        emptyView.setVisibility(View.GONE);
                    })
                    .setPositiveButton(getConstant("BtnYes"), (dialog, which) -> {
                        dialog.dismiss();
                        datastore.setBookmarksProtected(true);
                        showPinEnterIfNeeded();
                    })
                    .setOnCancelListener(dialog -> exploreContainer.setVisibility(View.VISIBLE))
                    .show();
        } else {
            // A choice exists already: with a pin set and not required the list shows straight
            // away, otherwise pin entry, or setup when currentPin is 0.
            if (currentPin != 0 && !isPinRequired()) {
                showBookmarkView();
            } else {
                showPinEnterIfNeeded();
            }
        }
    }

    // initialisers
    private void initConstants() {
        if (getActivity() == null) {
            return;
        }
        // Texts come from the host's constants and are empty when the host is not a BaseActivity.
        bookmarksEmptyMsg.setText(getConstant("BookmarksEmpty"));
        btnExplore.setText(getConstant("BtnExploreBookmarks"));
        pinDescription.setText(getConstant("BookmarksDescription"));
        pinTitleView.setText(getConstant("BookmarksPasscodeTitle"));
        pinMsgView.setText(getConstant("BookmarksPasscodeMsg"));
    }

    private void showBookmarkView() {
        if (getActivity() == null) {
            return;
        }
        // The keyboard opened for pin entry is closed as the pin container goes away.
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pinEntry.getWindowToken(), 0);
        pinContainer.setVisibility(View.GONE);
        exploreContainer.setVisibility(View.GONE);
        if (handheldHeroImg != null) {
            handheldHeroImg.setVisibility(View.GONE);
        }
        int recyclerViewVisibility;
        int emptyViewVisibility;
        // The list counts as empty when section is not loaded yet or has no pages; one visibility
        // value then drives the recycler view and both tablet pager views.
        if (section == null || section.Pages == null || section.Pages.size() == 0) {
            recyclerViewVisibility = View.GONE;
            emptyViewVisibility = View.VISIBLE;
        } else {
            recyclerViewVisibility = View.VISIBLE;
            emptyViewVisibility = View.GONE;
        }
        emptyView.setVisibility(emptyViewVisibility);
        if (recyclerView != null) {
            recyclerView.setVisibility(recyclerViewVisibility);
        }
        if (tabletTabLayout != null) {
            tabletTabLayout.setVisibility(recyclerViewVisibility);
        }
        if (tabletViewPager != null) {
            tabletViewPager.setVisibility(recyclerViewVisibility);
        }
    }

    public void showPinEnterIfNeeded() {
        if (getActivity() == null) {
            return;
        }
        try {

            // no pin stored yet: prompt to create one
            if (currentPin == 0) {
                // Setup texts are set before branching; the watcher restores them after a
                // mismatched confirmation.
                pinMsgView.setText(getConstant("BookmarksNoPasscodeMsg"));
                pinTitleView.setText(getConstant("BookmarksNoPasscodeTitle"));
            }

            // A stored pin that the host says is not required lets the list show without entry.
            if (currentPin != 0 && !isPinRequired()) {
                showBookmarkView();
            } else {
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }
                if (tabletTabLayout != null) {
                    tabletTabLayout.setVisibility(View.GONE);
                }
                if (tabletViewPager != null) {
                    tabletViewPager.setVisibility(View.GONE);
                }
                exploreContainer.setVisibility(View.GONE);
                pinContainer.setVisibility(View.VISIBLE);

                // The keyboard is only requested while the fragment is the visible page, and only
                // if the field actually took focus.
                if (isVisible) {
                    if (pinEntry.requestFocus() && getActivity() != null) {
                        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(pinEntry, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Rebuilds section on each call from the stored bookmarks and current content, then passes it
     * to whichever adapter the layout created.
     */
    private void loadBookmarkSection() {
        if (getActivity() == null) {
            return;
        }
        // get bookmarks and create bookmark section and pop into adapter.
        section = datastore.getBookmarks().createBookmarkSection(getActivity(), datastore.getContent());
        if (recyclerAdapter != null) {
            recyclerAdapter.setSection(section);
        }
        // A non-null pager adapter marks the tablet path; setup reruns so the pager, tabs and tab
        // styling get attached now that section exists.
        if (tabletSectionPagerAdapter != null) {
            tabletSetupViews();
            tabletSectionPagerAdapter.setSection(section);
        }

        // Same decision as in setUserVisibleHint, repeated so each reload also resets the visible
        // state.
        if (bookmarksProtected != null && !bookmarksProtected) {
            showBookmarkView();
        } else if (currentPin != 0 && !isPinRequired()) {
            showPinEnterIfNeeded();
        } else {
            exploreContainer.setVisibility(View.VISIBLE);
            pinContainer.setVisibility(View.GONE);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            if (tabletTabLayout != null) {
                tabletTabLayout.setVisibility(View.GONE);
            }
            if  (tabletViewPager != null) {
                tabletViewPager.setVisibility(View.GONE);
            }
            emptyView.setVisibility(View.GONE);
        }
    }

    // Watchers
    private TextWatcher getPinEnterWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only when the field holds exactly four characters. Text that fails to parse
                // leaves input at 0, as does all zeros, and both are rejected with the
                // invalid-passcode error.
                if(s.length() == 4) {

                    int input = 0;
                    try {
                        input = Integer.parseInt(s.toString());
                    } catch (Exception ex) { }

                    if (input == 0) {
                        showErrorDialog(getConstant("ErrInvalidPasscode"));
                        return;
                    }

                    // no existing pin so this is the candidate
                    if (currentPin == 0) {
                        // First entry becomes the candidate and the prompt switches to the verify
                        // text; clearing the field fires this watcher again with length 0, which
                        // the length check ignores.
                        if (candidatePin == 0) {
                            candidatePin = input;
                            pinEntry.setText("");
                            pinMsgView.setText(getConstant("BookmarksNoPasscodeVerifyMsg"));
                            pinTitleView.setText(getConstant("BookmarksNoPasscodeVerifyTitle"));
                        } else {
                            // For example, 1234 then 1234 stores 1234. 1234 then 4321 resets the
                            // candidate, the field and the prompt, so the next entry counts as a
                            // first entry again.
                            if (candidatePin == input) {

                                // set the pin and store it
                                datastore.setPin(input);
                                ((SafetyNetApplication) getActivity().getApplication()).setPinEnteredTime();
                                // Updating currentPin here makes later checks treat a pin as set
                                // without re-reading Datastore.
                                currentPin = input;
                                showBookmarkView();

                            } else {
                                showErrorDialog(getConstant("ErrPasscodesNotMatch"));
                                candidatePin = 0;
                                currentPin = 0;
                                pinEntry.setText("");
                                pinMsgView.setText(getConstant("BookmarksNoPasscodeMsg"));
                                pinTitleView.setText(getConstant("BookmarksNoPasscodeTitle"));
                            }
                        }
                    } else {
                        // A match records the entered time on the application, clears the field
                        // and shows the list; a wrong pin keeps the typed text and only shows an
                        // error.
                        if (currentPin == input) {
                            if (getActivity() != null) {
                                final SafetyNetApplication safetyNetApplication = ((SafetyNetApplication) getActivity().getApplication());
                                safetyNetApplication.setPinEnteredTime();
                            }
                            pinEntry.setText("");
                            showBookmarkView();

                        } else {
                            showErrorDialog(getConstant("ErrIncorrectPasscode"));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }


    // region handheld-specific
    private void handheldSetupRecyclerView() {
        // Runs only when the layout has a recycler view; the adapter starts with the current,
        // possibly null, section and gets the loaded one from loadBookmarkSection.
        if (recyclerView == null) {
            return;
        }
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerAdapter = new SectionPagesAdapter(section, null);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recyclerAdapter);
    }
    // endregion


    // region tablet-specific methods

    private void tabletSetupHeader() {

        // Every header view must be present, otherwise the header is left as inflated.
        if (getActivity() == null ||
                tabletSectionHeaderImageContainer == null ||
                tabletSectionHeaderTitle == null ||
                tabletSectionHeaderImageBg == null ||
                tabletSectionHeaderImageIcon == null) { return; }

        tabletSectionHeaderImageContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBookmarks));
        tabletSectionHeaderTitle.setText(getConstant("BookmarkSectionTitle"));
        tabletSectionHeaderImageBg.setImageResource(R.drawable.hero_bookmarks_bg);
        tabletSectionHeaderImageIcon.setImageResource(R.drawable.ic_tab_bookmarks);

        // Loads a fixed remote image into tabletBookmarkHack asynchronously with Ion, sending the
        // BuildConfig API token and a platform header.
        if (tabletBookmarkHack != null) {
            final String url = "https://media.example/v1/media/download/1480458742314.jpg";
            Ion.with(getActivity())
                    .load(url)
                    .setHeader("Token", BuildConfig.SAFETYNET_API_TOKEN)
                    .setHeader("Platform", "android")
                    .withBitmap()
                    .intoImageView(tabletBookmarkHack);
        }
    }

    /**
     * Called from onCreateView and again from loadBookmarkSection once the pager adapter exists.
     */
    private void tabletSetupViews() {
        if (getActivity() == null) { return; }
        tabletSetupHeader();
        tabletSetupViewPager();
    }

    private void tabletSetupViewPager() {
        if (getActivity() == null || tabletViewPager == null || tabletTabLayout == null) { return; }

        // The adapter is created once and kept; without a section nothing is attached yet, and the
        // non-null adapter is what loadBookmarkSection later uses to recognise the tablet path.
        if (tabletSectionPagerAdapter == null) {
            tabletSectionPagerAdapter = new TabletSectionPagerAdapter(getActivity(), getChildFragmentManager());
        }

        if (section == null) { return; }

        tabletSectionPagerAdapter.setSection(section);
        tabletViewPager.setAdapter(tabletSectionPagerAdapter);
        tabletTabLayout.setupWithViewPager(tabletViewPager);
        // The selected-tab indicator uses the section's darker color.
        tabletTabLayout.setSelectedTabIndicatorColor(section.getMainColorDark());

        // The font is loaded from assets again on every call to this method.
        Typeface font = Typeface.createFromAsset( getActivity().getAssets(), "fonts/SourceSansPro-Regular.ttf");
        // Walks TabLayout's own child views: its first child holds one view group per tab, and any
        // TextView inside a tab gets the font, mixed case and size.
        ViewGroup vg = (ViewGroup) tabletTabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();

        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();

            for (int i = 0; i < tabChildCount; i++) {
                View tabChild = vgTab.getChildAt(i);
                if (tabChild != null && tabChild instanceof TextView) {
                    TextView tv  = (TextView) tabChild;
                    tv.setTypeface(font);
                    tv.setAllCaps(false);
                    // getDimensionPixelSize already returns pixels, so the size is passed with
                    // COMPLEX_UNIT_PX to avoid a second scaling.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(R.dimen.font_large));
                }
            }
        }
    }
    // endregion

}

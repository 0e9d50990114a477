/*
 * Builds the tablet navigation panel: a section list, a "show me" button, and an overflow menu
 * with intro, text-size and language actions. onCreateView inflates the layout, binds the views,
 * builds the list adapter from the app content and fills the overflow labels. A pick in the list
 * goes to an inner listener, which recolours the panel and hides the overflow before passing the
 * pick to the listener given through setTabletNavListener. The panel background takes the chosen
 * section's dark main colour, both on a list pick and when the host calls setActiveSection. Each
 * click handler returns early when the fragment has no activity.
 */
package org.draravo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.draravo.R;
import org.draravo.app.SafetyNetApplication;
import org.draravo.models.AppModel;
import org.draravo.models.Section;
import org.draravo.models.SectionList;
import org.draravo.ui.activity.BaseActivity;
import org.draravo.ui.adapter.TabletNavigationAdapter;

public class TabletNavigationFragment extends BaseFragment {
    @BindView(R.id.tablet_nav_drawer_list_container)
    LinearLayout listContainer;
    @BindView(R.id.tablet_nav_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tablet_nav_find_my_way)
    TextView btnShowMe;
    @BindView(R.id.tablet_overflow_container)
    FrameLayout overflowContainer;
    @BindView(R.id.tablet_app_intro_btn)
    TextView appIntroBtn;
    @BindView(R.id.tablet_toggle_text_size_btn)
    TextView toggleTextSizeBtn;
    @BindView(R.id.tablet_change_language_btn)
    TextView changeLanguageBtn;

    /**
     * setupRecyclerView creates this; it stays null when the content is missing, which is why
     * setActiveSection checks it.
     */
    TabletNavigationAdapter recyclerAdapter;
    /**
     * The host supplies this listener. When it is null, a pick still recolours the panel and hides
     * the overflow but goes no further.
     */
    private TabletNavigationAdapter.TabletNavListener tabletNavListener;

    /**
     * The host calls this to keep the panel in step with the section it shows; the colour changes
     * even when the adapter was never built.
     */
    public void setActiveSection(Section section) {
        if (recyclerAdapter != null) recyclerAdapter.setActiveItem(section);
        setNavBgColor(section);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflation uses the activity's inflater with attachToRoot false, because the fragment
        // manager adds the returned view itself.
        View view =  getActivity().getLayoutInflater().inflate(R.layout.fragment_tablet_navigation, container, false);
        // Binding has to come first, since both setup methods and the button label use the bound
        // views.
        ButterKnife.bind(this, view);

        setupRecyclerView();
        setupOverflow();

        btnShowMe.setText(getConstant("BtnShowMe"));

        return view;
    }

    @OnClick(R.id.tablet_nav_find_my_way)
    void onBtnShowMeClick() {
        if (getActivity() == null || tabletNavListener == null) return;
        tabletNavListener.onQuizSelected();
    }

    @OnClick(R.id.tablet_nav_overflow_btn)
    void onOverflowClick() {
        if (getActivity() == null) return;

        // The overflow switches between visible and gone, and gone takes no layout space; list
        // picks also set it to gone.
        if (overflowContainer.getVisibility() == View.VISIBLE) {
            overflowContainer.setVisibility(View.GONE);
        } else {
            overflowContainer.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.tablet_app_intro_btn)
    void onAppIntroClick() {
        // Onboarding opens only when the host is a BaseActivity; with any other host the click
        // does nothing.
        if (getActivity() == null || !(getActivity() instanceof BaseActivity)) return;
        ((BaseActivity) getActivity()).showOnboarding();
    }

    @OnClick(R.id.tablet_toggle_text_size_btn)
    void onToggleTextSizeClick() {
        if (getActivity() == null) return;

        // Opens the system accessibility settings, where the text size is changed, with a slide-in
        // transition.
        Intent i = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.push_enter_right, R.anim.push_exit_right);
    }

    @OnClick(R.id.tablet_change_language_btn)
    void onChangeLanguageClick() {
        if (getActivity() == null) return;

        // Clear cached app content
        ((SafetyNetApplication) getActivity().getApplication()).clearContent();

        // Open locale change settings
        Intent i = new Intent(Settings.ACTION_LOCALE_SETTINGS);
        // NEW_TASK starts the settings screen in its own task, apart from this app, whose process
        // ends a few lines later.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.push_enter_right, R.anim.push_exit_right);

        // Kill the app process
        try {
            // Right after the settings screen is launched the process ends itself; any exception
            // raised while exiting is ignored.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } catch (Exception ignored) { }
    }

    public void setTabletNavListener(TabletNavigationAdapter.TabletNavListener tabletNavListener) {
        this.tabletNavListener = tabletNavListener;
    }

    /**
     * The panel background follows the section's dark main colour; a section without one keeps
     * the current background.
     */
    private void setNavBgColor(Section currentSection) {
        if (TextUtils.isEmpty(currentSection.MainColor)) return;
        // getMainColorDark is called only after the check above finds a colour string.
        int mainColorDark = currentSection.getMainColorDark();

        listContainer.setBackgroundColor(mainColorDark);
    }

    private void setupOverflow() {
        if (getActivity() == null) return;

        appIntroBtn.setText(getConstant("OnboardTitle"));
        toggleTextSizeBtn.setText(getConstant("ToggleTextSize"));
        // The language button is made visible here, so it shows even when the layout hides it by
        // default.
        changeLanguageBtn.setVisibility(View.VISIBLE);
    }

    private void setupRecyclerView() {
        if (getActivity() == null) return;
        AppModel appModel = getContent();
        if (appModel == null) return;

        // The adapter gets the section list that the app content builds for the tablet panel,
        // using the fragment's datastore.
        SectionList sectionList = appModel.getTabletNavigationSectionList(getActivity(), datastore);

        // Fixed size tells RecyclerView that changes to the items do not change its own size, so
        // it can skip a full relayout.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerAdapter = new TabletNavigationAdapter(getActivity(),
                new TabletNavigationAdapter.TabletNavListener() {
                    @Override
                    public void onSectionSelected(Section section) {
                        setNavBgColor(section);
                        overflowContainer.setVisibility(View.GONE);
                        if (tabletNavListener != null) tabletNavListener.onSectionSelected(section);
                    }

                    @Override
                    public void onSearchSelected() {
                        overflowContainer.setVisibility(View.GONE);
                        if (tabletNavListener != null) tabletNavListener.onSearchSelected();
                    }

                    @Override
                    public void onQuizSelected() {
                        overflowContainer.setVisibility(View.GONE);
                        if (tabletNavListener != null) tabletNavListener.onQuizSelected();
                    }
                });

        // The list is set before the adapter is attached, so the first layout pass already shows
        // the sections.
        recyclerAdapter.setSectionList(sectionList);
        recyclerView.setAdapter(recyclerAdapter);
        // Assumes at least one section. The panel starts in the first section's colour, if it has one.
        if (TextUtils.isEmpty(sectionList.get(0).MainColor)) return;
        int mainColorDark = sectionList.get(0).getMainColorDark();

        listContainer.setBackgroundColor(mainColorDark);
    }
}

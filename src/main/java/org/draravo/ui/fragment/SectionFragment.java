/*
 * Shows one Section either as a handheld RecyclerView list or as a tablet header over a tabbed
 * ViewPager, chosen by isTablet() when the view is created and again after a refresh. The section
 * and its display flags come from fields set by newInstance or from getExtras arguments, and
 * onSaveInstanceState saves them as Gson JSON for onCreate to read back. On handhelds the fragment
 * is also the MediaPlayerControl for the activity's AudioControlView: SectionPagesAdapter receives
 * an AudioToggleListener that builds one MediaPlayer per tapped audio item, and start and pause
 * keep the tapped toggle button in step. Tapping refresh fetches app content, stores it in
 * datastore and rebuilds the view for the same section id.
 */
package org.draravo.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.draravo.BuildConfig;
import org.draravo.R;
import org.draravo.api.SafetyNetApi;
import org.draravo.models.AppModel;
import org.draravo.models.Section;
import org.draravo.ui.activity.BaseActivity;
import org.draravo.ui.adapter.SectionPagesAdapter;
import org.draravo.ui.adapter.TabletSectionPagerAdapter;
import org.draravo.utils.AudioToggleListener;
import org.draravo.utils.ViewUtils;
import org.draravo.widget.AudioControlView;
import org.draravo.widget.WrapViewPager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Owns at most one MediaPlayer at a time and exposes it through the MediaPlayerControl methods at
 * the end of the class.
 */
public class SectionFragment extends BaseFragment implements MediaController.MediaPlayerControl {

    // -- Statics & Constants --
    private static final String EXTRA_SECTION = "NNEDV:SECTION";
    private static final String EXTRA_SETCOLORS = "NNEDV:SETCOLORS";
    private static final String EXTRA_SETSTATUSCOLOR = "NNEDV:SET_STATUS_COLOR";
    private static final String EXTRA_VERSION = "NNEDV:SHOW_VERSION";
    private static final String EXTRA_TABLET_SELECTED_INDEX = "NNEDV:EXTRA:TABLET:PAGE:INDEX";
    /**
     * Instance-state keys are kept apart from the argument keys above, so saved state and creation
     * arguments never overwrite each other in their bundles.
     */
    private static final String STATE_SECTION = "NNEDV:STATE:SECTION";
    private static final String STATE_SETCOLORS = "NNEDV:STATE:SETCOLORS";
    private static final String STATE_SETSTATUSCOLOR = "NNEDV:STATE:SET_STATUS_COLOR";
    private static final String STATE_VERSION = "NNEDV:STATE:SHOW_VERSION";
    private static final String STATE_TABLET_SELECTED_INDEX = "NNEDV:STATE:TABLET:PAGE:INDEX";

    /**
     * The section travels as Gson JSON and onCreate reads it back with the same keys. setUiColors
     * is stored under EXTRA_SETCOLORS and setStatusColor under EXTRA_SETSTATUSCOLOR; newInstance
     * sets the same fields.
     */
    public static Bundle getExtras(Section section, boolean setUiColors, boolean setStatusColor, boolean showVersion, int tabletSelectedIndex) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_SECTION, SafetyNetApi.getGson().toJson(section));
        extras.putBoolean(EXTRA_SETCOLORS, setUiColors);
        extras.putBoolean(EXTRA_SETSTATUSCOLOR, setStatusColor);
        extras.putBoolean(EXTRA_VERSION, showVersion);
        extras.putInt(EXTRA_TABLET_SELECTED_INDEX, tabletSelectedIndex);
        return extras;
    }

    // -- Instance Vars --
    Section section;
    boolean setUiColors;
    boolean setStatusColor;
    boolean showVersion;
    /**
     * Tablet pager page; changed by onPageSelected and applied by tabletSetupPager through
     * setCurrentItem.
     */
    int tabletPageIndex;
    LinearLayoutManager layoutManager;
    SectionPagesAdapter recyclerAdapter;
    TabletSectionPagerAdapter tabletSectionPagerAdapter;
    AudioControlView audioControlView;
    /**
     * Replaced on each new audio tap, released two seconds after completion, and released in
     * onDestroy; null whenever no audio is loaded.
     */
    MediaPlayer mediaPlayer;
    /**
     * View passed by the last audio tap, kept only if it is an ImageView; setMediaToggleBtn draws
     * the playing or idle icon into it.
     */
    ImageView mediaToggleBtn;
    /**
     * Non-null only between onResume and onPause, and only on handhelds showing a section with an
     * AudioUrl.
     */
    BroadcastReceiver audioBroadcastReceiver;
    /**
     * Holds the delayed post-completion release; its queue is cleared by start() and before a new
     * player is built.
     */
    Handler releaseHandler = new Handler();
    /**
     * Item id of the audio loaded in mediaPlayer, compared against each new tap to spot a repeat.
     */
    private int currentAudioSessionId = 0;

    // -- View Binding --
    @Nullable @BindView(R.id.recycler_view)               RecyclerView recyclerView;
    @Nullable @BindView(R.id.tablet_section_scroll_view)  NestedScrollView tabletScrollView;
    @Nullable @BindView(R.id.tablet_section_tab_layout)   TabLayout tabletTabLayout;
    @Nullable @BindView(R.id.tablet_section_view_pager)   WrapViewPager tabletViewPager;
    @Nullable @BindView(R.id.section_header_image_container) FrameLayout tabletSectionHeaderImageContainer;
    @Nullable @BindView(R.id.section_header_image_bg)     ImageView tabletSectionHeaderImageBg;
    @Nullable @BindView(R.id.section_header_image_icon)   ImageView tabletSectionHeaderImageIcon;
    @Nullable @BindView(R.id.section_header_title)        TextView tabletSectionHeaderTitle;
    @BindView(R.id.version_container) FrameLayout versionContainer;
    @BindView(R.id.safety_refresh_icon) ImageView refreshIcon;
    @BindView(R.id.safety_version)   TextView safetyVersion;
    @BindView(R.id.safety_updated)   TextView safetyUpdated;

    /**
     * Returns the page last chosen in the tablet pager, or the starting index if no page change
     * has fired yet; it matches the tabletSelectedIndex parameter of newInstance and getExtras.
     */
    public int getTabletPageIndex() {
        return tabletPageIndex;
    }

    /**
     * Sets fields directly and no arguments, so a fragment built here and later recreated by the
     * system gets its section back only from onSaveInstanceState.
     */
    public static SectionFragment newInstance(Section section, boolean setUiColors, boolean setStatusColor, boolean showVersion, int tabletSelectedIndex) {
        SectionFragment f = new SectionFragment();
        f.section = section;
        f.setUiColors = setUiColors;
        f.setStatusColor = setStatusColor;
        f.showVersion = showVersion;
        f.tabletPageIndex = tabletSelectedIndex;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load from extras, if applicable
        if (section == null && getArguments() != null) {
            Bundle args = getArguments();
            section = SafetyNetApi.getGson().fromJson(args.getString(EXTRA_SECTION), Section.class);
            setUiColors = args.getBoolean(EXTRA_SETCOLORS, false);
            setStatusColor = args.getBoolean(EXTRA_SETSTATUSCOLOR, false);
            showVersion = args.getBoolean(EXTRA_VERSION, false);
            tabletPageIndex = args.getInt(EXTRA_TABLET_SELECTED_INDEX, 0);
        }

        // Saved state is used only when neither fields nor arguments supplied a section.
        if (section == null && savedInstanceState.containsKey(STATE_SECTION)) {
            section = SafetyNetApi.getGson().fromJson(savedInstanceState.getString(STATE_SECTION), Section.class);
            setUiColors = savedInstanceState.getBoolean(STATE_SETCOLORS, false);
            setStatusColor = savedInstanceState.getBoolean(STATE_SETSTATUSCOLOR, false);
            showVersion = savedInstanceState.getBoolean(STATE_VERSION, false);
            tabletPageIndex = savedInstanceState.getInt(STATE_TABLET_SELECTED_INDEX, 0);
        }

        // Without this call the framework would not invoke onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Tablets get no section menu; handhelds inflate menu_section only for a section whose
        // SectionType is 1.
        if (isTablet()) {
            super.onCreateOptionsMenu(menu, inflater);
        } else {
            if (section != null && section.SectionType == 1)
                inflater.inflate(R.menu.menu_section, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_home is handled here, by gotoHome(); every other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.action_home: {
                gotoHome();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_section, container, false);
        // Binding must come before the setup helpers below, which read the bound views.
        ButterKnife.bind(this, rootView);

        if (isTablet()) {
            tabletSetupView(); // Tab Views
        } else {
            handheldSetupView(); // Recycler View
        }

        // Last Updated/Version
        if (showVersion) {
            // The last-updated line formats datastore's timestamp with the pattern held in the
            // version_updated_format string resource.
            safetyVersion.setText(getString(R.string.version, "1.0.1.40"));
            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.version_updated_format));
            safetyUpdated.setText(sdf.format(datastore.getLastUpdated()));
            versionContainer.setVisibility(View.VISIBLE);
            int versionColor = ContextCompat.getColor(getActivity(), R.color.colorVersion);
            // SRC_ATOP tints the refresh icon's drawn pixels with colorVersion and leaves its
            // transparent areas clear.
            refreshIcon.setColorFilter(versionColor, PorterDuff.Mode.SRC_ATOP);
        }

        // The host must be a BaseActivity; any other activity makes this cast throw
        // ClassCastException.
        audioControlView = ((BaseActivity)getActivity()).getAudioControlView();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs here rather than in onCreateView so the control is re-attached to this fragment on
        // every resume.
        setupMediaPlayer();

        // Setup Broadcast Receiver
        if (!isTablet() && section != null && !TextUtils.isEmpty(section.AudioUrl)) {
            audioBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Pause Media Player on Headphones Disconnect
                    if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                        if (audioControlView != null && audioControlView.isPlaying()) {
                            audioControlView.pause();
                            setMediaToggleBtn(false);
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            // Registered on the application context in onResume and unregistered from the same
            // context in onPause, so each registration is paired with one removal.
            getActivity().getApplicationContext().registerReceiver(audioBroadcastReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing keeps the player and its position for a later start; the player is released only
        // in onDestroy or after completion.
        setMediaToggleBtn(false);
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();

        if (audioBroadcastReceiver != null) {
            getActivity().getApplicationContext().unregisterReceiver(audioBroadcastReceiver);
            audioBroadcastReceiver = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is written only when there is a section; with none, the restore branch in onCreate
        // finds no STATE_SECTION and leaves the fields unset.
        if (section != null) {
            outState.putString(STATE_SECTION, SafetyNetApi.getGson().toJson(section));
            outState.putBoolean(STATE_SETCOLORS, setUiColors);
            outState.putBoolean(STATE_SETSTATUSCOLOR, setStatusColor);
            outState.putBoolean(STATE_VERSION, showVersion);
            outState.putInt(STATE_TABLET_SELECTED_INDEX, tabletPageIndex);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // -- OnClick Listeners --
    @OnClick(R.id.safety_refresh_icon)
    void onRefreshClick() {
        // A tap after the fragment has left its activity does nothing.
        if (getActivity() == null) {
            return;
        }

        // The refresh icon starts rotating before the request so the tap gets visible feedback.
        ViewUtils.doViewRotation(refreshIcon, 0, 500);

        SafetyNetApi safetyNetApi = new SafetyNetApi(getActivity());
        try {
            // The request passes the stored last-updated time; any exception thrown while building
            // or enqueuing the call is caught below and logged.
            Call<AppModel> modelCall = safetyNetApi.getAppContent(datastore.getLastUpdated());
            modelCall.enqueue(new Callback<AppModel>() {
                @Override
                public void onResponse(Call<AppModel> call, Response<AppModel> response) {
                    // The callback can arrive after the fragment has been detached, in which case
                    // the response is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.isSuccessful() && response.body() != null) {
                        AppModel model = response.body();
                        // The locally built onboard, toggle-text and toggle-language sections are
                        // added to the fetched model before it is stored.
                        model.addOnboardSection(getActivity());
                        model.addToggleTextSection(getActivity());
                        model.addToggleLanguageSection(getActivity());
                        // Only a response with a non-empty SafetyNet list replaces the stored
                        // content and timestamp; an error or empty body leaves the current screen
                        // unchanged.
                        if ((model.SafetyNet != null) && (model.SafetyNet.size() > 0)) {
                            datastore.setLastUpdated();
                            datastore.setContent(model);
                            if (section != null) {
                                // The section is looked up again by its id in the new model, and
                                // the view is rebuilt with the same setup method onCreateView
                                // chose.
                                section = model.getSectionById(section.SectionId);
                                if (isTablet()) {
                                    tabletSetupView();
                                } else {
                                    handheldSetupView();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<AppModel> call, Throwable t) {
                    // Network failures are only logged, and the screen keeps its current content.
                    Crashlytics.getInstance().core.logException(t);
                }
            });
        } catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);
        }
    }

    // -- RecyclerView Helpers --
    private void handheldSetupRecyclerView() {
        // Nothing happens when the layout has no recycler_view.
        if (recyclerView == null) { return; }

        // Setup Recycler View
        layoutManager = new LinearLayoutManager(getActivity());
        // A new adapter is built on each call, so a refresh shows the re-fetched section.
        recyclerAdapter = new SectionPagesAdapter(section, getAudioToggleListener());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The parallax applies only while the first visible child contains a visible
                // header image container.
                View view = recyclerView.getChildAt(0);
                if (view != null && view.findViewById(R.id.section_header_image_container) != null) {
                    View headerImage = view.findViewById(R.id.section_header_image_container);
                    if (headerImage.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    // The header moves at half the scroll speed. Example: first child top at -200
                    // px gives translationY 100; top -201 gives 100 too, because the division is
                    // integer.
                    headerImage.setTranslationY(-view.getTop() / 2);
                }
            }
        });
    }

    private void handheldSetupView() {

        // setUiColors runs before the list is built, with this fragment's setStatusColor flag.
        if (setUiColors) {
            setUiColors(section, setStatusColor, true);
        }

        handheldSetupRecyclerView();

    }

    // -- TabLayout Helpers --
    private void tabletSetupHeader() {
        // Returns when the header views are absent from the layout.
        if (tabletSectionHeaderImageContainer == null || tabletSectionHeaderTitle == null) {
            return;
        }

        // Header Colors/Title
        if (!TextUtils.isEmpty(section.MainColor))
            tabletSectionHeaderImageContainer.setBackgroundColor(Color.parseColor(section.MainColor));
        // MainColor is applied only when it is non-empty; otherwise the container keeps its layout
        // background.
        tabletSectionHeaderTitle.setText(section.Title);

        // Remote Images
        int backupBgRes = 0;
        int backupIconRes = 0;
        // Ordered values 1 to 8 pick bundled fallback images; any other value leaves both ids 0.
        switch (section.Ordered) {
            case 1: { backupBgRes = R.drawable.hero_privacy_bg; backupIconRes = R.drawable.ic_cellphone_masthead_ico; break; }
            case 2: { backupBgRes = R.drawable.hero_device_safety_bg; backupIconRes = R.drawable.ic_device_masthead_ico; break; }
            case 3: { backupBgRes = R.drawable.hero_harassment_bg; backupIconRes = R.drawable.ic_harrassment_masthead_ico; break; }
            case 4: { backupBgRes = R.drawable.hero_impersonation_bg; backupIconRes = R.drawable.ic_impersonation_masthead_ico; break; }
            case 5: { backupBgRes = R.drawable.hero_location_bg; backupIconRes = R.drawable.ic_location_masthead_ico; break; }
            case 6: { backupBgRes = R.drawable.hero_online_safety_bg; backupIconRes = R.drawable.ic_online_masthead_ico; break; }
            case 7: { backupBgRes = R.drawable.hero_resources_bg; backupIconRes = R.drawable.ic_tab_resources; break; }
            case 8: { backupBgRes = R.drawable.hero_help_bg; backupIconRes = R.drawable.ic_tab_help; break; }
        }
        // With a background URL, both images load remotely with the Platform and Token headers,
        // and Ion shows the fallback drawables on error. The icon always loads from HeaderIconUrl
        // in this branch.
        if (!TextUtils.isEmpty(section.HeaderBackgroundUrl)) {
            Ion.with(getActivity())
                    .load(section.HeaderBackgroundUrl)
                    .setHeader("Token", BuildConfig.SAFETYNET_API_TOKEN)
                    .setHeader("Platform", "android")
                    .withBitmap()
                    .error(backupBgRes)
                    .intoImageView(tabletSectionHeaderImageBg);
            Ion.with(getActivity())
                    .load(section.HeaderIconUrl)
                    .setHeader("Token", BuildConfig.SAFETYNET_API_TOKEN)
                    .setHeader("Platform", "android")
                    .withBitmap()
                    .error(backupIconRes)
                    .intoImageView(tabletSectionHeaderImageIcon);
        } else {
            // Bookmark images are used only when Ordered matched no case above.
            if (backupBgRes == 0 && section.IsBookmarkSection) {
                backupBgRes = R.drawable.hero_bookmarks_bg;
                backupIconRes = R.drawable.ic_tab_bookmarks;
            }
            // Example: Ordered 9 on a non-bookmark section leaves both ids 0, so both header
            // images are hidden.
            if (backupBgRes > 0) {
                tabletSectionHeaderImageBg.setImageResource(backupBgRes);
                tabletSectionHeaderImageBg.setVisibility(View.VISIBLE);
                tabletSectionHeaderImageIcon.setImageResource(backupIconRes);
                tabletSectionHeaderImageIcon.setVisibility(View.VISIBLE);
            } else {
                tabletSectionHeaderImageBg.setVisibility(View.GONE);
                tabletSectionHeaderImageIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tablets skip this setup, and so does a detached fragment. The control is pointed at this
     * fragment and its progress tinted with MainColor when one is set.
     */
    private void setupMediaPlayer() {
        if (getActivity() == null || isTablet()) {
            return;
        }
        if (audioControlView != null) {
            audioControlView.setMediaPlayer(this);
            if (section != null && !TextUtils.isEmpty(section.MainColor)) {
                int color = Color.parseColor(section.MainColor);
                audioControlView.setProgressColor(color);
            }
        }
    }

    /**
     * Assumes the tablet pager and tab views are bound; only a detached activity stops the setup
     * here.
     */
    private void tabletSetupPager() {
        if (getActivity() == null) {
            return;
        }

        // ViewPager Adapter
        tabletSectionPagerAdapter = new TabletSectionPagerAdapter(getActivity(), getChildFragmentManager());
        tabletSectionPagerAdapter.setSection(section);
        tabletViewPager.setAdapter(tabletSectionPagerAdapter);

        // TabLayout Setup
        tabletTabLayout.setupWithViewPager(tabletViewPager);
        if (!TextUtils.isEmpty(section.MainColor))
            tabletTabLayout.setSelectedTabIndicatorColor(section.getMainColorDark());

        // Typeface
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SourceSansPro-Regular.ttf");
        // Walks the TabLayout's child views: its first child holds one view per tab, and each
        // TextView inside gets the regular font, no all-caps and the font_large size.
        ViewGroup vg = (ViewGroup) tabletTabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if ((tabViewChild != null) && (tabViewChild instanceof TextView)) {
                    TextView textView = (TextView) tabViewChild;
                    textView.setTypeface(typeface);
                    textView.setAllCaps(false);
                    // The size uses COMPLEX_UNIT_PX because getDimensionPixelSize has already
                    // converted the dimension to pixels.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(R.dimen.font_large));
                }
            }
        }

        // Set Audio View
        tabletViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Besides recording the page, each page change calls destroyPlayer on the
                // activity's audio control and hides it.
                tabletPageIndex = position;
                if ((getActivity() instanceof BaseActivity) && ((BaseActivity)getActivity()).getAudioControlView() != null) {
                    ((BaseActivity)getActivity()).getAudioControlView().destroyPlayer();
                    ((BaseActivity)getActivity()).getAudioControlView().setVisibility(View.GONE);
                }
            }
        });

        // Index 0 is the pager's default, so only a later page is applied. Example: saved index 2
        // opens the third tab.
        if (tabletPageIndex > 0) {
            tabletViewPager.setCurrentItem(tabletPageIndex);
        }
    }

    /**
     * Order is colors, then header, then pager, and the whole setup is skipped when the fragment
     * is detached.
     */
    private void tabletSetupView() {
        if (getActivity() == null) {
            return;
        }

        if (setUiColors) {
            setUiColors(section, setStatusColor, true);
        }

        tabletSetupHeader();
        tabletSetupPager();
    }

    private AudioToggleListener getAudioToggleListener() {
        return (view, audioUrl, audioSessionId) -> {
            try {
                // Tapping the item whose audio is current while a player exists only rebinds the
                // toggle button and leaves playback running.
                if ( (mediaPlayer != null) && (currentAudioSessionId == audioSessionId)) {
                    mediaToggleBtn = view instanceof ImageView ? (ImageView)view : null;
                    return;
                }
                // A tap on a different item pauses through the control, stops and releases the old
                // player, and resets the old toggle button before mediaToggleBtn is rebound.
                if ((mediaPlayer != null) && (audioControlView != null)) {
                    audioControlView.pause();
                    if (mediaPlayer.isPlaying())
                        mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    setMediaToggleBtn(false);
                }
                // Rebinding happens after the reset above, so setMediaToggleBtn(false) there
                // changes the previous button, not the one just tapped.
                mediaToggleBtn = view instanceof ImageView ? (ImageView)view : null;

                // A pending release of the previous player is dropped, so it can't free this one.
                releaseHandler.removeCallbacksAndMessages(null);
                mediaPlayer = new MediaPlayer();
                Uri audioUri = Uri.parse(audioUrl);
                Map<String, String> headers = new HashMap<>();
                headers.put("Platform", "android");
                headers.put("Token", BuildConfig.SAFETYNET_API_TOKEN);
                // The id is recorded before preparing, so a second tap on the same item while it
                // prepares takes the early return above.
                currentAudioSessionId = audioSessionId;
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // The Platform and Token headers are sent with the stream request; an unreadable
                // URL or source throws and is handled by the catch below.
                mediaPlayer.setDataSource(getActivity(), audioUri, headers);
                // On prepare, the control is pointed at this fragment, shown and told to start.
                mediaPlayer.setOnPreparedListener(mp -> {
                    if (audioControlView != null) {
                        audioControlView.setMediaPlayer(this);
                        audioControlView.setVisibility(View.VISIBLE);
                        audioControlView.start();
                    }
                });
                // The toggle resets at once, but the control stays visible and the player is kept
                // for 2000 ms before both are hidden and released, unless playback starts again
                // first (start() drops the pending task).
                mediaPlayer.setOnCompletionListener(mp -> {
                    releaseHandler.postDelayed(() -> {
                        if (audioControlView != null) {
                            audioControlView.pause();
                            audioControlView.setVisibility(View.GONE);
                        }
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }, 2000);
                    setMediaToggleBtn(false);
                });
                // prepareAsync returns at once; playback begins only in the prepared listener.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                // Any failure while setting up the player is logged and reported with the
                // ErrAudioPlayback message.
                Crashlytics.getInstance().core.logException(e);
                showErrorDialog(getConstant("ErrAudioPlayback"));
            }
        };
    }

    /**
     * Does nothing when no toggle button is bound. true loads the eq drawable through Ion from an
     * android.resource URI; false sets the static ic_sound_off icon.
     */
    private void setMediaToggleBtn(boolean isPlaying) {
        if (mediaToggleBtn != null) {
            if (isPlaying) {
                // Drawable resource shown while audio is playing
                Ion.with(mediaToggleBtn)
                        .load("android.resource://" + getActivity().getPackageName() + "/" + R.drawable.eq);
            } else {
                mediaToggleBtn.setImageResource(R.drawable.ic_sound_off);
            }
        }
    }

    // -- MediaController Implementation --
    @Override
    public void start() {
        // Starting clears the handler queue, so a release pending from the last completion cannot
        // free the player that is playing now.
        if ((mediaPlayer != null) && !mediaPlayer.isPlaying()) {
            releaseHandler.removeCallbacksAndMessages(null);
            mediaPlayer.start();
            setMediaToggleBtn(true);
        }
    }

    @Override
    public void pause() {
        // Pausing only acts on a playing player and resets the toggle icon.
        if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setMediaToggleBtn(false);
        }
    }

    @Override
    public int getDuration() {
        // Reports 0 while no player exists, such as before the first tap or after a release.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int i) {
        // Seeking is ignored while no player exists.
        if (mediaPlayer != null)
            mediaPlayer.seekTo(i);
    }

    @Override
    public boolean isPlaying() {
        return (mediaPlayer != null) && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Always reports 0 buffered percent.
        return 0;
    }

    @Override
    public boolean canPause() {
        // Pause and seeking in both directions are always reported as allowed.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // Always returns 0, apart from the item id kept in currentAudioSessionId.
        return 0;
    }
}

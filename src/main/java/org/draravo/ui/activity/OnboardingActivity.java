/*
 * Runs a four-page introduction in a ViewPager and then hands off to MainActivity. setupViewPager
 * installs an adapter that builds and caches one fragment per page. It also adds a page-change
 * listener that keeps currentPosition, the dot indicators, the button labels and the continue
 * color in step with the visible page. The two button handlers read currentPosition: on pages 0 to
 * 2 they advance or close the task, and on page 3 they open MainActivity on the home or help
 * position and finish this activity.
 */
package org.draravo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.draravo.R;
import org.draravo.ui.fragment.OnboardingFragment;
import org.draravo.utils.EnvironmentUtils;

public class OnboardingActivity extends BaseActivity {

    /* View Bindings */

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Four dot indicators, one per page index 0 to 3; setPageIndicators shows the "on" drawable on
     * exactly the one matching the position and "off" on the rest.
     */
    @BindView(R.id.onboard_btn_0)
    ImageView onboardBtn0;
    @BindView(R.id.onboard_btn_1)
    ImageView onboardBtn1;
    @BindView(R.id.onboard_btn_2)
    ImageView onboardBtn2;
    @BindView(R.id.onboard_btn_3)
    ImageView onboardBtn3;

    @BindView(R.id.btn_close_app)
    TextView btnCloseApp;
    @BindView(R.id.btn_continue_text)
    TextView btnContinueTextView;
    @BindView(R.id.btn_continue_arrow)
    ImageView btnContinueArrow;

    /**
     * Index of the visible page, reset to 0 in setupViewPager and then written only by
     * onPageSelected; both click handlers compare it with 3, the last index allowed by
     * ONBOARD_VIEW_COUNT of 4.
     */
    int currentPosition;
    OnboardingPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // When isTablet is false the activity is locked to portrait; otherwise the requested
        // orientation is left unchanged.
        if (!isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_onboarding);

        // Binding must follow setContentView, since the views are looked up in the inflated
        // layout, and must precede setupViewPager, which uses the bound fields.
        ButterKnife.bind(this);

        setupViewPager();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Applies the bottom pop animation to the close that super.onBackPressed starts.
        overridePendingTransition(R.anim.pop_enter_bottom, R.anim.pop_exit_bottom);
    }

    @OnClick(R.id.btn_close_app)
    void onCloseAppClicked() {

        // On the last page this button reads "get help now" and opens MainActivity with
        // POSITION_HELP. On earlier pages it closes the whole task through finishAffinity.
        if (currentPosition == 3) {

            Bundle options = MainActivity.getExtras(MainActivity.POSITION_HELP);

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtras(options);

            startActivity(intent);
            overridePendingTransition(R.anim.pop_enter_bottom, R.anim.pop_exit_bottom);

            finish();

        } else {

            finishAffinity();
        }
    }

    @OnClick(R.id.btn_continue)
    void onContinueClick() {

        // The last page enters the app on POSITION_HOME. Page 3 is handled here, so the + 1 below
        // is at most 3 and stays within getCount.
        if (currentPosition == 3) {

            Bundle options = MainActivity.getExtras(MainActivity.POSITION_HOME);

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtras(options);

            startActivity(intent);
            overridePendingTransition(R.anim.pop_enter_bottom, R.anim.pop_exit_bottom);
            finish();

        } else {

            // Moving the pager fires onPageSelected, which updates currentPosition, the indicators
            // and the labels, so nothing else is changed here.
            viewPager.setCurrentItem(currentPosition + 1);
        }
    }

    private void setupViewPager() {

        currentPosition = 0;
        pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager(), this);

        viewPager.setAdapter(pagerAdapter);
        // The listener is attached only after this call, so it never sees page 0 being shown; the
        // indicators are set directly on the next line and the labels at the end of the method.
        viewPager.setCurrentItem(currentPosition);
        setPageIndicators(currentPosition);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {

                // Stored before the labels change so that the next click is handled for the page
                // now shown.
                currentPosition = position;

                setPageIndicators(position);

                if (position == 3) {

                    btnCloseApp.setText(getConstant("BtnGetHelpNow"));
                    btnContinueTextView.setText(getConstant("BtnEnterApp"));

                } else {

                    btnCloseApp.setText(getConstant("BtnCloseApp"));
                    btnContinueTextView.setText(getConstant("BtnContinue"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }

        });

        // Labels for page 0, set here because the listener only reacts to later page changes.
        btnCloseApp.setText(getConstant("BtnCloseApp"));
        btnContinueTextView.setText(getConstant("BtnContinue"));
    }

    private void setPageIndicators(int position) {

        onboardBtn0.setImageResource( (position == 0) ? R.drawable.circle_white_on : R.drawable.circle_white_off );
        onboardBtn1.setImageResource( (position == 1) ? R.drawable.circle_white_on : R.drawable.circle_white_off );
        onboardBtn2.setImageResource( (position == 2) ? R.drawable.circle_white_on : R.drawable.circle_white_off );
        onboardBtn3.setImageResource( (position == 3) ? R.drawable.circle_white_on : R.drawable.circle_white_off );

        // Looks up a color named after the page, for example colorOnboard2 for position 2; a
        // result that is not positive skips the tint, so the previous page's color stays on the
        // button.
        int colorId = EnvironmentUtils.getResId(String.format("colorOnboard%d", position), R.color.class);

        if (colorId > 0) {

            int color = ContextCompat.getColor(this, colorId);

            btnContinueTextView.setTextColor(color);
            // SRC_ATOP recolors only the arrow's drawn pixels with the page color, keeping its
            // shape.
            btnContinueArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Caches each created page fragment in pageRefMap by position, so getItem and getFragment
     * return the same instance until the pager destroys that page.
     */
    class OnboardingPagerAdapter extends FragmentStatePagerAdapter {

        private Context context;
        private SparseArray<Fragment> pageRefMap;

        private static final int ONBOARD_VIEW_COUNT = 4;

        public OnboardingPagerAdapter(FragmentManager fm, Context context) {

            super(fm);

            this.context = context;
            pageRefMap = new SparseArray<>();
        }

        @Override
        public Fragment getItem(int position) {

            // A cached fragment is returned as is; otherwise a new one is built from this
            // position's constants, icon and color and cached.
            Fragment page = pageRefMap.get(position, null);
            if (page != null) { return page; }

            String title = "";
            String message = "";
            int iconId = 0;
            int colorId = 0;

            // Positions outside 0 to 3 would fall through with empty title and message and zero
            // ids; getCount of 4 keeps the pager from requesting them.
            switch (position) {

                case 0:
                    title = getConstant("OnboardTitleOne");
                    message = getConstant("OnboardMsgOne");
                    iconId = R.drawable.onboarding_icon_0;
                    colorId = R.color.colorOnboard0;
                    break;

                case 1:
                    title = getConstant("OnboardTitleTwo");
                    message = getConstant("OnboardMsgTwo");
                    iconId = R.drawable.onboarding_icon_1;
                    colorId = R.color.colorOnboard1;
                    break;

                case 2:
                    title = getConstant("OnboardTitleThree");
                    message = getConstant("OnboardMsgThree");
                    iconId = R.drawable.onboarding_icon_2;
                    colorId = R.color.colorOnboard2;
                    break;

                case 3:
                    title = getConstant("OnboardTitleFour");
                    message = getConstant("OnboardMsgFour");
                    iconId = R.drawable.onboarding_icon_3;
                    colorId = R.color.colorOnboard3;
                    break;
            }

            // Create new fragment
            OnboardingFragment fragment = OnboardingFragment.newInstance(title, message, iconId, colorId);
            pageRefMap.put(position, fragment);

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Dropping the entry before the superclass removes the fragment means a later getItem
            // for this position builds a fresh fragment instead of returning the destroyed one.
            pageRefMap.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * Returns null for a page that has not been created yet or has already been destroyed.
         */
        public Fragment getFragment(int position) {

            return pageRefMap.get(position, null);
        }

        @Override
        public int getCount() {

            return ONBOARD_VIEW_COUNT;
        }
    }
}

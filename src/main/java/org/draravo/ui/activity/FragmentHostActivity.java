/*
 * Generic screen for a single fragment. A caller builds the launch Intent with getIntent, and
 * onCreate reads the same extras back. The title goes into the toolbar's text view, and the class
 * name and the optional arguments go to Fragment.instantiate. The up arrow and Back share one path
 * and one exit animation.
 */
package org.draravo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import butterknife.ButterKnife;

import org.draravo.R;

/**
 * Hosts one fragment under a toolbar with a title and an up arrow. The fragment class and its
 * arguments come from getIntent; the fragment is created once, and the FragmentManager restores
 * it on recreation.
 */
public class FragmentHostActivity extends BaseActivity {

    /**
     * These keys are private, and only getIntent writes them, so callers must launch through it.
     */
    private static final String EXTRA_TITLE = "FragmentHost:Title";
    private static final String EXTRA_FRAGMENT_CLASS = "FragmentHost:FragmentClass";
    private static final String EXTRA_ARGUMENTS = "FragmentHost:Arguments";

    /**
     * arguments may be null; the fragment then gets none.
     */
    public static Intent getIntent(Context context, String title, Class<? extends Fragment> fragmentClass, Bundle arguments) {

        Intent intent = new Intent(context, FragmentHostActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        // The class is stored by name; Fragment.instantiate loads it by reflection later, which
        // needs a public no-argument constructor.
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass.getName());
        if (arguments != null) {
            intent.putExtra(EXTRA_ARGUMENTS, arguments);
        }

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Phones are locked to portrait; on tablets the orientation is left to the system.
        if (!isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_fragment_host);
        // Binding has to follow setContentView, because the base class's toolbar and title fields
        // are looked up in the inflated layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The built-in title is turned off because the title is written into the separate
            // toolbarTitle view below.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        if (toolbarTitle != null) {
            toolbarTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
        }

        // This runs only on first creation. After recreation, the FragmentManager has already
        // restored the fragment, and adding another would stack a duplicate in the container.
        if (savedInstanceState == null) {
            // getBundleExtra returns null when getIntent was given no arguments; the fragment is
            // then created without any.
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS), getIntent().getBundleExtra(EXTRA_ARGUMENTS));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Up goes back rather than to a parent activity, so it gets the same exit animation as
            // Back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // This runs after super.onBackPressed, so the finishing activity slides out with the pop
        // animations instead of the default transition.
        overridePendingTransition(R.anim.pop_enter_right, R.anim.pop_exit_right);
    }
}

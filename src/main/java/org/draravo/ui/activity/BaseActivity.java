/*
 * Shared base for the app's screens. Constants, loaded content, the Dagger component and PIN state
 * are all read from the SafetyNetApplication instance, and onCreate injects the datastore right
 * after super.onCreate. A subclass can therefore use datastore once its own onCreate has called
 * super. Toolbar and status bar colours can change at once or through a 300 ms ARGB animation.
 * Error dialogs, snackbars, onboarding and hiding the keyboard are launched from here too, so each
 * subclass needs only its layout and binding.
 */
package org.draravo.ui.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;

import javax.inject.Inject;

import org.draravo.R;
import org.draravo.app.Datastore;
import org.draravo.app.SafetyNetApplication;
import org.draravo.dagger.SafetyNetComponent;
import org.draravo.models.AppModel;
import org.draravo.utils.EnvironmentUtils;
import org.draravo.widget.AudioControlView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base for the app's activities. It injects the datastore, applies the Calligraphy fonts and
 * passes constants, content and the PIN time on from the application. The toolbar, its title and
 * the audio control are optional in a layout; a subclass binds them with ButterKnife.bind(this).
 */
public class BaseActivity extends AppCompatActivity implements EnvironmentUtils.ConstantProvider {

    /**
     * Every toolbar and status bar colour animation lasts this long.
     */
    private static final int COLOR_ANIMATION_MS = 300;

    /**
     * The Dagger component fills this in from onCreate; it is null before that call.
     */
    @Inject
    Datastore datastore;

    @Nullable
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Nullable
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @Nullable
    @BindView(R.id.audio_control_view)
    AudioControlView audioControlView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens after super.onCreate, so code that runs inside super.onCreate must not
        // touch datastore.
        getSafetyNetComponent().injectActivity(this);
    }

    public SafetyNetComponent getSafetyNetComponent() {
        return getSafetyNetApplication().getSafetyNetComponent();
    }

    private SafetyNetApplication getSafetyNetApplication() {
        // The cast only works when the manifest names SafetyNetApplication as the Application
        // class; otherwise it throws ClassCastException.
        return (SafetyNetApplication) getApplication();
    }

    public boolean isTablet() {
        // The value comes from a resource, so it follows the qualifiers of the current
        // configuration rather than a fixed check of the device.
        return getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public String getConstant(String key) {
        return getSafetyNetApplication().getConstant(key);
    }

    public AppModel getContent() {
        return getSafetyNetApplication().getAppContent();
    }

    public void setStatusBarColor(int color, boolean animated) {
        if (animated) {
            // The animation starts from the colour the window shows now, so a change made halfway
            // through an earlier animation starts from that partial colour.
            animateColor(getWindow().getStatusBarColor(), color, value -> getWindow().setStatusBarColor(value));
        } else {
            getWindow().setStatusBarColor(color);
        }
    }

    public void setToolbarColor(int color, boolean animated) {
        // A layout without a toolbar makes this a no-op.
        if (toolbar == null) {
            return;
        }
        // If the background is not a plain ColorDrawable, the start colour is the target itself.
        // The animation then goes from that colour to the same colour, so the change is
        // effectively immediate.
        int current = toolbar.getBackground() instanceof ColorDrawable ? ((ColorDrawable) toolbar.getBackground()).getColor() : color;
        if (animated) {
            animateColor(current, color, value -> toolbar.setBackgroundColor(value));
        } else {
            toolbar.setBackgroundColor(color);
        }
    }

    /**
     * The colour is a string Color.parseColor reads, such as "#3F51B5". An empty one is ignored.
     */
    public void setToolbarColor(String color, boolean animated) {
        if (!TextUtils.isEmpty(color)) {
            setToolbarColor(Color.parseColor(color), animated);
        }
    }

    private void animateColor(int from, int to, ColorSetter setter) {
        // ofArgb interpolates alpha, red, green and blue separately, and the listener hands each
        // frame's colour to the setter.
        ValueAnimator animator = ValueAnimator.ofArgb(from, to);
        animator.setDuration(COLOR_ANIMATION_MS);
        animator.addUpdateListener(animation -> setter.set((int) animation.getAnimatedValue()));
        animator.start();
    }

    /**
     * Lets animateColor drive either the window or the toolbar through one code path.
     */
    private interface ColorSetter {
        void set(int color);
    }

    /**
     * Renews the PIN time while the app is used. Only a PIN time that is still valid is renewed,
     * so this never opens protected bookmarks without the PIN.
     */
    public void setPinEntered() {
        if (!isPinRequired()) {
            getSafetyNetApplication().setPinEnteredTime();
        }
    }

    public boolean isPinRequired() {
        return getSafetyNetApplication().isPinRequired();
    }

    public void showErrorDialog() {
        showErrorDialog(getString(R.string.err_generic));
    }

    public void showErrorDialog(String message) {
        // The button label comes from the app's constants through getConstant, not from string
        // resources; the button only dismisses the dialog.
        new AlertDialog.Builder(this, R.style.dialog_nnedv)
                .setMessage(message)
                .setPositiveButton(getConstant("BtnOk"), (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * The duration is a Snackbar length, such as Snackbar.LENGTH_LONG (0).
     */
    public void showSnackbar(String message, int duration) {
        // The snackbar is anchored to the window's content root, which exists whatever layout the
        // subclass set.
        Snackbar.make(findViewById(android.R.id.content), message, duration).show();
    }

    public void showOnboarding() {
        startActivity(new Intent(this, OnboardingActivity.class));
    }

    public void hideKeyboard() {
        // When nothing has focus, the decor view supplies a window token, so the call still
        // targets this window.
        View view = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 places no restriction, so the keyboard is hidden whether it was opened explicitly
        // or implicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public AudioControlView getAudioControlView() {
        // This is null when the layout has no audio_control_view or before ButterKnife.bind has
        // run.
        return audioControlView;
    }
}

/*
 * Base for the app's fragments: onCreate has the application's component inject a Datastore, and
 * the helpers pass constants, content, tablet checks, toolbar and status bar colors, pin state,
 * error dialogs and snackbars through to the host BaseActivity or to SafetyNetApplication. When
 * the fragment is detached, each helper does nothing or returns a default ("", null, false, or
 * true for isPinRequired), and most also check the host's type first. Each resume calls the host's
 * setPinEntered, and gotoHome restarts MainActivity and closes the current host.
 */
package org.draravo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import javax.inject.Inject;

import org.draravo.R;
import org.draravo.app.Datastore;
import org.draravo.app.SafetyNetApplication;
import org.draravo.models.AppModel;
import org.draravo.models.Section;
import org.draravo.ui.activity.BaseActivity;
import org.draravo.ui.activity.MainActivity;

public class BaseFragment extends Fragment {

    /**
     * Set by injectFragment in onCreate, so it is null before onCreate runs; subclasses read it
     * only after calling super.onCreate.
     */
    @Inject Datastore datastore;

    public BaseFragment() { }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((SafetyNetApplication)getActivity().getApplication()).getSafetyNetComponent().injectFragment(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setPinEntered();
    }

    // helpers
    public String getConstant(final String key) {
        if (getActivity() == null || !(getActivity() instanceof BaseActivity))
            return "";

        return ((BaseActivity)getActivity()).getConstant(key);
    }

    public AppModel getContent() {
        if (getActivity() == null || !(getActivity().getApplication() instanceof SafetyNetApplication))
            return null;

        return ((SafetyNetApplication)getActivity().getApplication()).getAppContent();
    }

    public boolean isTablet() {
        if (getActivity() == null || !(getActivity() instanceof BaseActivity))
            return false;

        return ((BaseActivity)getActivity()).isTablet();
    }

    public void setUiColors(Section section, boolean setStatusBar, boolean animated) {
        // Returns early without a section or with an empty MainColor; the status bar gets the
        // darker shade from getMainColorDark while the toolbar gets MainColor itself.
        if (getActivity() == null || !(getActivity() instanceof BaseActivity) || section == null || TextUtils.isEmpty(section.MainColor)) {
            return;
        }

        if (setStatusBar) {
            ((BaseActivity) getActivity()).setStatusBarColor(section.getMainColorDark(), animated);
        }
        ((BaseActivity)getActivity()).setToolbarColor(section.MainColor, animated);
    }

    public void setPinEntered() {
        if (getActivity() != null && getActivity() instanceof BaseActivity)
            ((BaseActivity)getActivity()).setPinEntered();
    }

    public boolean isPinRequired() {
        if (getActivity() != null && getActivity() instanceof BaseActivity)
            return ((BaseActivity)getActivity()).isPinRequired();
        // Without a BaseActivity host the pin counts as required, so callers fall back to the
        // locked state.
        return true;
    }

    public void showErrorDialog() {
        // Only detachment is checked here; the host is cast straight to BaseActivity, so these
        // three helpers expect that host type.
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity)getActivity()).showErrorDialog();
    }

    public void showErrorDialog(final String message) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity)getActivity()).showErrorDialog(message);
    }

    public void showSnackbar(final String message, final int duration) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity)getActivity()).showSnackbar(message, duration);
    }

    protected void gotoHome() {
        if (getActivity() == null) {
            return;
        }

        // reset main activity
        final Intent intent = new Intent(getActivity(), MainActivity.class);
        // CLEAR_TOP drops activities above an existing MainActivity; the transition override must
        // come right after startActivity to apply, and finish then closes the current host.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.pop_enter_right, R.anim.pop_exit_right);
        getActivity().finish();
    }
}

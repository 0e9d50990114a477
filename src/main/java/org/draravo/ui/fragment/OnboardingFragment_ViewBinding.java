/*
 * Connects the four onboarding views to the fragment's fields and nulls them on unbind. Every
 * lookup is required, and unbind may run only once.
 */
package org.draravo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.draravo.R;

public class OnboardingFragment_ViewBinding implements Unbinder {
  private OnboardingFragment target;

  @UiThread
  public OnboardingFragment_ViewBinding(OnboardingFragment target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException, naming the field, if the layout lacks the
    // id, so the fields are non-null once binding succeeds.
    target.containerView = Utils.findRequiredViewAsType(source, R.id.onboard_container, "field 'containerView'", LinearLayout.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.onboard_icon, "field 'iconView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.onboard_title, "field 'titleView'", TextView.class);
    target.msgView = Utils.findRequiredViewAsType(source, R.id.onboard_msg, "field 'msgView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnboardingFragment target = this.target;
    // A null target means the bindings were already cleared, so a second unbind throws instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerView = null;
    target.iconView = null;
    target.titleView = null;
    target.msgView = null;
  }
}

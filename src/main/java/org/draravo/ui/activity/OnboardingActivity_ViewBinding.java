/*
 * Connects OnboardingActivity's bound fields and click handlers to views under a given root view,
 * and tears that connection down again. The constructor looks up each required view by id and
 * stores it in the activity. It wraps the close and continue buttons in debouncing listeners that
 * call onCloseAppClicked and onContinueClick. unbind reverses this once: it clears the fields and
 * listeners, then delegates to the base binding.
 */
package org.draravo.ui.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.draravo.R;

public class OnboardingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OnboardingActivity target;

  private View btnCloseAppView;

  private View btnContinueView;

  @UiThread
  public OnboardingActivity_ViewBinding(OnboardingActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnboardingActivity_ViewBinding(final OnboardingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.onboardBtn0 = Utils.findRequiredViewAsType(source, R.id.onboard_btn_0, "field 'onboardBtn0'", ImageView.class);
    target.onboardBtn1 = Utils.findRequiredViewAsType(source, R.id.onboard_btn_1, "field 'onboardBtn1'", ImageView.class);
    target.onboardBtn2 = Utils.findRequiredViewAsType(source, R.id.onboard_btn_2, "field 'onboardBtn2'", ImageView.class);
    target.onboardBtn3 = Utils.findRequiredViewAsType(source, R.id.onboard_btn_3, "field 'onboardBtn3'", ImageView.class);
    // The close button is both a field and a click target, so it is found once, cast to TextView
    // for the field and also kept here for unbinding.
    view = Utils.findRequiredView(source, R.id.btn_close_app, "field 'btnCloseApp' and method 'onCloseAppClicked'");
    target.btnCloseApp = Utils.castView(view, R.id.btn_close_app, "field 'btnCloseApp'", TextView.class);
    btnCloseAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseAppClicked();
      }
    });
    target.btnContinueTextView = Utils.findRequiredViewAsType(source, R.id.btn_continue_text, "field 'btnContinueTextView'", TextView.class);
    target.btnContinueArrow = Utils.findRequiredViewAsType(source, R.id.btn_continue_arrow, "field 'btnContinueArrow'", ImageView.class);
    // btn_continue is only a click target; the text and arrow shown on it are bound as separate
    // fields above.
    view = Utils.findRequiredView(source, R.id.btn_continue, "method 'onContinueClick'");
    btnContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick();
      }
    });
  }

  @Override
  public void unbind() {
    OnboardingActivity target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.onboardBtn0 = null;
    target.onboardBtn1 = null;
    target.onboardBtn2 = null;
    target.onboardBtn3 = null;
    target.btnCloseApp = null;
    target.btnContinueTextView = null;
    target.btnContinueArrow = null;

    // Listeners are removed so the views no longer hold the activity through them.
    btnCloseAppView.setOnClickListener(null);
    btnCloseAppView = null;
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;

    super.unbind();
  }
}

/*
 * Connects a TabletNavigationFragment's seven view fields to an inflated layout and routes five
 * button clicks to its handler methods. Four of the clickable views are also stored as fields; the
 * overflow button is bound only for its click. Each clicked view is kept in a field of its own so
 * unbind can detach its listener. unbind nulls every field, detaches all five listeners, and
 * throws if it is called a second time.
 */
package org.draravo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.draravo.R;

public class TabletNavigationFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which marks the bindings as cleared.
   */
  private TabletNavigationFragment target;

  /**
   * Each of these five fields holds one view that has a click listener, so unbind can detach it
   * again.
   */
  private View view2131230972;

  private View view2131230960;

  private View view2131230986;

  private View view2131230966;

  private View view2131230974;

  @UiThread
  public TabletNavigationFragment_ViewBinding(final TabletNavigationFragment target, View source) {
    this.target = target;

    View view;
    // Every lookup here is required, so a layout missing any of these ids makes construction
    // throw.
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.tablet_nav_drawer_list_container, "field 'listContainer'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.tablet_nav_recycler_view, "field 'recyclerView'", RecyclerView.class);
    // A single lookup serves both the field and the click binding; castView then checks that the
    // view really is a TextView.
    view = Utils.findRequiredView(source, R.id.tablet_nav_find_my_way, "field 'btnShowMe' and method 'onBtnShowMeClick'");
    target.btnShowMe = Utils.castView(view, R.id.tablet_nav_find_my_way, "field 'btnShowMe'", TextView.class);
    view2131230972 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnShowMeClick();
      }
    });
    target.overflowContainer = Utils.findRequiredViewAsType(source, R.id.tablet_overflow_container, "field 'overflowContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tablet_app_intro_btn, "field 'appIntroBtn' and method 'onAppIntroClick'");
    target.appIntroBtn = Utils.castView(view, R.id.tablet_app_intro_btn, "field 'appIntroBtn'", TextView.class);
    view2131230960 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAppIntroClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tablet_toggle_text_size_btn, "field 'toggleTextSizeBtn' and method 'onToggleTextSizeClick'");
    target.toggleTextSizeBtn = Utils.castView(view, R.id.tablet_toggle_text_size_btn, "field 'toggleTextSizeBtn'", TextView.class);
    view2131230986 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleTextSizeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tablet_change_language_btn, "field 'changeLanguageBtn' and method 'onChangeLanguageClick'");
    target.changeLanguageBtn = Utils.castView(view, R.id.tablet_change_language_btn, "field 'changeLanguageBtn'", TextView.class);
    view2131230966 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeLanguageClick();
      }
    });
    // The overflow button gets only a click binding, with no field on the fragment, which is why
    // it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.tablet_nav_overflow_btn, "method 'onOverflowClick'");
    view2131230974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOverflowClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TabletNavigationFragment target = this.target;
    // Because the target is cleared first, a repeated unbind throws instead of detaching listeners
    // from views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listContainer = null;
    target.recyclerView = null;
    target.btnShowMe = null;
    target.overflowContainer = null;
    target.appIntroBtn = null;
    target.toggleTextSizeBtn = null;
    target.changeLanguageBtn = null;

    // Removing each listener drops the anonymous class's reference to the fragment.
    view2131230972.setOnClickListener(null);
    view2131230972 = null;
    view2131230960.setOnClickListener(null);
    view2131230960 = null;
    view2131230986.setOnClickListener(null);
    view2131230986 = null;
    view2131230966.setOnClickListener(null);
    view2131230966 = null;
    view2131230974.setOnClickListener(null);
    view2131230974 = null;
  }
}

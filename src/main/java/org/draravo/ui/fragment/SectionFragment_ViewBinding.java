/*
 * Connects a SectionFragment's view fields to the views in an inflated layout, and later clears
 * them. The constructor looks up eight tablet views as optional, so a field stays null when the
 * layout lacks that view. It looks up four version-panel views as required, so a missing one fails
 * at once. It also attaches a click listener that forwards to onRefreshClick. unbind may run once
 * after construction: it nulls every field it set and removes the listener, and a second call
 * throws.
 */
package org.draravo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.draravo.R;
import org.draravo.widget.WrapViewPager;

public class SectionFragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment whose fields get filled. unbind sets it to null, and that is how a
   * repeated unbind is detected.
   */
  private SectionFragment target;

  /**
   * This holds the refresh container that received the click listener, so unbind can remove the
   * listener later.
   */
  private View view2131230902;

  @UiThread
  public SectionFragment_ViewBinding(final SectionFragment target, View source) {
    this.target = target;

    View view;
    // An optional lookup yields null when the id is not in the layout, so code that uses these
    // tablet fields must handle null.
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tabletScrollView = Utils.findOptionalViewAsType(source, R.id.tablet_section_scroll_view, "field 'tabletScrollView'", NestedScrollView.class);
    target.tabletSectionHeaderImageContainer = Utils.findOptionalViewAsType(source, R.id.section_header_image_container, "field 'tabletSectionHeaderImageContainer'", FrameLayout.class);
    target.tabletSectionHeaderImageBg = Utils.findOptionalViewAsType(source, R.id.section_header_image_bg, "field 'tabletSectionHeaderImageBg'", ImageView.class);
    target.tabletSectionHeaderImageIcon = Utils.findOptionalViewAsType(source, R.id.section_header_image_icon, "field 'tabletSectionHeaderImageIcon'", ImageView.class);
    target.tabletSectionHeaderTitle = Utils.findOptionalViewAsType(source, R.id.section_header_title, "field 'tabletSectionHeaderTitle'", TextView.class);
    target.tabletTabLayout = Utils.findOptionalViewAsType(source, R.id.tablet_section_tab_layout, "field 'tabletTabLayout'", TabLayout.class);
    target.tabletViewPager = Utils.findOptionalViewAsType(source, R.id.tablet_section_view_pager, "field 'tabletViewPager'", WrapViewPager.class);
    // A required lookup throws when the view is missing, so every layout used with this fragment
    // must contain these four ids.
    target.versionContainer = Utils.findRequiredViewAsType(source, R.id.version_container, "field 'versionContainer'", FrameLayout.class);
    target.safetyVersion = Utils.findRequiredViewAsType(source, R.id.safety_version, "field 'safetyVersion'", TextView.class);
    target.safetyUpdated = Utils.findRequiredViewAsType(source, R.id.safety_updated, "field 'safetyUpdated'", TextView.class);
    target.refreshIcon = Utils.findRequiredViewAsType(source, R.id.safety_refresh_icon, "field 'refreshIcon'", ImageView.class);
    // The refresh container has no field of its own on the fragment; only its click is bound.
    view = Utils.findRequiredView(source, R.id.safety_refresh_container, "method 'onRefreshClick'");
    view2131230902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SectionFragment target = this.target;
    // Because the target is cleared before the fields are nulled, a second unbind throws instead
    // of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tabletScrollView = null;
    target.tabletSectionHeaderImageContainer = null;
    target.tabletSectionHeaderImageBg = null;
    target.tabletSectionHeaderImageIcon = null;
    target.tabletSectionHeaderTitle = null;
    target.tabletTabLayout = null;
    target.tabletViewPager = null;
    target.versionContainer = null;
    target.safetyVersion = null;
    target.safetyUpdated = null;
    target.refreshIcon = null;

    // Detaching the listener drops the anonymous class's reference to the fragment it captured.
    view2131230902.setOnClickListener(null);
    view2131230902 = null;
  }
}

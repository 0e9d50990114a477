/*
 * ButterKnife binding for MainActivity, layered on BaseActivity_ViewBinding. The super constructor
 * binds the toolbar and audio control first, and then the subclass fields are filled. Only the
 * search list is required. Phone-only and tablet-only views are optional, so whichever layout was
 * inflated leaves the other form's fields null. unbind clears everything it set, detaches the
 * close button's listener and then calls super. A second call therefore throws from this class's
 * own check before reaching the base one.
 */
package org.draravo.ui.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.draravo.R;

/**
 * Binds MainActivity's views. Only the search list is required; phone and tablet layouts each
 * leave the other one's views null. The close button's click is wired only when it exists.
 */
public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  /**
   * The close button is kept here only so that unbind can remove its click listener later; it
   * stays null on layouts without the button.
   */
  private View tabletCloseInsetBtnView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // In this group of lookups, a missing id on the current layout gives null; callers must check
    // for null before using any of these fields.
    target.tabletDrawerLayout = Utils.findOptionalViewAsType(source, R.id.tablet_drawer_layout, "field 'tabletDrawerLayout'", DrawerLayout.class);
    target.handheldContent = Utils.findOptionalViewAsType(source, R.id.handheld_content, "field 'handheldContent'", FrameLayout.class);
    target.tabletContentContainer = Utils.findOptionalViewAsType(source, R.id.tablet_content_container, "field 'tabletContentContainer'", FrameLayout.class);
    // This is the one required lookup, so any MainActivity layout without search_recycler_view
    // throws at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tabletInsetContainer = Utils.findOptionalViewAsType(source, R.id.tablet_inset_container, "field 'tabletInsetContainer'", FrameLayout.class);
    target.tabletSearchResultsContainer = Utils.findOptionalViewAsType(source, R.id.tablet_search_results_container, "field 'tabletSearchResultsContainer'", LinearLayout.class);
    target.tabletQuizContainer = Utils.findOptionalViewAsType(source, R.id.tablet_quiz_container, "field 'tabletQuizContainer'", FrameLayout.class);
    target.searchView = Utils.findOptionalViewAsType(source, R.id.tablet_search_view, "field 'searchView'", SearchView.class);
    target.tabletSearchViewContainer = Utils.findOptionalViewAsType(source, R.id.tablet_search_view_container, "field 'tabletSearchViewContainer'", FrameLayout.class);
    // The raw findViewById result is kept because the listener is attached to the View itself,
    // whatever its cast type.
    view = source.findViewById(R.id.tablet_close_inset_btn);
    // castView passes a missing button on as null and throws only if the view is not a TextView.
    target.tabletCloseInsetBtn = Utils.castView(view, R.id.tablet_close_inset_btn, "field 'tabletCloseInsetBtn'", TextView.class);
    if (view != null) {
      tabletCloseInsetBtnView = view;
      // DebouncingOnClickListener drops repeat taps that arrive before it re-enables itself on the
      // next main-thread pass, so one burst calls onCloseInsetClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCloseInsetClicked();
        }
      });
    }
    target.bottomNavTabs = Utils.findOptionalViewAsType(source, R.id.bottom_nav_tabs, "field 'bottomNavTabs'", TabLayout.class);
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appbarlayout, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // This activity-specific target is separate from the base binding's private target, and each
    // one guards its own unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabletDrawerLayout = null;
    target.handheldContent = null;
    target.tabletContentContainer = null;
    target.recyclerView = null;
    target.tabletInsetContainer = null;
    target.tabletSearchResultsContainer = null;
    target.tabletQuizContainer = null;
    target.searchView = null;
    target.tabletSearchViewContainer = null;
    target.tabletCloseInsetBtn = null;
    target.bottomNavTabs = null;
    target.appBarLayout = null;

    // Removing the listener also drops the anonymous class's reference to the activity.
    if (tabletCloseInsetBtnView != null) {
      tabletCloseInsetBtnView.setOnClickListener(null);
      tabletCloseInsetBtnView = null;
    }

    // Called last, so the base toolbar, title and audio control fields are cleared after the
    // subclass fields.
    super.unbind();
  }
}

/*
 * Connects a bookmark fragment's inflated layout to its view fields and sends taps on the explore
 * button to the fragment, then reverses all of this on unbind. The constructor looks up each id
 * inside the source view and writes the result straight into the fragment's fields. The explore
 * button view is also kept in this binding, so unbind can detach its listener after the target
 * reference is gone. Unbind may run only once; a second call throws.
 */
package org.draravo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.draravo.R;
import org.draravo.widget.WrapViewPager;

public class BookmarkFragment_ViewBinding implements Unbinder {
  private BookmarkFragment target;

  /**
   * Holds the explore button view only so that unbind can remove its click listener; it is never
   * read anywhere else.
   */
  private View view7f08003a;

  @UiThread
  public BookmarkFragment_ViewBinding(final BookmarkFragment target, View source) {
    this.target = target;

    // Optional lookups return null when the inflated layout has no view with that id, so any code
    // using these ten fields must be ready for null.
    target.handheldHeroImg = Utils.findOptionalViewAsType(source, R.id.bookmarks_hero_img, "field 'handheldHeroImg'", FrameLayout.class);
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tabletScrollView = Utils.findOptionalViewAsType(source, R.id.tablet_bookmark_scroll_view, "field 'tabletScrollView'", NestedScrollView.class);
    target.tabletSectionHeaderImageContainer = Utils.findOptionalViewAsType(source, R.id.section_header_image_container, "field 'tabletSectionHeaderImageContainer'", FrameLayout.class);
    target.tabletSectionHeaderImageBg = Utils.findOptionalViewAsType(source, R.id.section_header_image_bg, "field 'tabletSectionHeaderImageBg'", ImageView.class);
    target.tabletSectionHeaderImageIcon = Utils.findOptionalViewAsType(source, R.id.section_header_image_icon, "field 'tabletSectionHeaderImageIcon'", ImageView.class);
    target.tabletSectionHeaderTitle = Utils.findOptionalViewAsType(source, R.id.section_header_title, "field 'tabletSectionHeaderTitle'", TextView.class);
    target.tabletTabLayout = Utils.findOptionalViewAsType(source, R.id.tablet_bookmark_tab_layout, "field 'tabletTabLayout'", TabLayout.class);
    target.tabletViewPager = Utils.findOptionalViewAsType(source, R.id.tablet_bookmark_view_pager, "field 'tabletViewPager'", WrapViewPager.class);
    target.tabletBookmarkHack = Utils.findOptionalViewAsType(source, R.id.tablet_bookmark_hack, "field 'tabletBookmarkHack'", ImageView.class);
    // Required lookups throw IllegalStateException, naming the field, when the id is absent from
    // the layout, so these fields are never null after construction.
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.bookmarks_empty, "field 'emptyView'", LinearLayout.class);
    target.bookmarksEmptyMsg = Utils.findRequiredViewAsType(source, R.id.bookmarks_empty_msg, "field 'bookmarksEmptyMsg'", TextView.class);
    target.exploreContainer = Utils.findRequiredViewAsType(source, R.id.explore_container, "field 'exploreContainer'", LinearLayout.class);
    View view;
    // The button is fetched as a plain View first so that the same reference can be cast into the
    // field, stored for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.btn_explore, "field 'btnExplore' and method 'onExploreClicked'");
    target.btnExplore = Utils.castView(view, R.id.btn_explore, "field 'btnExplore'", TextView.class);
    view7f08003a = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled, so a double tap calls onExploreClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // This uses the final constructor parameter rather than this.target, so the listener still
        // points at the fragment even after unbind clears the field; removing the listener in
        // unbind is what stops these calls.
        target.onExploreClicked();
      }
    });
    target.pinContainer = Utils.findRequiredViewAsType(source, R.id.bookmark_pin_container, "field 'pinContainer'", LinearLayout.class);
    target.pinDescription = Utils.findRequiredViewAsType(source, R.id.pin_description, "field 'pinDescription'", TextView.class);
    target.pinTitleView = Utils.findRequiredViewAsType(source, R.id.pin_title, "field 'pinTitleView'", TextView.class);
    target.pinMsgView = Utils.findRequiredViewAsType(source, R.id.pin_msg, "field 'pinMsgView'", TextView.class);
    target.pinEntry = Utils.findRequiredViewAsType(source, R.id.bookmark_pin_entry, "field 'pinEntry'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookmarkFragment target = this.target;
    // A null target means unbind has already run, so a second call fails here rather than clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy keeps the fragment reachable for the clearing below, while the field is reset
    // at once.
    this.target = null;

    target.handheldHeroImg = null;
    target.recyclerView = null;
    target.tabletScrollView = null;
    target.tabletSectionHeaderImageContainer = null;
    target.tabletSectionHeaderImageBg = null;
    target.tabletSectionHeaderImageIcon = null;
    target.tabletSectionHeaderTitle = null;
    target.tabletTabLayout = null;
    target.tabletViewPager = null;
    target.tabletBookmarkHack = null;
    target.emptyView = null;
    target.bookmarksEmptyMsg = null;
    target.exploreContainer = null;
    target.btnExplore = null;
    target.pinContainer = null;
    target.pinDescription = null;
    target.pinTitleView = null;
    target.pinMsgView = null;
    target.pinEntry = null;

    // Detaching the listener stops the button from keeping the anonymous listener alive, and with
    // it the fragment.
    view7f08003a.setOnClickListener(null);
    view7f08003a = null;
  }
}

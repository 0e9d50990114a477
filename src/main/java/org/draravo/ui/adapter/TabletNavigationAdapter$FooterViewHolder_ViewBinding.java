/*
 * Looks up the five views of a footer row by id inside the inflated row view and stores them in
 * the holder's package-private fields, then clears those fields again on unbind. The holder then
 * only needs its field references.
 */
package org.draravo.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.draravo.R;

public class TabletNavigationAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private TabletNavigationAdapter.FooterViewHolder target;

  @UiThread
  public TabletNavigationAdapter$FooterViewHolder_ViewBinding(TabletNavigationAdapter.FooterViewHolder target,
      View source) {
    // The holder is kept so that unbind can later reach the same fields it filled here.
    this.target = target;

    // Each lookup fails with an exception naming the field if source lacks the id or the view has
    // another class, so a layout change surfaces here at construction.
    target.navItemImage = Utils.findRequiredViewAsType(source, R.id.nav_item_image, "field 'navItemImage'", ImageView.class);
    target.itemContainer = Utils.findRequiredViewAsType(source, R.id.tablet_nav_item_container, "field 'itemContainer'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.iconContainer = Utils.findRequiredViewAsType(source, R.id.icon_container, "field 'iconContainer'", FrameLayout.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabletNavigationAdapter.FooterViewHolder target = this.target;
    // A second unbind throws instead of passing silently. The target is cleared before the fields
    // so the binding no longer holds the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navItemImage = null;
    target.itemContainer = null;
    target.titleView = null;
    target.iconContainer = null;
    target.iconView = null;
  }
}

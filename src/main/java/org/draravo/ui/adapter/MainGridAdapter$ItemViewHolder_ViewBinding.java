/*
 * Connects an ItemViewHolder of MainGridAdapter to its row layout: the constructor looks up the
 * container, icon and title views in the given source view by id and stores them, typed, in the
 * holder's fields, and unbind clears them again. The holder reference is dropped before its fields
 * are nulled, so a second unbind call throws rather than clearing twice.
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

public class MainGridAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private MainGridAdapter.ItemViewHolder target;

  @UiThread
  public MainGridAdapter$ItemViewHolder_ViewBinding(MainGridAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.itemContainer = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'itemContainer'", FrameLayout.class);
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemIcon'", ImageView.class);
    target.itemTitleView = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainGridAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemContainer = null;
    target.itemIcon = null;
    target.itemTitleView = null;
  }
}

/*
 * Connects a PageComponentsAdapter.ComponentViewHolder to the component row layout. The
 * constructor finds each of the nine views in the source view by id and stores it in the holder,
 * checked against the field's type where one is given. Every lookup is required, so a layout
 * missing any of these ids fails at binding time with the field's name in the message, not later
 * with a null field. unbind nulls the stored target first and then every bound field, so calling
 * it twice throws IllegalStateException.
 */
package org.draravo.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.draravo.R;

public class PageComponentsAdapter$ComponentViewHolder_ViewBinding implements Unbinder {
  private PageComponentsAdapter.ComponentViewHolder target;

  @UiThread
  public PageComponentsAdapter$ComponentViewHolder_ViewBinding(
      PageComponentsAdapter.ComponentViewHolder target, View source) {
    this.target = target;

    target.titleContainer = Utils.findRequiredViewAsType(source, R.id.component_title_container, "field 'titleContainer'", LinearLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.component_title, "field 'titleView'", TextView.class);
    target.audioToggle = Utils.findRequiredViewAsType(source, R.id.component_audio_toggle, "field 'audioToggle'", ImageView.class);
    target.toggleBg = Utils.findRequiredViewAsType(source, R.id.component_toggle_icon_bg, "field 'toggleBg'", ImageView.class);
    target.toggleIcon = Utils.findRequiredViewAsType(source, R.id.component_toggle_icon, "field 'toggleIcon'", ImageView.class);
    // hrLine is kept as a plain View, so no type check is made for it.
    target.hrLine = Utils.findRequiredView(source, R.id.component_title_hr, "field 'hrLine'");
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.component_content_container, "field 'contentContainer'", LinearLayout.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.component_desc, "field 'descView'", TextView.class);
    target.itemListContainer = Utils.findRequiredViewAsType(source, R.id.component_item_list_container, "field 'itemListContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PageComponentsAdapter.ComponentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleContainer = null;
    target.titleView = null;
    target.audioToggle = null;
    target.toggleBg = null;
    target.toggleIcon = null;
    target.hrLine = null;
    target.contentContainer = null;
    target.descView = null;
    target.itemListContainer = null;
  }
}

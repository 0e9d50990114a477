/*
 * Connects a PageComponentsAdapter.HeaderViewHolder to the page header layout, finding each view
 * in the source view by id and storing it in the holder; unbind clears the holder reference first,
 * then the fields, so a second call throws IllegalStateException.
 */
package org.draravo.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.draravo.R;

public class PageComponentsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private PageComponentsAdapter.HeaderViewHolder target;

  @UiThread
  public PageComponentsAdapter$HeaderViewHolder_ViewBinding(
      PageComponentsAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // The image container and the emergency header are optional lookups: a layout without these
    // ids leaves the fields null, which is why HeaderViewHolder.bind null-checks both, while the
    // image, description and audio icon must exist.
    target.tabletImageContainer = Utils.findOptionalViewAsType(source, R.id.section_header_image_container, "field 'tabletImageContainer'", FrameLayout.class);
    target.sectionHeaderImage = Utils.findRequiredViewAsType(source, R.id.section_header_image_bg, "field 'sectionHeaderImage'", ImageView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
    target.audioToggleBtn = Utils.findRequiredViewAsType(source, R.id.audio_toggle_icon, "field 'audioToggleBtn'", ImageView.class);
    target.emergencyHeader = Utils.findOptionalViewAsType(source, R.id.section_911_header, "field 'emergencyHeader'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PageComponentsAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabletImageContainer = null;
    target.sectionHeaderImage = null;
    target.descriptionView = null;
    target.audioToggleBtn = null;
    target.emergencyHeader = null;
  }
}

/*
 * Ties a section header holder's view fields to the views with matching ids under the given root
 * view. Each lookup uses Utils.findRequiredViewAsType. A layout that lacks one of these ids, or
 * has a different view class under it, stops construction with an error naming the field. unbind
 * drops every bound field and the stored holder. A repeated call throws IllegalStateException.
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

public class SectionPagesAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind; a null value means the views were
   * already released.
   */
  private SectionPagesAdapter.HeaderViewHolder target;

  @UiThread
  public SectionPagesAdapter$HeaderViewHolder_ViewBinding(SectionPagesAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.sectionHeaderContainer = Utils.findRequiredViewAsType(source, R.id.section_header_image_container, "field 'sectionHeaderContainer'", FrameLayout.class);
    target.sectionHeaderImageBg = Utils.findRequiredViewAsType(source, R.id.section_header_image_bg, "field 'sectionHeaderImageBg'", ImageView.class);
    target.sectionHeaderImageIcon = Utils.findRequiredViewAsType(source, R.id.section_header_image_icon, "field 'sectionHeaderImageIcon'", ImageView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
    target.audioToggleBtn = Utils.findRequiredViewAsType(source, R.id.audio_toggle_icon, "field 'audioToggleBtn'", ImageView.class);
    target.emergencyHeader = Utils.findRequiredViewAsType(source, R.id.section_911_header, "field 'emergencyHeader'", LinearLayout.class);
    target.emergencyTitleView = Utils.findRequiredViewAsType(source, R.id.emergency_title, "field 'emergencyTitleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SectionPagesAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind is caught by the null check above.
    this.target = null;

    target.sectionHeaderContainer = null;
    target.sectionHeaderImageBg = null;
    target.sectionHeaderImageIcon = null;
    target.descriptionView = null;
    target.audioToggleBtn = null;
    target.emergencyHeader = null;
    target.emergencyTitleView = null;
  }
}

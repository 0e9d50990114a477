/*
 * Connects a BoxTitleViewHolder's view fields to children of its row layout by id, and later
 * releases them. The constructor looks up each child with Utils.findRequiredViewAsType, which
 * fails with the quoted field name if a view is missing or of another type. unbind clears the
 * holder's fields and this object's reference, so it can succeed only once.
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

public class SectionPagesAdapter$BoxTitleViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled; set to null by unbind, which marks this binding as released.
   */
  private SectionPagesAdapter.BoxTitleViewHolder target;

  @UiThread
  public SectionPagesAdapter$BoxTitleViewHolder_ViewBinding(SectionPagesAdapter.BoxTitleViewHolder target, View source) {
    this.target = target;

    target.bgContainer = Utils.findRequiredViewAsType(source, R.id.bg_container, "field 'bgContainer'", FrameLayout.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.iconBgView = Utils.findRequiredViewAsType(source, R.id.icon_bg, "field 'iconBgView'", ImageView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SectionPagesAdapter.BoxTitleViewHolder target = this.target;
    // A second unbind ends here, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgContainer = null;
    target.mainContainer = null;
    target.titleView = null;
    target.iconBgView = null;
    target.iconView = null;
  }
}

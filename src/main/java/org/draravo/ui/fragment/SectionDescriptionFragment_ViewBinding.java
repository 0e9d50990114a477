/*
 * Binds the description text view and the audio toggle icon of SectionDescriptionFragment, and
 * routes clicks on the icon to onToggleAudioClick. unbind clears both fields and removes the click
 * listener, once only.
 */
package org.draravo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.draravo.R;

public class SectionDescriptionFragment_ViewBinding implements Unbinder {
  private SectionDescriptionFragment target;

  /**
   * Holds the clicked view so unbind can remove its listener after the field on the fragment is
   * cleared.
   */
  private View view2131230961;

  @UiThread
  public SectionDescriptionFragment_ViewBinding(final SectionDescriptionFragment target,
      View source) {
    this.target = target;

    View view;
    target.descView = Utils.findRequiredViewAsType(source, R.id.tablet_section_description, "field 'descView'", TextView.class);
    // Throws when the id is absent. The message names both the field and the click method that
    // depend on this view.
    view = Utils.findRequiredView(source, R.id.tablet_audio_toggle_icon, "field 'tabletAudioToggleIcon' and method 'onToggleAudioClick'");
    // castView throws if the found view is not an ImageView.
    target.tabletAudioToggleIcon = Utils.castView(view, R.id.tablet_audio_toggle_icon, "field 'tabletAudioToggleIcon'", ImageView.class);
    view2131230961 = view;
    // The debouncing listener ignores further clicks until the current one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleAudioClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SectionDescriptionFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descView = null;
    target.tabletAudioToggleIcon = null;

    // Removing the listener drops its reference to the fragment, which the anonymous class
    // captures.
    view2131230961.setOnClickListener(null);
    view2131230961 = null;
  }
}

/*
 * Binds VideoActivity's surfaceView field to the surface_view view and routes debounced clicks on
 * it to onSurfaceViewClick. unbind may run only once: it clears the field and the click listener,
 * then calls the base unbind; a second call throws.
 */
package org.draravo.ui.activity;

import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.draravo.R;

public class VideoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private VideoActivity target;

  private View surfaceViewView;

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoActivity_ViewBinding(final VideoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The lookup fails if the layout has no surface_view; the found view is also kept in
    // surfaceViewView so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.surface_view, "field 'surfaceView' and method 'onSurfaceViewClick'");
    target.surfaceView = Utils.castView(view, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
    surfaceViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSurfaceViewClick();
      }
    });
  }

  @Override
  public void unbind() {
    VideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceView = null;

    surfaceViewView.setOnClickListener(null);
    surfaceViewView = null;

    super.unbind();
  }
}

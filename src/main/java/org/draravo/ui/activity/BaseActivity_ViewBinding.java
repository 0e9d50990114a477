/*
 * ButterKnife binding for BaseActivity. It fills the toolbar, title and audio control fields from
 * a view tree, and unbind sets them back to null so that the activity stops holding those views.
 */
package org.draravo.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.draravo.R;
import org.draravo.widget.AudioControlView;

/**
 * Binds BaseActivity's optional views. A layout without one of them leaves that field null.
 */
public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    // With no source given, the whole window's decor view is searched, so this must run after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // The lookup is optional, so a missing id gives null rather than an exception; only a view of
    // the wrong class throws.
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findOptionalViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.audioControlView = Utils.findOptionalViewAsType(source, R.id.audio_control_view, "field 'audioControlView'", AudioControlView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so the check above also catches a repeated call on a
    // subclass binding that calls super.
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.audioControlView = null;
  }
}

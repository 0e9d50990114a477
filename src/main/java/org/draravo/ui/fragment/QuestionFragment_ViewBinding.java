/*
 * Binds QuestionFragment's five view fields to views found by id in the inflated layout, and sets
 * them back to null on unbind. The constructor fills the fields and unbind clears them, once only.
 */
package org.draravo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.draravo.R;

public class QuestionFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; set to null on unbind to detect a second call.
   */
  private QuestionFragment target;

  @UiThread
  public QuestionFragment_ViewBinding(QuestionFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another type. The quoted text names
    // the field in that error.
    target.startContainer = Utils.findRequiredViewAsType(source, R.id.questions_start_container, "field 'startContainer'", LinearLayout.class);
    target.startTitleView = Utils.findRequiredViewAsType(source, R.id.questions_start_title, "field 'startTitleView'", TextView.class);
    target.startMsgView = Utils.findRequiredViewAsType(source, R.id.questions_start_msg, "field 'startMsgView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.answersFooter = Utils.findRequiredViewAsType(source, R.id.answers_footer, "field 'answersFooter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the fragment outlive its view hierarchy without holding
    // it.
    target.startContainer = null;
    target.startTitleView = null;
    target.startMsgView = null;
    target.recyclerView = null;
    target.answersFooter = null;
  }
}

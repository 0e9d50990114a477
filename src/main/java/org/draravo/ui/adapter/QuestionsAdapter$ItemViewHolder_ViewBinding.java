/*
 * Puts the title and the two arrow images of a question or answer row into an ItemViewHolder's
 * fields, and later clears them again. The two arrow images may be missing from the layout, but
 * the title must be there. unbind can run only once per binding.
 */
package org.draravo.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.draravo.R;

public class QuestionsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private QuestionsAdapter.ItemViewHolder target;

  @UiThread
  public QuestionsAdapter$ItemViewHolder_ViewBinding(QuestionsAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // When the inflated layout has no view with this id, the field stays null. That is why
    // ItemViewHolder null-checks both arrow fields before tinting them.
    target.arrowBg = Utils.findOptionalViewAsType(source, R.id.question_answer_icon_bg, "field 'arrowBg'", ImageView.class);
    target.arrowIcon = Utils.findOptionalViewAsType(source, R.id.question_answer_arrow_icon, "field 'arrowIcon'", ImageView.class);
    // The title lookup is required, so every row layout (question, answer and spacer) must contain
    // question_answer_title or this lookup throws.
    target.title = Utils.findRequiredViewAsType(source, R.id.question_answer_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionsAdapter.ItemViewHolder target = this.target;
    // target is nulled on the first call, so any second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.arrowBg = null;
    target.arrowIcon = null;
    target.title = null;
  }
}

/*
 * Puts the title, arrow background and arrow icon of a search-result row into a
 * SearchResultHolder's fields, and later clears them again. All three lookups are required, so a
 * layout missing any of these ids makes the constructor throw. unbind may be called only once.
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

public class SearchResultAdapter$SearchResultHolder_ViewBinding implements Unbinder {
  private SearchResultAdapter.SearchResultHolder target;

  @UiThread
  public SearchResultAdapter$SearchResultHolder_ViewBinding(SearchResultAdapter.SearchResultHolder target,
      View source) {
    this.target = target;

    // All three views must exist in item_search_result; unlike the question rows, none of them is
    // optional here.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.search_result_title, "field 'titleView'", TextView.class);
    target.arrowBg = Utils.findRequiredViewAsType(source, R.id.search_result_arrow_bg, "field 'arrowBg'", ImageView.class);
    target.arrowIcon = Utils.findRequiredViewAsType(source, R.id.search_result_arrow, "field 'arrowIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultAdapter.SearchResultHolder target = this.target;
    // target is nulled on the first call, so any repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.arrowBg = null;
    target.arrowIcon = null;
  }
}

/*
 * Connects PdfViewFragment's pdfView field to the pdf_view view in the inflated layout and clears
 * that field again on unbind.
 */
package org.draravo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.joanzapata.pdfview.PDFView;

import org.draravo.R;

public class PdfViewFragment_ViewBinding implements Unbinder {
  private PdfViewFragment target;

  @UiThread
  public PdfViewFragment_ViewBinding(PdfViewFragment target, View source) {
    this.target = target;

    // Throws if the layout has no pdf_view view or it is not a PDFView.
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdf_view, "field 'pdfView'", PDFView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PdfViewFragment target = this.target;
    // Unbinding is allowed once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;
  }
}

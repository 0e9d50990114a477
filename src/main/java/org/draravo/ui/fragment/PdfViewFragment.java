/*
 * Downloads a PDF from a URL into the app's files directory and displays it in a PDFView,
 * optionally tinting the toolbar and status bar with a section color. getExtras builds the
 * arguments, onCreate reads them back, onCreateView binds views and applies the color, and
 * onViewCreated starts the download whose callback loads the file.
 */
package org.draravo.ui.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.joanzapata.pdfview.PDFView;
import com.koushikdutta.ion.Ion;

import java.io.File;

import org.draravo.R;
import org.draravo.ui.activity.BaseActivity;
import org.draravo.utils.ViewUtils;

public class PdfViewFragment extends BaseFragment {
	private static final String EXTRA_URL = "PdfView:Url";
	private static final String EXTRA_MAIN_COLOR = "PdfView:MainColor";
	private static final String EXTRA_SUB_COLOR = "PdfView:SubColor";

	public static Bundle getExtras(String url, String mainColor, String subColor) {
		final Bundle b = new Bundle();
		b.putString(EXTRA_URL, url);
		// Colors are stored only when non-empty, so onCreate reads null for a missing color.
		if (!TextUtils.isEmpty(mainColor)) {
			b.putString(EXTRA_MAIN_COLOR, mainColor);
		}
		if (!TextUtils.isEmpty(subColor)) {
			b.putString(EXTRA_SUB_COLOR, subColor);
		}
		return b;
	}

	@BindView(R.id.pdf_view)
	PDFView pdfView;

	String url;
	String fileName;
	String mainColor;
	String subColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments must be set from getExtras; without them getArguments returns null and the
		// reads below throw.
		final Bundle b = getArguments();
		url = b.getString(EXTRA_URL);
		mainColor = b.getString(EXTRA_MAIN_COLOR, null);
		subColor = b.getString(EXTRA_SUB_COLOR, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_pdf_view, container, false);
		ButterKnife.bind(this, v);

		// The status bar gets the main color darkened through ViewUtils.darkenColor with a factor
		// of 0.8.
		if (!TextUtils.isEmpty(mainColor)) {
			((BaseActivity) getActivity()).setToolbarColor(mainColor, false);
			((BaseActivity) getActivity()).setStatusBarColor(ViewUtils.darkenColor(Color.parseColor(mainColor), 0.8f), false);
		}

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (!TextUtils.isEmpty(url)) {
			// The file is named by the URL's last path segment, so two URLs ending in the same
			// name write to the same file.
			fileName = Uri.parse(url).getLastPathSegment();
			File cached = new File(getActivity().getFilesDir(), fileName);
			Ion.with(getActivity())
					.load(url)
					.write(cached)
					.setCallback((e, cachedFile) -> {
						// Ion reports either a failure, shown as an error dialog, or the written
						// file, which is then displayed.
						if (e != null) {
							showErrorDialog(getConstant("ErrPdfLoad"));
						} else {
							loadPdfView(cachedFile);
						}
					});
		}
	}

	private void loadPdfView(File file) {
		pdfView.fromFile(file).load();
	}
}

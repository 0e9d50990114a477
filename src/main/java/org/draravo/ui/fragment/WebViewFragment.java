/*
 * Shows a url in a WebView with a progress bar, and colours the host's toolbar and status bar.
 * Callers build the arguments with getExtras, and onCreate reads them back. onCreateView binds the
 * views, applies the colours, enables JavaScript and installs the client. onViewCreated sends a
 * PDF url through the Google Docs viewer and starts the load. A counter in the client keeps the
 * progress bar visible until the pages in flight have finished.
 */
package org.draravo.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.draravo.R;
import org.draravo.ui.activity.BaseActivity;
import org.draravo.utils.ViewUtils;

public class WebViewFragment extends BaseFragment {

    /**
     * These are the argument keys that getExtras writes and onCreate reads.
     */
    private static final String EXTRA_URL = "WebView:Url";
    private static final String EXTRA_MAIN_COLOR = "WebView:MainColor";
    private static final String EXTRA_SUB_COLOR = "WebView:SubColor";

    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.web_view_progress)
    ProgressBar progressBar;

    String url;
    String mainColor;
    String subColor;

    /**
     * The url is always stored, even when it is null. An empty colour is left out, so onCreate
     * reads null for it.
     */
    public static Bundle getExtras(String url, String mainColor, String subColor) {
        Bundle bundle = new Bundle();

        bundle.putString(EXTRA_URL, url);
        if (!TextUtils.isEmpty(mainColor)) bundle.putString(EXTRA_MAIN_COLOR, mainColor);
        if (!TextUtils.isEmpty(subColor)) bundle.putString(EXTRA_SUB_COLOR, subColor);

        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This needs arguments to be set, normally from getExtras; without them getArguments
        // returns null and the next line throws.
        Bundle bundle = getArguments();
        url = bundle.getString(EXTRA_URL);
        mainColor = bundle.getString(EXTRA_MAIN_COLOR, null);
        subColor = bundle.getString(EXTRA_SUB_COLOR, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_webview, container, false);
        ButterKnife.bind(this, view);

        // On a phone with a main colour, the toolbar takes that colour and the status bar takes it
        // darkened by a factor of 0.8. On a tablet both bars get fixed resource colours. On a
        // phone without a colour neither bar changes. Each branch casts the host to BaseActivity.
        if (!TextUtils.isEmpty(mainColor) && !isTablet()) {
            ((BaseActivity) getActivity()).setToolbarColor(mainColor, false);
            ((BaseActivity) getActivity()).setStatusBarColor(
                    ViewUtils.darkenColor(Color.parseColor(mainColor), 0.8f), false);

        } else if (isTablet()) {
            ((BaseActivity) getActivity()).setToolbarColor(
                    ContextCompat.getColor(getActivity(), R.color.colorTabletToolbar), false);
            ((BaseActivity) getActivity()).setStatusBarColor(
                    ContextCompat.getColor(getActivity(), R.color.colorTabletStatus), false);

        }

        webView.getSettings().setJavaScriptEnabled(true);
        setupWebViewClient();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If PDF, load in Google Docs viewer
        if (!TextUtils.isEmpty(url)) {
            // Any url ending in "pdf", in any case, opens in the Google Docs viewer with the
            // original url encoded as its url parameter.
            if (url.toLowerCase().endsWith("pdf")) {
                url = "http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url);
            }

            // The progress bar is shown only when a load starts; with an empty url nothing is
            // loaded and the bar keeps its layout default.
            progressBar.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
    }


    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            // This counts the page loads that are still in flight. The progress bar hides when it
            // falls back to zero.
            private int running = 0;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true keeps navigation inside this WebView, which loads the new url
                // itself, and the load is counted as in flight.
                running++;
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                // The first page starts from loadUrl and never passes through
                // shouldOverrideUrlLoading, so the count is raised to 1 here. For example: 0
                // becomes 1 on start and 0 on finish, which hides the bar. After a link click the
                // count goes 0, then 1, stays 1 on start, and ends at 0.
                running = Math.max(running, 1);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                if(--running == 0)
                    progressBar.setVisibility(View.GONE);
            }
        });
    }
}

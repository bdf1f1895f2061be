/*
 * WebViewClient that keeps a progress bar visible from construction until a page finishes and
 * routes link clicks through handleUri. Both shouldOverrideUrlLoading overloads delegate to it:
 * the string form on older Android and the request form on API 24 and later. externalLoad starts
 * false and nothing here changes it, so handleUri returns false and the WebView loads every link
 * itself.
 */
package com.minomex.www.carchat.Utils;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class WebviewClient extends WebViewClient {

    private boolean externalLoad;
    private ProgressBar progressBar;

    public WebviewClient(ProgressBar progressBar) {

        this.progressBar = progressBar;
        progressBar.setVisibility(View.VISIBLE);
        externalLoad = false;

    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUri(Uri.parse(url));
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUri(request.getUrl());
    }

    private boolean handleUri(final Uri uri) {

        final String host = uri.getHost();
        final String scheme = uri.getScheme();

        if (externalLoad) {

            // Hands the URI to whichever activity handles ACTION_VIEW, started from the progress
            // bar's context; returning true stops the WebView from loading it.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            progressBar.getContext().startActivity(intent);
            return true;

        } else {
            return false;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Hides the bar on every finished page; this class never shows it again, so later
        // navigations run without it.
        progressBar.setVisibility(View.GONE);
    }
}

/*
 * Shows a page in a CPWebView under a CPActionBar. The title, url and rotateBack come from a
 * constructor. onSaveInstanceState stores them under the keys url, title and ratate, and they are
 * read back in onCreate and again in onViewStateRestored. After restore, the title is set on the
 * action bar and the url load is posted through LoadUrlRunnable; WebBackClickListener reads
 * rotateBack to choose how to leave.
 */
package com.talrinor.wepay.kuang.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrinor.wepay.R;
import com.talrinor.wepay.fragment.BaseFragment;
import com.talrinor.wepay.util.TextStyler;
import com.talrinor.wepay.widget.CPActionBar;
import com.talrinor.wepay.widget.CPWebView;

public final class WebViewFragment extends BaseFragment {
    private CPActionBar actionBar = null;
    boolean rotateBack = false;
    private SpannableString title = null;
    String url = null;
    CPWebView webView;

    /**
     * Wraps a plain title and always uses the normal back path.
     */
    public WebViewFragment(String str, String str2) {
        this.title = new SpannableString(str);
        this.url = str2;
        this.rotateBack = false;
    }

    public WebViewFragment(SpannableString spannableString, String url, boolean rotateBack) {
        this.title = spannableString;
        this.url = url;
        this.rotateBack = rotateBack;
    }

    /**
     * Leaves title and url null and rotateBack false. An instance made this way shows nothing
     * until saved state fills these fields.
     */
    public WebViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.url = savedInstanceState.getString("url");
            // The title was saved as plain text, so the restored title is that text passed through
            // TextStyler.style; spans from the original SpannableString do not carry over.
            this.title = TextStyler.style(savedInstanceState.getString("title"));
            this.rotateBack = savedInstanceState.getBoolean("ratate");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wepay_fragment_web, container, false);
        this.actionBar = (CPActionBar) view.findViewById(R.id.bar_title);
        this.actionBar.setBackClickListener(new WebBackClickListener(this));
        this.webView = (CPWebView) view.findViewById(R.id.webview);
        return view;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putString("url", this.url);
        // title must be non-null here, because toString is called on it.
        outState.putString("title", this.title.toString());
        outState.putBoolean("ratate", this.rotateBack);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            this.url = savedInstanceState.getString("url");
            this.title = TextStyler.style(savedInstanceState.getString("title"));
            this.rotateBack = savedInstanceState.getBoolean("ratate");
        }
        // The null checks skip setting the title and loading the page when no value was supplied.
        if (this.title != null) {
            this.actionBar.setTitleText(this.title);
        }
        if (this.url != null) {
            // The load is posted to run 200 ms later rather than straight away, and
            // LoadUrlRunnable reads url when it runs.
            this.webView.postDelayed(new LoadUrlRunnable(this), 200);
        }
    }
}

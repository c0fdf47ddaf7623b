/*
 * Shows a fixed trip-planning web page inside an embedded WebView with JavaScript turned on,
 * loaded each time the view is created.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vallelia.petromarketing.R;

public class PlanYourTripFragment extends BaseLoadingFragment {

    private WebView webView =null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.plan_your_trip, container, false);
        webView = (WebView) v.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links loading inside this WebView instead of
        // handing them to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://tripplanner.example/planyourtrip");
        return v;
    }
}

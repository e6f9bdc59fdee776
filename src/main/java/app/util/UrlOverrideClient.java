/*
 * Decides how a WebView loads each navigation URL, keeping ordinary pages inside the view and
 * sending certain app schemes to an external activity.
 */
package app.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a Referer to the WeChat Pay check page and hands weixin, alipays, mailto and tel links to other apps.
 */
public final class UrlOverrideClient extends WebViewClient {


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Matching is a case-sensitive substring test, so these strings may appear anywhere in the
        // URL, not only as its prefix.
        if (StringsKt.contains(url,
                "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?", false)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", "https://www.sdkserver.example:447");
            view.loadUrl(url, headers);
            return true;
        } else if (!StringsKt.contains(url, "weixin://", false) && !StringsKt.contains(url,
                "alipays://", false) && !StringsKt.contains(url, "mailto://", false) && !StringsKt.contains(url,
                "tel://", false)) {
            view.loadUrl(url);
            return true;
        } else {
            // If no installed app handles the URL, the exception is logged, and returning true
            // still stops the WebView from loading it.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();

            }
            return true;
        }
    }
}

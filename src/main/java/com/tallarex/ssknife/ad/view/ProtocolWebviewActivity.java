/*
 * Displays, in a WebView, the page whose URL arrives in the "url" extra. The title is chosen by
 * comparing that URL with the two agreement links that ProtocolDialog uses. A back icon finishes
 * the activity.
 */
package com.tallarex.ssknife.ad.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallarex.ssknife.magnifier.R;

public class ProtocolWebviewActivity extends Activity {

    private WebView webView;
    private ImageView ic_back;
    private TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);

        ic_back = (ImageView) findViewById(R.id.ic_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        webView = (WebView) findViewById(R.id.webview);

        String URL = getIntent().getStringExtra("url");

        // The comparison is an exact string match, and any other URL gets the third, feedback
        // title. The extra must be present, because equals is called on it.
        if (URL.equals("http://notice.example/member-notice.html")) {
            txt_title.setText("隐私政策");
        } else if (URL.equals("http://notice.example/user-notice.html")) {
            txt_title.setText("用户协议");
        } else {
            txt_title.setText("意见反馈");
        }

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(URL);

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

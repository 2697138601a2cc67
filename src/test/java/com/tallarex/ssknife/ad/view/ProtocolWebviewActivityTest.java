package com.tallarex.ssknife.ad.view;

import android.content.Intent;
import android.widget.TextView;

import com.tallarex.ssknife.AppRunner;
import com.tallarex.ssknife.magnifier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class ProtocolWebviewActivityTest {

    private ProtocolWebviewActivity open(String url) {
        Intent intent = new Intent().putExtra("url", url);
        return Robolectric.buildActivity(ProtocolWebviewActivity.class, intent).setup().get();
    }

    private String title(ProtocolWebviewActivity activity) {
        return ((TextView) activity.findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void titleFollowsTheUrlAndTheWebViewLoadsIt() {
        ProtocolWebviewActivity privacy = open("http://notice.example/member-notice.html");
        assertEquals("隐私政策", title(privacy));
        assertEquals("http://notice.example/member-notice.html",
                shadowOf((android.webkit.WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("用户协议", title(open("http://notice.example/user-notice.html")));
        assertEquals("意见反馈", title(open("http://notice.example/connect.html")));
    }

    @Test
    public void backFinishes() {
        ProtocolWebviewActivity activity = open("http://notice.example/connect.html");
        activity.findViewById(R.id.ic_back).performClick();
        assertTrue(activity.isFinishing());
    }
}

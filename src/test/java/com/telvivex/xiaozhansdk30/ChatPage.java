package com.telvivex.xiaozhansdk30;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A WebView that keeps every script the app gives its pages, as the room's chat page receives them. */
@Implements(WebView.class)
public class ChatPage extends ShadowWebView {

    /**
     * Static, so it spans tests until cleared; a copy-on-write list lets shows iterate while a
     * script is being added.
     */
    public static final List<String> scripts = new CopyOnWriteArrayList<String>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        // Every URL is kept, plain page loads too; shows only looks at javascript: ones.
        scripts.add(url);
        super.loadUrl(url);
    }

    public static boolean shows(String words) {
        for (String s : scripts) {
            if (s.startsWith("javascript:") && s.contains(words)) {
                return true;
            }
        }
        return false;
    }
}

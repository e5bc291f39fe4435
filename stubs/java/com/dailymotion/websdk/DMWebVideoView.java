// Stand-in for the Dailymotion web SDK's view: a WebView that loads the embed player page of a
// video id.
package com.dailymotion.websdk;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DMWebVideoView extends WebView {
    private String mVideoId;
    private boolean mAutoPlay;
    private boolean mAllowAutomaticNativeFullscreen;

    public DMWebVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setVideoId(String videoId) {
        mVideoId = videoId;
        loadVideo();
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        loadVideo();
    }

    public void setAllowAutomaticNativeFullscreen(boolean allow) {
        mAllowAutomaticNativeFullscreen = allow;
    }

    private void loadVideo() {
        if (mVideoId != null) {
            loadUrl("https://www.dailymotion.com/embed/video/" + mVideoId + "?autoplay=" + (mAutoPlay ? 1 : 0));
        }
    }

    /**
     * Stops the video and closes its screen; this stand-in has no fullscreen mode to leave first.
     */
    public void handleBackPress(Activity activity) {
        loadUrl("about:blank");
        activity.finish();
    }
}

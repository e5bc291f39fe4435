/*
 * Plays one video whose id and type arrive as intent extras. Type 0, which is also the value when
 * no type extra is given, goes to the YouTube app when that app can take the intent, and the
 * activity then finishes. Any other type plays in the embedded Dailymotion web view, and this
 * activity forwards its pause, resume and back handling to that view. The YouTube player callbacks
 * only cue the stored id once a player is initialised.
 */
package com.norlelin.paladin.seneweb.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dailymotion.websdk.DMWebVideoView;
import com.norlelin.paladin.seneweb.R;
import com.norlelin.paladin.seneweb.utils.LogUtils;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubePlayer;

public class VideoPlayerActivity extends ActionBarActivity implements YouTubePlayer.OnInitializedListener {

    private static final String TAG = LogUtils.makeLogTag(VideoPlayerActivity.class);

    /**
     * Stays null when no EXTRA_VIDEO_ID is given.
     */
    private String mVideoId;
    private int mVideoType;
    private YouTubePlayer.Provider mProvider;
    private DMWebVideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        mVideoView = (DMWebVideoView) findViewById(R.id.dm_video_view);

        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("EXTRA_VIDEO_ID")) {
                mVideoId = getIntent().getExtras().getString("EXTRA_VIDEO_ID");
            }
            if (getIntent().hasExtra("EXTRA_VIDEO_TYPE")) {
                mVideoType = getIntent().getExtras().getInt("EXTRA_VIDEO_TYPE");
            }
        }

        // Type 0 is played in the YouTube app, any other type in the Dailymotion view.
        if (mVideoType == 0) {
            // Strips a "?rel=0" suffix, as used in embed URLs, so only the id reaches the YouTube
            // intent.
            mVideoId = mVideoId.replace("?rel=0", "");
            if (YouTubeIntents.canResolvePlayVideoIntent(this)) {
                // Asks the YouTube app to play fullscreen and not to close when the video ends;
                // this activity finishes so back returns to the caller.
                Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(this, mVideoId, true, false);
                startActivity(intent);
                finish();
            }
        } else {
            // The view is made visible, starts playing by itself and may switch to native
            // fullscreen.
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.setVideoId(mVideoId);
            mVideoView.setAutoPlay(true);
            mVideoView.setAllowAutomaticNativeFullscreen(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_video_player, menu);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The web view's pause and resume are forwarded only on API 11 and up.
        if (mVideoView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mVideoView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mVideoView.onResume();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // Nothing is cued without an id, and a restored player keeps its own video, so cueing
        // happens only on a fresh start.
        if (mVideoId == null || mVideoId.length() <= 0) {
            return;
        }
        if (!wasRestored) {
            youTubePlayer.cueVideo(mVideoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

    }

    @Override
    public void onBackPressed() {
        if (mVideoView != null) {
            // The Dailymotion view takes the back press: it leaves fullscreen, or stops the video
            // and closes this activity.
            mVideoView.handleBackPress(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 retries player initialisation with the API key from resources, using this
        // activity as the listener.
        if (requestCode == 1) {
            getYouTubePlayerProvider().initialize(getString(R.string.youtube_api_key), this);
        }
    }

    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        return mProvider;
    }
}

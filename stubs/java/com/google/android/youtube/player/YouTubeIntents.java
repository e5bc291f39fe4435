// Stand-in for the YouTube Android player API's intents: a video intent for the YouTube app.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class YouTubeIntents {
    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    public static boolean canResolvePlayVideoIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:")).setPackage(YOUTUBE_PACKAGE);
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static Intent createPlayVideoIntentWithOptions(Context context, String videoId,
                                                          boolean fullscreen, boolean finishOnEnd) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId))
                .setPackage(YOUTUBE_PACKAGE)
                .putExtra("force_fullscreen", fullscreen)
                .putExtra("finish_on_ended", finishOnEnd);
    }
}

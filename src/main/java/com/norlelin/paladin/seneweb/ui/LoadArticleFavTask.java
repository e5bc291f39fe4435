/*
 * Queries the favorite_articles table on a background thread and hands the resulting Cursor to a
 * callback on the main thread. setCallback returns the task so it can be chained before execute().
 * Nothing here reads or closes the cursor, so whoever receives it owns it.
 */
package com.norlelin.paladin.seneweb.ui;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.BaseColumns;

import com.norlelin.paladin.seneweb.SenewebApplication;
import com.norlelin.paladin.seneweb.utils.LogUtils;

public class LoadArticleFavTask extends AsyncTask<Void, Void, Cursor>{
	private final String TAG = LogUtils.makeLogTag(LoadArticleFavTask.class);
	
	private Callback mCallback;
	
	public LoadArticleFavTask setCallback(Callback callback) {
		mCallback = callback;
		return this;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		LogUtils.LOGD(TAG, "Start loading favorite articles");
	}
	@Override
	protected Cursor doInBackground(Void... params) {
		// All five null arguments mean all rows, with no filter, grouping or ordering.
		return SenewebApplication.getDatabase().getReadableDatabase()
				.query("favorite_articles", 
						QueryArticleFavorite.PROJECTION, 
						null, null, null, null, null);
	}
	
	@Override
	protected void onPostExecute(Cursor c) {
		LogUtils.LOGD(TAG, "Finish loading favorite articles");
		// Without a callback, the cursor is simply dropped.
		if (mCallback != null) {
			mCallback.onLoadArticleFavResponse(c);
		}
	}
	
	public interface Callback {
		public void onLoadArticleFavResponse(Cursor c);
	}
	
	/**
	 * Columns requested from the table. Their order fixes the column indexes a consumer can read
	 * by position.
	 */
	public interface QueryArticleFavorite {
		String[] PROJECTION = {
				BaseColumns._ID,
				"article_id",
				"date",
				"title",
				"content",
				"image",
				"view_count",
				"category",
				"author",
				"comments",
				"url",
				"url_media",
				"content_type",
				"is_album",
				"video_id",
				"age_post",
				"is_video_inside",
				"video_link",
				"video_type"
		};
	}
}

/*
 * Background query of the favorite_blogs table whose Cursor is passed to a callback on the main
 * thread. setCallback returns the task for chaining before execute(). The cursor is neither read
 * nor closed here, so the callback receiver owns it.
 */
package com.norlelin.paladin.seneweb.ui;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.BaseColumns;

import com.norlelin.paladin.seneweb.SenewebApplication;
import com.norlelin.paladin.seneweb.utils.LogUtils;

public class LoadBlogFavTask extends AsyncTask<Void, Void, Cursor> {
	private final String TAG = LogUtils.makeLogTag(LoadBlogFavTask.class);
	
	private Callback mCallbacks;
	
	public LoadBlogFavTask setCallback(Callback callback) {
		mCallbacks = callback;
		return this;
	}

	@Override
	protected Cursor doInBackground(Void... params) {
		// Null selection, grouping and ordering return every row in the table's natural order.
		return SenewebApplication.getDatabase().getReadableDatabase()
				.query("favorite_blogs", 
						QueryBlogFavorite.PROJECTION, 
						null, null, null, null, null);
	}
	
	@Override
	protected void onPostExecute(Cursor c) {
		super.onPostExecute(c);
		// With no callback set, the result is discarded.
		if (mCallbacks != null) {
			mCallbacks.onLoadBlogFavResponse(c);
		}
	}
	
	public interface Callback {
		public void onLoadBlogFavResponse(Cursor c);
	}
	
	/**
	 * Requested columns. Their order sets the positional indexes used to read the cursor.
	 */
	public interface QueryBlogFavorite {
		String[] PROJECTION = {
				BaseColumns._ID,
				"blog_id",
				"blog_article_content",
				"blogger_full_path_thumb",
				"blog_article_description",
				"blog_article_article",
				"blog_article_url",
				"blogger_thumb",
				"created_at",
				"created_time",
				"id",
				"thumb_full_path",
				"blog_url",
				"thumb",
				"blog_title",
				"age_post"
		};
	}
}

/*
 * SQLite helper for the local "article.db" database, which holds two tables of saved articles and
 * saved blogs. onCreate builds both schemas the first time the database is opened, and onUpgrade
 * drops and rebuilds them whenever the version differs. All columns except the row id are TEXT, so
 * counts and flags are stored as strings.
 */
package com.norlelin.paladin.seneweb.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norlelin.paladin.seneweb.utils.LogUtils;

public class ArticleDatabase extends SQLiteOpenHelper{
    private static final String TAG = LogUtils.makeLogTag(ArticleDatabase.class);

    private Context mContext;

    //Table names
    public interface Tables{
        String ARTICLES = "favorite_articles";
        String BLOGS = "favorite_blogs";
    }

    public ArticleDatabase(Context context) {
        // The version is 1. Raising it makes SQLiteOpenHelper call onUpgrade on existing installs,
        // which erases both tables.
        super(context, "article.db", null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on article_id with ON CONFLICT REPLACE means saving an article that is already
        // stored deletes the old row and inserts a new one. There is no duplicate, but the
        // replacement gets a new _id.
        db.execSQL("CREATE TABLE " + Tables.ARTICLES + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "article_id" + " TEXT NOT NULL, "
                + "title" + " TEXT, "
                + "date" + " TEXT, "
                + "author" + " TEXT, "
                + "category" + " TEXT, "
                + "image" + " TEXT, "
                + "view_count" + " TEXT, "
                + "content" + " TEXT, "
                + "comments" + " TEXT, "

                + "url" + " TEXT, "
                + "content_type" + " TEXT, "
                + "url_media" + " TEXT, "
                + "is_album" + " TEXT, "
                + "is_video_inside" + " TEXT, "

                + "video_link" + " TEXT, "
                + "video_type" + " TEXT, "
                + "age_post" + " TEXT, "
                + "video_id" + " TEXT, "

                + "UNIQUE (" + "article_id" + ") ON CONFLICT REPLACE)");

        // Uniqueness here is on blog_id, not on the NOT NULL id column. Because SQLite lets a
        // UNIQUE column hold many NULLs, rows without a blog_id never replace each other.
        db.execSQL("CREATE TABLE " + Tables.BLOGS + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id" + " TEXT NOT NULL, "
                + "blog_id" + " TEXT, "
                + "blog_url" + " TEXT, "
                + "thumb" + " TEXT, "
                + "thumb_full_path" + " TEXT, "
                + "blog_article_url" + " TEXT, "

                + "blog_article_article" + " TEXT, "
                + "blog_title" + " TEXT, "
                + "blog_article_description" + " TEXT, "
                + "created_at" + " TEXT, "
                + "created_time" + " TEXT, "

                + "blogger_thumb" + " TEXT, "
                + "blogger_full_path_thumb" + " TEXT, "
                + "blog_article_content" + " TEXT , "
                + "age_post" + " TEXT, "

                + "UNIQUE (" + "blog_id" + ") ON CONFLICT REPLACE)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        LogUtils.LOGD(TAG, "onUpgrade() from " + oldVersion + " to " + newVersion);
        // Any version change, for example from 1 to 2, drops both tables and recreates them empty.
        // Every saved favourite is lost rather than migrated.
        if (newVersion != oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ARTICLES);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.BLOGS);
            onCreate(db);
        }
    }
}

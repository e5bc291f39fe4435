/*
 * Keeps a copied list of posts that updateItems replaces as a whole, and fills each row from one
 * post. A recycled row is reused when the list supplies one.
 */
package com.norlelin.paladin.seneweb.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelin.paladin.seneweb.R;
import com.norlelin.paladin.seneweb.rest.resource.Blog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Backs a list of blog posts, in the rows of the article lists: thumbnail, title, blog and age.
 */
public class BlogListAdapter extends BaseSyncAdapter {

    private final Context mContext;
    private ArrayList<Blog> mItems = new ArrayList<>();

    public BlogListAdapter(Context context) {
        mContext = context;
    }

    public ArrayList<Blog> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing, so callers can test the item.
        return position < 0 || position >= mItems.size() ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.home_fragment_article_items, container, false);
        }
        Blog blog = mItems.get(position);

        ImageView image = (ImageView) convertView.findViewById(R.id.detail_item_article_image);
        // The shared article row also holds a progress view, a video button and comment and view
        // counters. All are hidden because a post fills only the image, title, blog and age.
        convertView.findViewById(R.id.container_image_progress).setVisibility(View.GONE);
        convertView.findViewById(R.id.detail_item_article_video_btn).setVisibility(View.GONE);
        convertView.findViewById(R.id.article_comment_Txt).setVisibility(View.GONE);
        convertView.findViewById(R.id.article_view_Txt).setVisibility(View.GONE);
        // A missing or failed thumbnail shows the banner drawable instead.
        Picasso.with(mContext).load(blog.thumb_full_path).error(R.drawable.banner).into(image);
        ((TextView) convertView.findViewById(R.id.detail_item_article_title))
                .setText(Html.fromHtml(blog.blog_article_title));
        ((TextView) convertView.findViewById(R.id.article_category)).setText(blog.blog_title);
        ((TextView) convertView.findViewById(R.id.detail_item_article_time)).setText(blog.age_post);
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    public void updateItems(ArrayList<Blog> items) {
        // Copies the given list so later changes made by the caller do not reach the adapter; null
        // empties the list.
        mItems = items != null ? new ArrayList<>(items) : new ArrayList<Blog>();
        notifyDataSetChanged();
    }
}

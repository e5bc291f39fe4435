/*
 * Supplies article rows for a list, inflating home_fragment_article_items and binding title,
 * author, counts, date, thumbnail and an album or video badge. updateItems replaces the backing
 * list with clones and notifies observers, and getView reads that list by position. While Picasso
 * loads each thumbnail a progress bar shows, tinted with the article's category color from
 * DataManager or the accent color when the category is unknown.
 */
package com.norlelin.paladin.seneweb.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlelin.paladin.seneweb.R;
import com.norlelin.paladin.seneweb.provider.DataManager;
import com.norlelin.paladin.seneweb.rest.resource.Article;
import com.norlelin.paladin.seneweb.rest.resource.Category;
import com.norlelin.paladin.seneweb.utils.LUtils;
import com.norlelin.paladin.seneweb.utils.LogUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ArticleListAdapter extends BaseSyncAdapter {

    public static final String TAG = LogUtils.makeLogTag(ArticleListAdapter.class);

    int mContentTopCleareance = 0;

    private final Context mContext;
    private ArrayList<Article> mItems = new ArrayList<>();
    private final LUtils mLUtils;
    /**
     * Used only for category lookups, which give the progress bar its tint.
     */
    public DataManager iDataManager = DataManager.getInstance();

    public ArticleListAdapter(Context context, LUtils lUtils) {
        mContext = context;
        mLUtils = lUtils;
    }

    public ArrayList<Article> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, including any position on an empty list, give null instead of
        // throwing.
        return position < 0 || position >= mItems.size() ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not tied to articles and change when
        // updateItems reorders the list.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // A recycled row is reused as is; every view that varies by article is reset below so
        // content from its earlier article doesn't show.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.home_fragment_article_items, container, false);
        }

        TextView titleTxt = ((TextView) convertView.findViewById(R.id.detail_item_article_title));
        TextView dateTxt = ((TextView) convertView.findViewById(R.id.detail_item_article_time));
        TextView catTxt = ((TextView) convertView.findViewById(R.id.article_category));
        final ImageView image = ((ImageView) convertView.findViewById(R.id.detail_item_article_image));
        TextView cmTxt = ((TextView) convertView.findViewById(R.id.article_comment_Txt));
        TextView vTxt = ((TextView) convertView.findViewById(R.id.article_view_Txt));
        ImageView videoBtn = (ImageView) convertView.findViewById(R.id.detail_item_article_video_btn);

        final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.container_image_progress);

        final View articleFooter = convertView.findViewById(R.id.article_footer);

        // Made visible before each load and hidden by Picasso's callback on either success or
        // error, so a failed image doesn't leave the spinner running.
        progressBar.setVisibility(View.VISIBLE);
        Picasso.with(mContext).load(mItems.get(position).image).error(R.drawable.banner).into(image, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
            }
        });

        // A known category's color string goes through Color.parseColor; otherwise the accent
        // color resource is used.
        final Category category = iDataManager.getCategoryById(mItems.get(position).category);
        if(category  != null)
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(category.color), PorterDuff.Mode.SRC_ATOP);
        else
            progressBar.getIndeterminateDrawable().setColorFilter(mContext.getResources().getColor(R.color.accent_color), PorterDuff.Mode.SRC_ATOP);

        titleTxt.setText(Html.fromHtml(mItems.get(position).title));
        catTxt.setText(mItems.get(position).author);
        // Articles flagged isInMyList hide the footer, so their comment, view and date fields are
        // not set.
        if(mItems.get(position).isInMyList) {
            articleFooter.setVisibility(View.GONE);
        } else {
            articleFooter.setVisibility(View.VISIBLE);
            cmTxt.setText(mItems.get(position).comments);
            vTxt.setText(mItems.get(position).view_count);
            dateTxt.setText(mItems.get(position).age_post);
        }

        // An album ("oui") takes precedence over a video ("yes"); both checks are case-sensitive,
        // and anything else hides the badge.
        if(mItems.get(position).IsAlbum.equals("oui")) {
            videoBtn.setVisibility(View.VISIBLE);
            videoBtn.setImageResource(R.drawable.button_album);
        } else if(mItems.get(position).IsVideoInSide.equals("yes")){
            videoBtn.setVisibility(View.VISIBLE);
            videoBtn.setImageResource(R.drawable.play_btn);
        } else {
            videoBtn.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    /**
     * Stores clone() of each item, not the caller's objects, in a new list, so the list from
     * getItems can be passed back. A null argument just empties the list.
     */
    public void updateItems(ArrayList<Article> items) {
        mItems = new ArrayList<>();
        if (items != null) {
            for(Article item: items)
                mItems.add((Article) item.clone());
        }
        // Tells the attached list to redraw from the new backing list.
        notifyDataSetChanged();
    }

}

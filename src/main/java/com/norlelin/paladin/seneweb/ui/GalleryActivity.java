/*
 * Shows a grid of thumbnails for one article's gallery and opens a full-screen pager when one is
 * tapped. onCreate reads the article id from the intent and registers on the application's Otto
 * bus. If the id is non-empty, it makes the activity the CollectionView's adapter and starts an
 * asynchronous gallery fetch. The outcome arrives as a SyncState event. On success the stored
 * gallery is read from DataManager into mGalleryList and a one-group inventory sized to it is
 * built, which the CollectionView draws through the new/bind callbacks. The bus registration made
 * in onCreate is undone in onDestroy.
 */
package com.norlelin.paladin.seneweb.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelin.paladin.seneweb.R;
import com.norlelin.paladin.seneweb.SenewebApplication;
import com.norlelin.paladin.seneweb.provider.DataManager;
import com.norlelin.paladin.seneweb.rest.RestClientHelper;
import com.norlelin.paladin.seneweb.rest.resource.Gallery;
import com.norlelin.paladin.seneweb.ui.widget.CollectionView;
import com.norlelin.paladin.seneweb.ui.widget.CollectionViewCallbacks;
import com.norlelin.paladin.seneweb.ui.widget.DrawShadowFrameLayout;
import com.norlelin.paladin.seneweb.utils.UIUtils;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryActivity extends BaseActivity
	implements CollectionViewCallbacks{
	
	/**
	 * Group ids handed back by the CollectionView to newCollectionItemView, where they pick the
	 * cell layout. Only IMAGE_GROUP is added to the inventory here.
	 */
	private static int IMAGE_GROUP = 100;
	private static int VIDEO_GROUP = 200;
	
	private String extraArticleId;
	
	public DataManager iArticleManager;
	
	private RestClientHelper mRcHelper;
    private ArrayList<Gallery> mGalleryList;
    
    // Collection View
    private DrawShadowFrameLayout mDrawShadowFrameLayout;
    private CollectionView mGalleryCollection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		
		// Registers before the fetch starts so the sync event can be received.
		SenewebApplication.bus.register(this);
		
		iArticleManager = DataManager.getInstance();
		
		mDrawShadowFrameLayout = (DrawShadowFrameLayout) findViewById(R.id.main_content);
		
		// Init
		mRcHelper = new RestClientHelper(this);
		// Must run before the check below, which depends on extraArticleId.
		getExtras();
		
		mGalleryCollection = (CollectionView) findViewById(R.id.collection_view);
		// With a missing or empty id, no adapter is set and nothing is fetched, so the grid stays
		// empty.
		if (!TextUtils.isEmpty(extraArticleId)) {
			mGalleryCollection.setCollectionAdapter(this);
			mRcHelper.getGalleryContentAsync(extraArticleId);
		}
		
		updateContentTopClearance();
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState){
		super.onPostCreate(savedInstanceState);
		
		Toolbar toolbar = getActionBarToolbar();
		
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        
		toolbar.setTitle("Gallerie");
	}
	
	private void getExtras() {
		// If the key is absent, extraArticleId stays null.
		if (getIntent().getExtras().containsKey("EXTRA_ARTICLE_ID")) {
			extraArticleId = getIntent().getExtras().getString("EXTRA_ARTICLE_ID");
		}
	}
	
	private void updateContentTopClearance() {
        final int actionBarSize = UIUtils.calculateActionBarSize(this);

        final View headerBar = findViewById(R.id.headerbar);
        boolean headerBarIsVisible = headerBar != null && headerBar.getVisibility() == View.VISIBLE;

        // Calculate top clearance for the header bar.
        int  topClearance = headerBarIsVisible ? actionBarSize : 0;
        // Calculate top padding for content listview.
        final int stdPadding = getResources().getDimensionPixelSize(R.dimen.collection_view_trackgrid_padding);

        // There is no tab strip here, so the clearance is only the action bar, e.g. 56 px, plus 8
        // px padding giving 64.
        setProgressBarTopWhenActionBarShown(topClearance);
        // Update shadow top offset for drawShadowFrameLayout.
        mDrawShadowFrameLayout.setShadowTopOffset(topClearance);
        // Update top clearance for top-most floating layers display above content.
        mGalleryCollection.setContentTopClearance(topClearance + stdPadding);
    }
	
	/**
	 * Fills the thumbnails once the gallery of the article has been stored.
	 */
	@Subscribe
	public void onSyncStateChanged(RestClientHelper.SyncState state) {
		// The gallery is read for any state, but it is used only on SYNC_SUCCEED with a non-null
		// list. Other states leave the current grid as it is.
		ArrayList<Gallery> gallery = iArticleManager.getArticleGallery(extraArticleId);
		if (state == RestClientHelper.SyncState.SYNC_SUCCEED && gallery != null) {
			mGalleryList = gallery;
			CollectionView.Inventory inventory = new CollectionView.Inventory();
			// A single group whose item count equals the list size. bindCollectionItemView indexes
			// mGalleryList with dataIndex, so the two must stay in step.
			inventory.addGroup(new CollectionView.InventoryGroup(IMAGE_GROUP)
					.setDisplayCols(getResources().getInteger(R.integer.gallery_columns))
					.setItemCount(gallery.size()));
			mGalleryCollection.updateInventory(inventory, true);
		}
	}

	@Override
	protected void onDestroy() {
		SenewebApplication.bus.unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.gallery, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public View newCollectionHeaderView(Context context, ViewGroup parent) {
		return getLayoutInflater().inflate(R.layout.list_header, parent, false);
	}
	@Override
	public void bindCollectionHeaderView(Context context, View view, int groupId,
			String headerLabel) {
		((TextView) view.findViewById(android.R.id.text1)).setText(headerLabel);
	}
	@Override
	public View newCollectionItemView(Context context, int groupId, ViewGroup parent) {
		if (groupId == IMAGE_GROUP) {
			return getLayoutInflater().inflate(
					R.layout.item_gallery_image, parent, false);	
		} else {
			return getLayoutInflater().inflate(
					R.layout.item_gallery_video, parent, false);
		}
	}
	@Override
	public void bindCollectionItemView(Context context, View view, int groupId,
			int indexInGroup, final int dataIndex, Object tag) {
		// Only cell layouts containing android.R.id.icon get an image and a click handler.
		final ImageView image = (ImageView) view.findViewById(android.R.id.icon);
		if (image != null) {
			int resSize = getResources().getDimensionPixelSize(R.dimen.spacing_huge);
			
			// Loads the thumbnail into a square of spacing_huge pixels. onlyScaleDown keeps
			// smaller images from being enlarged.
			Picasso.with(context).load(mGalleryList.get(dataIndex).thumb_full_path)
				.resize(resSize, resSize).onlyScaleDown().into(image);
			
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the article id and the tapped thumbnail's path. The pager re-reads
					// the gallery and finds its start page by matching that path.
					Intent intent = new Intent(GalleryActivity.this, ImageGalleryPagerActivity.class);
					intent.putExtra("EXTRA_ARTICLE_ID", extraArticleId);
					intent.putExtra("EXTRA_IMAGE_URL", 
							mGalleryList.get(dataIndex).thumb_full_path);
					startActivity(intent);
				}
			});
		}
	}
}

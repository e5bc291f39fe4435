/*
 * Full-screen, swipeable viewer for an article's gallery images. It reads the article id and the
 * tapped image URL from the intent, loads the gallery list from DataManager, and starts the pager
 * on the entry whose thumb_full_path equals that URL. The adapter makes one
 * FullscreenImageFragment per entry with its URL as an argument, and the fragment loads it with
 * Picasso. The adapter reads the activity's gallery field, so it is created only once that list is
 * known to be non-null.
 */
package com.norlelin.paladin.seneweb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlelin.paladin.seneweb.R;
import com.norlelin.paladin.seneweb.provider.DataManager;
import com.norlelin.paladin.seneweb.rest.resource.Gallery;
import com.norlelin.paladin.seneweb.utils.LogUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageGalleryPagerActivity extends ActionBarActivity {
	private static final String TAG = LogUtils.makeLogTag(ImageGalleryPagerActivity.class);
	
	private String extraArticleId;
	private String extraImageUrl;
	private ArrayList<Gallery> gallery;
	
	public DataManager iArticleManager;
	
	private ViewPager mViewPager;
	private FullscreenImagePagerAdapter mAdapter;
	private ImageView mClosePager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen);
		
		iArticleManager = DataManager.getInstance();
		
		getExtras();
		
		mClosePager = (ImageView) findViewById(R.id.close_pager);
		mClosePager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		if (!TextUtils.isEmpty(extraArticleId)) {
			gallery = iArticleManager.getArticleGallery(extraArticleId);
			
			// With no match, the pager starts at 0. The loop does not break, so the last match
			// wins: for paths [a, b, a] and URL a, pos is 2.
			int pos = 0;
			for (int i = 0; gallery != null && i < gallery.size(); i++) {
				// equals is called on the stored path, so a null extraImageUrl simply never
				// matches.
				if (gallery.get(i).thumb_full_path.equals(extraImageUrl)) {
					pos = i;
				}
			}
			
			// Without a gallery, the pager gets no adapter and only the close button does
			// anything.
			if (gallery != null) {
				mViewPager = (ViewPager) findViewById(R.id.pager);
				mAdapter = new FullscreenImagePagerAdapter(getSupportFragmentManager());
				mViewPager.setAdapter(mAdapter);
				mViewPager.setCurrentItem(pos);
			}
		}
	}
	
	private void getExtras() {
		if (getIntent().getExtras().containsKey("EXTRA_ARTICLE_ID")) {
			extraArticleId = getIntent().getStringExtra("EXTRA_ARTICLE_ID");
		}
		if (getIntent().getExtras().containsKey("EXTRA_IMAGE_URL")) {
			extraImageUrl = getIntent().getStringExtra("EXTRA_IMAGE_URL");
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.image_pager, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The close menu item is reported as handled here; closing the screen is done by the
		// mClosePager view.
		if (id == R.id.action_image_close) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Static, and built only from its arguments, so the framework can recreate it after a
	 * configuration change.
	 */
	public static class FullscreenImageFragment extends Fragment {
		
		private String argImageUrl;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The URL is read from the arguments rather than a field set by the adapter, so it
			// survives recreation.
			argImageUrl = getArguments().getString("ARG_IMAGE_URL");
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fullscreen_image, container, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			
			// An empty or missing URL leaves the ImageView blank.
			if (!TextUtils.isEmpty(argImageUrl)) {
				Picasso.with(getActivity()).load(argImageUrl).into(imageView);
			}
			
			return view;
		}
	}
	
	/**
	 * FragmentStatePagerAdapter drops off-screen fragments and keeps only their saved state, which
	 * bounds memory for long galleries.
	 */
	public class FullscreenImagePagerAdapter extends FragmentStatePagerAdapter {
		private final String TAG = LogUtils.makeLogTag(FullscreenImagePagerAdapter.class);
		
		public FullscreenImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(final int position) {
			Fragment fragment = new FullscreenImageFragment();
			Bundle args = new Bundle();
			args.putString("ARG_IMAGE_URL", gallery.get(position).thumb_full_path);
			fragment.setArguments(args);
			return fragment;
		}
		
		@Override
		public int getCount() {
			// One page per gallery entry, read live from the activity's list.
			return gallery.size();
		}
	}
}

/*
 * Shows a full-screen, swipeable gallery of images whose URLs arrive in the launching Intent, with
 * a text indicator tracking the visible page. onCreate reads the start index, URL list, a
 * come-from flag and an id from the Intent. It builds one ImageDetailFragment per URL through the
 * inner adapter, which passes the shared flag and id to each fragment. A page listener keeps the
 * indicator in step, and the current page is saved across recreation so a rotation returns to the
 * same image.
 */
package com.velrotix.h5.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrotix.h5.R;
import com.velrotix.h5.fragment.ImageDetailFragment;
import com.velrotix.h5.widget.photoview.HackyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ImagePagerActivity extends FragmentActivity {
	private static final String STATE_POSITION_KEY = "STATE_POSITION";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_COME_FROM = "come_from";
	public static final String EXTRA_ID = "id";
	private HackyViewPager viewPager;
	private TextView indicatorText;
	private int currentPosition;
	private boolean comeFrom;
	private String id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.image_detail_pager);
		// The start page defaults to 0 when the Intent carries no index; a saved state read
		// further down overrides it.
		currentPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		List<String> imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		comeFrom = getIntent().getBooleanExtra(EXTRA_COME_FROM,false);
		id = getIntent().getStringExtra(EXTRA_ID);
		indicatorText = (TextView) findViewById(R.id.indicator);
		viewPager = (HackyViewPager) findViewById(R.id.pager);
		// An absent or empty URL list gives nothing to page through, so the activity finishes.
		if (imageUrls != null && imageUrls.size() != 0) {
			ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),imageUrls);
			viewPager.setAdapter(mAdapter);
			// The indicator starts at page 1. If the start page differs, setCurrentItem below
			// fires onPageSelected, which rewrites the text; that works only because the listener
			// is added first.
			String text = getString(R.string.viewpager_indicator, 1,viewPager.getAdapter().getCount());
			indicatorText.setText(text);
		}else{
			finish();
		}


		// 更新下标
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// The page index is zero-based, so selecting index 2 of 5 images formats the
				// indicator with 3 and 5.
				String text = getString(R.string.viewpager_indicator, arg0 + 1, viewPager.getAdapter().getCount());
				indicatorText.setText(text);
			}
		});
		// On recreation the saved position replaces the Intent index, so the user stays on the
		// page they were viewing.
		if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt(STATE_POSITION_KEY);
		}

		viewPager.setCurrentItem(currentPosition);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( ImagePagerActivity.class.getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart( ImagePagerActivity.class.getSimpleName());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the visible page so onCreate can restore it.
		outState.putInt(STATE_POSITION_KEY, viewPager.getCurrentItem());
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public List<String> imageUrls;
		public ImagePagerAdapter(FragmentManager fm, List<String> imageUrls ) {
			super(fm);
			this.imageUrls = imageUrls;
		}

		@Override
		public int getCount() {
			return imageUrls == null?0:imageUrls.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a new fragment built from its URL and the activity's shared comeFrom
			// and id values.
			return ImageDetailFragment.newInstance(imageUrls.get(position), comeFrom, id);
		}

	}
}

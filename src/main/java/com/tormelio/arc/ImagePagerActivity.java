/*
 * Shows the ScanImage entries in ScanAdapter.picList one page at a time, starting at the index
 * passed in EXTRA_IMAGE_INDEX. The page-change listener keeps currentposition and videoabspath
 * matched to the page on screen, and the delete dialog, the video icon and the 3D play button all
 * act on those two fields. Deleting an entry removes its files from disk and its entry from the
 * shared list, then rebuilds the pager; the activity finishes when no entries remain. Every page
 * view comes from findHackyView, which inflates a new layout and repoints hackyview and holder at
 * it.
 */
package com.tormelio.arc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelio.adapter.ScanAdapter;
import com.tormelio.bean.ScanImage;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends AutoLayoutActivity {

	/**
	 * Intent extra key under which the selected page's video path goes to VrAvtivity.
	 */
	public static final String PATHINFO = "pathUrl";
	private List<ScanImage> scanImageList = new ArrayList<ScanImage>();
	private ViewPager mPager;
	private ImagePagerAdapter mAdapter;
	private TextView indicator;
	private ImageView sharedimg, hackdelete,d3;
	/**
	 * Video path of the selected page, or null for a photo-only entry; set by the page-change
	 * listener.
	 */
	private String videoabspath;
	private List<ShareItem> mListData;
	private View mTopView;
	private LayoutInflater inflater;
	private View hackyview = null;
	private HackyHolder holder;
	private boolean firstScrolled;
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String VIDEO_OR_PHOTO = "modechose";

	/**
	 * Index in scanImageList of the selected page; the delete listener removes the entry at this
	 * index.
	 */
	private int currentposition;
	private boolean modechose;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		mPager = (ViewPager) findViewById(R.id.pager);
		hackdelete = (ImageView) findViewById(R.id.hackdelete);
		findHackyView();
		// Assigns the same list object, not a copy, so the removal in the delete listener also
		// changes ScanAdapter's data.
		scanImageList = ScanAdapter.picList;
		// onPageSelected does not fire for the initial page; page 0 is selected directly below,
		// and any other starting page is recorded by setCurrentItem or the first onPageScrolled.
		firstScrolled = true;
		mAdapter = new ImagePagerAdapter(scanImageList);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(pageChangeListener);
		int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		mPager.setCurrentItem(pagerPosition);
		if (pagerPosition == 0) {
			pageChangeListener.onPageSelected(0);
		}
		// When the extra is absent the value defaults to true, which shows the 3D play button and
		// words the delete prompt for a video.
		modechose = getIntent().getBooleanExtra(VIDEO_OR_PHOTO, true);

		 if (modechose) { 
			 d3 = (ImageView)findViewById(R.id.d3_play);
			 d3.setVisibility(View.VISIBLE);
			 d3.setOnClickListener(new View.OnClickListener() {
	 
			 @Override 
			 public void onClick(View view) { 
			 Intent intent= new Intent(ImagePagerActivity.this,VrAvtivity.class);
			 // Sends the path recorded at the last page selection, which is null when that entry
			 // has no video.
			 intent.putExtra(PATHINFO, videoabspath);
			 startActivity(intent);
			 overridePendingTransition(R.anim.slide_in_down,R.anim.slide_out_top); 
			 } });
		 }

		hackdelete.setOnClickListener(new DelectListener());
		findViewById(R.id.hackyback).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ImagePagerActivity.this.finish();
						overridePendingTransition(R.anim.slide_in_up,
								R.anim.slide_out_down);

					}
				});
	}

	class DelectListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			AlertDialog.Builder builderdel = new AlertDialog.Builder (ImagePagerActivity.this);
			if (modechose) {
				builderdel.setTitle("Are you sure to delete this video?");
			} else {
				builderdel.setTitle("Are you sure to delete this picture?");
			}
			// "Yes" is set as the negative button and "No" as the positive button with no
			// listener, so only "Yes" runs the deletion.
			builderdel.setNegativeButton("Yes",deletelistener);
			builderdel.setPositiveButton("No", null);
			builderdel.create().show();
		}
	}

	private DialogInterface.OnClickListener deletelistener = new DialogInterface.OnClickListener() {//删除监听

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			// Works on the entry at currentposition, which must already match the page on screen.
			ScanImage scanimg = scanImageList.get(currentposition);
			if (scanimg.getPhotoPath()!=null) {
				File filep = new File(scanimg.getPhotoPath());
				if (filep.exists()) {
					// The result of delete is not checked, so the entry is removed from the list
					// whether or not the file went away.
					filep.delete();
				}
			}
			if (scanimg.getVideoPath()!=null) {
				File filev = new File(scanimg.getVideoPath());
				if (filev.exists()) {
					filev.delete();
				}
			}
		
			// remove(int) removes by index.
			scanImageList.remove(currentposition);
			if (scanImageList.size()==0) {
				ImagePagerActivity.this.finish();
			}else {
			mAdapter = new ImagePagerAdapter(scanImageList);
			mPager.setAdapter(mAdapter);
			// At position 0 or with one item left no page change fires, and the new adapter
			// starts at page 0, so that page is selected here to refresh currentposition and
			// videoabspath.
			if (currentposition!=0
					&&scanImageList.size()!=1) {
				// The pager shows the entry that followed the deleted one. For example, deleting
				// index 2 of 5 leaves 4 entries, and index 2 now holds what was index 3.
				mPager.setCurrentItem(currentposition);
			}else {
				pageChangeListener.onPageSelected(0);
			}
			}
		}
	};

	public static void shareMsg(Context context, String activityTitle,
			String msgTitle, String msgText, String filePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Takes the text after the last dot, for example "mp4" from "clip.mp4". With no dot,
		// lastIndexOf gives -1, so the whole path is used. The comparisons are case-sensitive, so
		// "JPG" sets no type.
		String lastname = filePath.substring(filePath.lastIndexOf(".") + 1);
		File f = new File(filePath);
		// The stream is attached only when the path names an existing regular file; otherwise only
		// the subject and text are sent.
		if (f != null && f.exists() && f.isFile()) {
			if ("jpg".equals(lastname) || "png".equals(lastname)) {
				intent.setType("image/*");
			} else if ("mov".equals(lastname) || "mp4".equals(lastname)
					|| "3gp".equals(lastname)) {
				intent.setType("video/*");
			}
			Uri u = Uri.fromFile(f);
			intent.putExtra(Intent.EXTRA_STREAM, u);
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		// NEW_TASK, on the chooser that is started, lets this start from a non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, activityTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * Each call inflates a new page layout and replaces hackyview and holder. instantiateItem
	 * calls it for every page because a view that already has a parent cannot be added to the
	 * container again.
	 */
	private void findHackyView() {
		holder = new HackyHolder();
		inflater = LayoutInflater.from(this);
		hackyview = inflater.inflate(R.layout.image_detail_hackypagerview,
				null);
		holder.image1 = (ImageView) hackyview.findViewById(R.id.photoview);
		holder.image2 = (ImageView) hackyview
				.findViewById(R.id.hackyvideoicon);
		hackyview.setTag(holder);

	}

	private class HackyHolder {
		public ImageView image1, image2;
	}

	private class ImagePagerAdapter extends PagerAdapter {

		public List<ScanImage> fileList = new ArrayList<ScanImage>();

		public ImagePagerAdapter(List<ScanImage> scanImageList) {

			fileList = scanImageList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {

			findHackyView();
			// fileList is the same list object as scanImageList, so deletions show up here once
			// the adapter is rebuilt.
			ScanImage image = fileList.get(position);
			String photopath = image.getPhotoPath();
			String videopath = image.getVideoPath();
			if (photopath != null) {
				Uri uri = Uri.parse(photopath);
				holder.image1.setImageURI(uri);
			}
			if (videopath == null) {
				holder.image2.setVisibility(View.GONE);
			} else {
				holder.image2.setVisibility(View.VISIBLE);
				// The listener reads videoabspath when tapped, so it plays the video of the last
				// selected page.
				holder.image2.setOnClickListener(videoClickListener);
			}
			holder.image1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			container.addView(hackyview);
			// The page view itself is the key object that isViewFromObject later compares by
			// identity.
			return hackyview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			System.out.println("viewadapter: destroyItem(" + position + ")");
			// object is the view that instantiateItem returned for this position.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			// firstScrolled is set in onCreate and cleared here, so only the first scroll callback
			// records a position; after that, onPageSelected keeps the fields updated.
			if (firstScrolled) {
				firstScrolled = false;
				currentposition = position;
				videoabspath = scanImageList.get(position).getVideoPath();
				System.out.println("onPageScrolled() = " + position);
			}
		}

		@Override
		public void onPageSelected(int position) {
			currentposition = position;
			videoabspath = scanImageList.get(position).getVideoPath();
			if (videoabspath != null) {
				// holder refers to the page most recently inflated by findHackyView.
				holder.image2.setOnClickListener(videoClickListener);
			}
			System.out.println("onPageSelected() = " + position);
		}

	};

	private View.OnClickListener videoClickListener = new View.OnClickListener() {//视频监听

		@Override
		public void onClick(View v) {
		
			// Starts MyVideoPlayer with the selected page's video path.
			Intent intent = new Intent(ImagePagerActivity.this, MyVideoPlayer.class);
			intent.putExtra(MyVideoPlayer.VIDEO_PATH, videoabspath);
			startActivity(intent);

		}

	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same slide-down exit as the on-screen back button.
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
	}

	private class AnimationImp implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Holds a title, an activity name and a package name for one share target.
	 */
	private class ShareItem {
		String title;
		String activityName;
		String packageName;

		public ShareItem(String title, String activityName, String packageName) {
			this.title = title;
			this.activityName = activityName;
			this.packageName = packageName;
		}
	}
}

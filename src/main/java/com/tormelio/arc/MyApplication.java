/*
 * Sets up process-wide state that other classes read through static fields. onCreate stores the
 * instance and application context, creates the single CameraManagel, registers for activity
 * lifecycle callbacks, records the screen size with the longer side as width, configures
 * ImageLoader and defaultOptions for ScanAdapter's thumbnails, and creates the snapshot and record
 * folders. These statics stay null or zero until onCreate has run. The lifecycle callbacks add
 * each created activity to mActivitys and remove it when it is destroyed, so the last element is
 * the most recently created live activity, which the static helpers find, finish or clear.
 */
package com.tormelio.arc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tormelio.utils.FileManageSys;
import com.zenvevan.ffcamlib.CameraManagel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import io.vov.vitamio.Vitamio;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application implements
		Application.ActivityLifecycleCallbacks {
	
	private static MyApplication instance;

	public static Context context;
	public static DisplayImageOptions defaultOptions;
	/**
	 * Null until onCreate creates it; MainActivity calls methods on it directly.
	 */
	public static CameraManagel camera=null;
	/**
	 * width is the longer screen side and height the shorter, whatever the orientation at launch.
	 */
	public static int width ;
	public static int height ;
	public static final boolean ISHARDDECODE = false;
	public static final int VIEWMODE = 1;
	private static final String TAG = "app";

	/**
	 * Field initializers run when the application object is constructed, before onCreate, so these
	 * paths are ready for CreatFile.
	 */
	private String photopath = FileManageSys.get_snapshot_path();
	private String videopath = FileManageSys.get_record_path();

	@Override
	public void onCreate() {

		super.onCreate();
		instance = this;
		Log.e(TAG, "-----APP creat-----");
		context = getApplicationContext();
		camera= new CameraManagel();
		Vitamio.isInitialized(this);
		registerActivityListener();
		getScreenPixels();
		ImageloaderConfig();
		CreatFile();
		
	}
	/**
	 * The running application, recorded in onCreate.
	 */
	public static MyApplication getInstance() {

		// Creates a new object only when onCreate has not stored one yet.
		if (instance == null) {
			instance = new MyApplication();
		}

		return instance;
	}

	private void getScreenPixels() {

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Swaps the dimensions so width is never the smaller one; for example, a portrait 1080 by
		// 1920 display gives width 1920 and height 1080.
		if (dm.widthPixels < dm.heightPixels) {
			width = dm.heightPixels;
			height = dm.widthPixels;
		} else {
			width = dm.widthPixels;
			height = dm.heightPixels;
		}
		Log.e(TAG, "width--->" + width + "  height--->" + height);
	}

	private void CreatFile() {

		File photofolder = new File(photopath);
		File videofolder = new File(videopath);
		if (!photofolder.exists()) {
			// mkdirs also creates missing parent folders; its result is not checked.
			photofolder.mkdirs();
		}
		if (!videofolder.exists()) {
			videofolder.mkdirs();
		}
	}

	private void ImageloaderConfig() {
		// Shows the placeholder for empty URIs and on failure, caches in memory and on disk,
		// decodes to RGB_565 at 2 bytes per pixel, and rounds corners with a 10-pixel radius.
		defaultOptions = new DisplayImageOptions.Builder()

		.showImageForEmptyUri(R.mipmap.empty_photo)
				.showImageOnFail(R.mipmap.empty_photo).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10)).build();

		// The disk cache holds up to 50 * 1024 * 1024 = 52,428,800 bytes and at most 100 files,
		// with 3 loading threads.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).discCacheSize(50 * 1024 * 1024).
				discCacheFileCount(100).threadPoolSize(3)
				.build();
		// 初始化ImageLoader
		ImageLoader.getInstance().init(config);
	}

	private void registerActivityListener() {
		// Lifecycle callbacks need API 14; below that, mActivitys stays empty, and lookups return
		// null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			registerActivityLifecycleCallbacks(this);
		}
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Each single add, remove or get locks the list; holding the list's own lock, as
	 * getTopActivity does, keeps a read of size and get together.
	 */
	private static List<Activity> mActivitys = Collections
			.synchronizedList(new LinkedList<Activity>());

	public void pushActivity(Activity activity) {
		mActivitys.add(activity);
		Log.d(TAG, "activityList:size:" + mActivitys.size());
	}

	public void popActivity(Activity activity) {
		mActivitys.remove(activity);
		Log.d(TAG, "activityList:size:" + mActivitys.size());
	}

	public static Activity currentActivity() {
		Activity activity = null;
		if (mActivitys != null && !mActivitys.isEmpty()) {
			// The last element is the most recently created activity that is still tracked; the
			// method returns null when the list is empty.
			activity = mActivitys.get(mActivitys.size() - 1);
		}
		return activity;
	}

	public static void finishCurrentActivity() {

		if (mActivitys != null && !mActivitys.isEmpty()) {

			Activity activity = mActivitys.get(mActivitys.size() - 1);
			// finishActivity removes the activity before finishing it, so onActivityDestroyed
			// later finds it gone and skips it.
			finishActivity(activity);
		}
	}

	public static void finishActivity(Activity activity) {
		if (mActivitys != null && !mActivitys.isEmpty() && activity != null) {
			mActivitys.remove(activity);
			activity.finish();
		}
	}

	public static void finishActivity(Class<?> cls) {
		if (mActivitys != null && !mActivitys.isEmpty()) {
			// Loops over a copy because finishActivity removes from mActivitys, which would break
			// iteration of the live list.
			for (Activity activity : new ArrayList<Activity>(mActivitys)) {
				if (activity.getClass().equals(cls)) {
					finishActivity(activity);
				}
			}
		}
	}

	/**
	 * Returns the first tracked activity of the given class, or null.
	 */
	public static Activity findActivity(Class<?> cls) {
		Activity targetActivity = null;
		if (mActivitys != null) {
			for (Activity activity : mActivitys) {
				if (activity.getClass().equals(cls)) {
					targetActivity = activity;
					break;
				}
			}
		}
		return targetActivity;
	}

	public Activity getTopActivity() {
		synchronized (mActivitys) {
			Activity mBaseActivity = null;
			// Holds the last index, which is -1 when the list is empty.
			final int size = mActivitys.size() - 1;
			if (size < 0) {
				mBaseActivity = null;
			} else {
				mBaseActivity = mActivitys.get(mActivitys.size() - 1);
			}

			return mBaseActivity;
		}
	}

	public String getTopActivityName() {
		synchronized (mActivitys) {
			int size = mActivitys.size() - 1;
			if (size < 0) {
				return null;
			}
			Activity mBaseActivity = mActivitys.get(mActivitys.size() - 1);
			return mBaseActivity.getClass().getName();
		}

	}

	public static void finishAllActivity() {
		if (mActivitys != null) {
			for (Activity activity : mActivitys) {
				activity.finish();
			}
			// finish() only requests destruction, so the list is cleared first and the later
			// onActivityDestroyed calls return at the empty check.
			mActivitys.clear();
		}
	}

	public static void appExit() {
		// Any exception from finishing activities is swallowed.
		try {
			Log.e(TAG, "app exit");
			finishAllActivity();
		} catch (Exception e) {

		}
	}

	@Override
	public void onTerminate() {
		Log.i(TAG, "-----APP onTerminate-----");
		super.onTerminate();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Activities are appended in creation order, which keeps the newest at the end.
		pushActivity(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity,
			Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (mActivitys == null || mActivitys.isEmpty()) {
			return;
		}
		// Activities already removed by finishActivity or finishAllActivity are skipped;
		// popActivity logs the new size.
		if (mActivitys.contains(activity)) {
			popActivity(activity);
		}
	}

}

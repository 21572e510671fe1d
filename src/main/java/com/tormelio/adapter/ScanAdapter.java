/*
 * Backs a thumbnail list of ScanImage entries, with a selection marker on chosen rows. Entries go
 * into the static picList through addFiles, and the positions of selected rows go into picNumber
 * as strings. getView loads each thumbnail from its local photo path, shows a flag icon when the
 * entry has a video path, and shows a check icon when its position is selected. ImagePagerActivity
 * reads the same static picList.
 */
package com.tormelio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tormelio.arc.FileActivity;
import com.tormelio.arc.MyApplication;
import com.tormelio.arc.R;
import com.tormelio.bean.ScanImage;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class ScanAdapter extends BaseAdapter {

	/**
	 * Static, so every adapter instance and ImagePagerActivity share one list; removing an entry
	 * there also removes it from this adapter's data.
	 */
	public static List<ScanImage> picList = new ArrayList<ScanImage>();

	/**
	 * Selected positions as decimal strings, for example "3", matched in getView against "" +
	 * position.
	 */
	private List<String> picNumber = new ArrayList<String>();

	private LayoutInflater inflater;

	public ScanAdapter(Context mContext) {

		inflater = LayoutInflater.from(mContext);
		// Because picList is static, a new adapter discards entries left by any earlier one.
		picList.clear();
		picNumber.clear();

	}

	public void ListNotify() {
		this.notifyDataSetChanged();
	}

	/**
	 * No notifyDataSetChanged here, so callers call ListNotify after adding a batch.
	 */
	public void addFiles(ScanImage loadImage) {
		picList.add(loadImage);

	}

	@Override
	public int getCount() {
		return picList == null ? 0 : picList.size();
	}

	@Override
	public ScanImage getItem(int position) {
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addNumber(String position) {

		picNumber.add(position);
		ScanAdapter.this.notifyDataSetChanged();

	}

	public void delNumber(String position) {
		// remove(Object) drops the first equal string; a position that was never added leaves the
		// list unchanged.
		picNumber.remove(position);
		this.notifyDataSetChanged();

	}

	public void clear() {
		picNumber.clear();
		this.notifyDataSetChanged();
	}

	public void deleteFiles(List<ScanImage> loadimg) {
		for (ScanImage img : loadimg) {
			if (picList.contains(img)) {
				picList.remove(img);
			}
		}
		// Removing entries shifts the positions of later ones, so the stored selections would
		// point at other items and are dropped.
		picNumber.clear();
		this.notifyDataSetChanged();
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	public View getView(int position, View convertView, ViewGroup parent) {
		ScanHolder holder;

		if (convertView == null) {
			holder = new ScanHolder();
			convertView = inflater.inflate(R.layout.imagelayout, null);
			holder.image1 = (ImageView) convertView
					.findViewById(R.id.snapshot_image);
			holder.selecticon = (ImageView) convertView
					.findViewById(R.id.check_image);
			holder.image3 = (ImageView) convertView
					.findViewById(R.id.flag_image);
			// Runs only when a row is first inflated, so recycled rows keep the height. With
			// MyApplication.height 1080 (the shorter screen side), 1080 * 0.6506 / 4 = 175.66,
			// which the cast truncates to 175 pixels.
			holder.image1.getLayoutParams().height = (int)(MyApplication.height*0.6506/4);		
			convertView.setTag(holder);

		} else {
			holder = (ScanHolder) convertView.getTag();
		}
		ScanImage imageBean = getItem(position);
		// Scheme.FILE.wrap prefixes the path with the file scheme, so the image loader reads it
		// from local storage.
		String imageUrl = ImageDownloader.Scheme.FILE.wrap(imageBean.getPhotoPath());
		FileActivity.imageLoader.displayImage(imageUrl, holder.image1,
				MyApplication.defaultOptions);
		if (imageBean.getVideoPath()!=null) {
			holder.image3.setVisibility(View.VISIBLE);
		}else {
			holder.image3.setVisibility(View.GONE);
		}
		if (picNumber.contains("" + position)) {
			holder.selecticon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space in the row layout.
			holder.selecticon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the row's three image views in the row's tag, so recycled rows skip findViewById.
	 */
	public static class ScanHolder {

		public ImageView image1, image3;
		public ImageView selecticon;
	}

}

/*
 * Lists the saved .jpg snapshots in a grid, newest first, and lets the user open one in a pager or
 * select several for deletion. A background AsyncTask scans the snapshot folder and passes each
 * file to the UI thread, where it is added to the shared ScanAdapter; the grid gets the adapter
 * and its click listener only once the scan finishes. The selection state lives in isSelect and
 * selectfilesList, which the item click, select and delete handlers read and reset together.
 */
package com.tormelio.arc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.tormelio.adapter.ScanAdapter;
import com.tormelio.bean.ScanImage;
import com.tormelio.utils.FileManageSys;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ScanPhotoActivity extends AutoLayoutActivity{

	private ImageView mScanBack;
	private ImageView mScanDelete;
	private ImageView mScanSelect;
	private GridView mGridView;

    private boolean isSelect = false;
    private boolean scanvideois=false;

	private ScanAdapter scanadapter ;


	/**
	 * Both folder paths are resolved once, when the activity object is constructed.
	 */
	private String photopath=FileManageSys.get_snapshot_path();
	private String videopath=FileManageSys.get_record_path();
	private List<ScanImage> selectfilesList = new ArrayList<ScanImage>();
	private int currentPosition;

	@Override
	protected void onCreate(Bundle  savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_photo);
		mScanSelect=(ImageView) findViewById(R.id.select_img);
		mGridView = (GridView) findViewById(R.id.scan_gridview_video);
		mScanDelete=(ImageView) findViewById(R.id.delete_img);
		mScanBack=(ImageView) findViewById(R.id.backfile_img);
		mScanBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
			}
		});
		mScanDelete.setOnClickListener(new DelectListener());
		mScanSelect.setOnClickListener(new SelectListener());
		
		scanadapter = new ScanAdapter(this);
		new AsyncLoadedPhotoImage().execute();
	}

	/**
	 * Called after a deletion finishes, and it clears selectfilesList only after the delete loop
	 * has walked it.
	 */
	private void cancelSelect() {
		isSelect = false;
		mScanDelete.setImageResource(R.mipmap.delete_nor);
		mScanBack.setVisibility(View.VISIBLE);
		scanadapter.clear();
		selectfilesList.clear();
	}  
	

	class AsyncLoadedPhotoImage extends AsyncTask<Object, ScanImage, Boolean> 
	{
		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false;
			File photofolder=new File(photopath);
			if(!photofolder.exists()){
				photofolder.mkdirs();			
			}
			// The folder is created just above if it was missing, so an empty folder normally
			// gives an empty array. A null result is still treated like "no photos".
			File[] photofilesname = photofolder.listFiles();	

			if(photofilesname == null || photofilesname.length == 0)
				result = false;
			else
			{
				// newest files first
				Arrays.sort(photofilesname,new Comparator<File>() {	
					@Override
					public int compare(File f1, File f2) {
						// The sign of the long difference is returned instead of casting it to
						// int, which avoids overflow. Example: f1 modified at 1000 and f2 at 2000
						// gives diff 1000, so it returns 1 and f1 sorts after f2.
						long diff = f2.lastModified() - f1.lastModified();		
						if (diff > 0)		
							return 1;	
						else if (diff == 0)		
							return 0;	
						else		
							return -1;	
					}
				});
				for(int i=0;i<photofilesname.length;i++)
				{
					// Directories and files not ending in ".jpg" are skipped. The result becomes
					// true only once at least one photo has been published.
					if (photofilesname[i].isFile()) 
					{
						if (photofilesname[i].getName().endsWith(".jpg")) 
						{
							String filePhotoPath = photofilesname[i].getAbsolutePath();

							ScanImage loadImage = new ScanImage(filePhotoPath,null);
							publishProgress(loadImage);
							result =true;
						}
					}
				}
			}
			return result;
		}
		@Override
		public void onProgressUpdate(ScanImage... value) 
		{
			// This runs on the UI thread, so the adapter is filled safely while the background
			// scan continues.
			for(ScanImage loadImage : value)
				scanadapter.addFiles(loadImage);
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{
			if(!result)
				Toast.makeText(ScanPhotoActivity.this, "No Photo!", Toast.LENGTH_SHORT).show();
			// The adapter and click listener are attached even when no photo was found, so taps do
			// nothing until the scan completes.
			mGridView.setAdapter(scanadapter);
			mGridView.setOnItemClickListener(new ItemClickListener());   

		}
	}
	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{

			// The tapped position is also passed to the pager as EXTRA_IMAGE_INDEX, so grid order must
			// match the pager's order.
			currentPosition=position;
			if(isSelect)
			{
				ScanAdapter.ScanHolder holder = (ScanAdapter.ScanHolder)view.getTag();
				ScanImage currentfile= scanadapter.getItem(position);

				// The membership test decides the toggle: a selected item is deselected and its
				// position string removed from the adapter, otherwise the reverse.
				if (selectfilesList.contains(currentfile)) 
				{			 
					holder.selecticon.setVisibility(View.INVISIBLE);
					scanadapter.delNumber(position+"");
					selectfilesList.remove(currentfile);
				}
				else 
				{
					holder.selecticon.setVisibility(View.VISIBLE);
					scanadapter.addNumber(position+"");
					selectfilesList.add(currentfile);
				}	 

			}
			else
			{
				imageBrower(position);
			}
		}
	}
	private void imageBrower(int position) {
		Intent intent = new Intent(this,ImagePagerActivity.class);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX,position);
		// scanvideois is always false here, so the pager is always opened in photo mode.
		intent.putExtra(ImagePagerActivity.VIDEO_OR_PHOTO,scanvideois);	
		startActivity(intent);	
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
	}
	class DelectListener implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) 
		{
			AlertDialog.Builder builderdel = new AlertDialog.Builder(ScanPhotoActivity.this);
			builderdel.setTitle("Are you sure to delete the selected file?");
			// The "Yes" label is on the negative button and is the one wired to deletelistener;
			// "No" only dismisses the dialog.
			builderdel.setNegativeButton("Yes", deletelistener);
			builderdel.setPositiveButton("No", null);
			builderdel.create().show();	
		}	}
	private DialogInterface.OnClickListener deletelistener =new DialogInterface.OnClickListener()
	{
		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
				File photofolder=new File(photopath);
				File videofolder=new File(videopath);
				if(!photofolder.exists())	
				 	photofolder.mkdirs();		
				if(!videofolder.exists())	
					videofolder.mkdirs();
				
				// Items leave the adapter before their files are deleted. Each entry then deletes
				// its photo path and video path, when set and present on disk. An empty selection
				// deletes nothing.
				scanadapter.deleteFiles(selectfilesList);
				for(ScanImage loadimg : selectfilesList)
				{
					if(loadimg.getPhotoPath() != null)
					{
						File filep =new File(loadimg.getPhotoPath());
						if (filep.exists()) 
							filep.delete();
					}
					if(loadimg.getVideoPath() != null)
					{
						File filev =new File(loadimg.getVideoPath());
						if(filev.exists()) 
							filev.delete(); 
					}
				}
				cancelSelect();			
	    }
	};


	@Override
	protected void onResume() {
		super.onResume();


		// Refreshes the grid when returning from the pager or another screen.
		scanadapter.notifyDataSetChanged();
	}

	private class SelectListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) 
		{
			// Leaving select mode drops every pending selection, both in the adapter and in
			// selectfilesList.
			if (!isSelect) 
			{
				isSelect = true;		
				mScanSelect.setImageResource(R.mipmap.select_sel);
			}
			else 
			{
				isSelect = false;	
				
				mScanSelect.setImageResource(R.mipmap.select);
				scanadapter.clear();
				selectfilesList.clear();				
			}
		}	
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same slide transition as the back icon's listener.
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
	}


}

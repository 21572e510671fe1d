/*
 * Lists the recorded videos from the record folder in a grid, pairing each .mov or .mp4 file with
 * a .jpg of the same base name as its thumbnail, and lets the user open one in ImagePagerActivity
 * or select several and delete them. An AsyncTask scans the folder off the UI thread and feeds
 * each pair to the shared ScanAdapter, which is attached to the grid only when the scan ends. The
 * isSelect flag decides whether a tap opens the viewer or toggles the item in selectfilesList; the
 * delete dialog removes every listed entry from the adapter and from disk, then leaves select
 * mode.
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

public class ScanVideoActivity extends AutoLayoutActivity {

    private GridView mGridView;
    private ImageView mScanSelect;
    private ImageView mScanDelete;
    private ImageView mScanBack;
    private ImageView d3_play;

    private ScanAdapter scanadapter;

    private int currentPosition;

    /**
     * When true, grid taps toggle selection instead of opening the viewer; SelectListener flips it
     * and cancelSelect resets it.
     */
    private boolean isSelect = false;
    /**
     * Sent to the viewer as VIDEO_OR_PHOTO; imageBrower sets it to true before each launch.
     */
    private boolean scanvideois = true;

    /**
     * Both paths are fetched once, when the activity instance is constructed, and reused by the
     * scan and the delete handler.
     */
    private String photopath = FileManageSys.get_snapshot_path();
    private String videopath = FileManageSys.get_record_path();

    /**
     * Entries chosen in select mode, kept in tap order; the delete handler works through this list
     * and cancelSelect empties it.
     */
    private List<ScanImage> selectfilesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_photo);
        mScanSelect = (ImageView) findViewById(R.id.select_img);
        mGridView = (GridView) findViewById(R.id.scan_gridview_video);
        mScanDelete = (ImageView) findViewById(R.id.delete_img);
        mScanBack = (ImageView) findViewById(R.id.backfile_img);
        mScanBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ScanVideoActivity.this.finish();
                ScanVideoActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
            }
        });
        mScanDelete.setOnClickListener(new DelectListener());
        mScanSelect.setOnClickListener(new SelectListener());
        // The adapter is created here but attached to the grid only in onPostExecute, after the
        // scan has added every entry.
        scanadapter = new ScanAdapter(this);
        new AsyncLoadedVideoImage().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid on every return to this screen, for instance from the viewer.
        scanadapter.notifyDataSetChanged();
    }


    //更改选择文件的标志位isSelect
    private void cancelSelect() {
        // Leaves select mode after a delete: restores the normal delete icon, shows the back
        // button again and clears both the adapter and the selected list, so the next tap opens
        // the viewer.
        isSelect = false;
        mScanDelete.setImageResource(R.mipmap.delete_nor);
        mScanBack.setVisibility(View.VISIBLE);
        scanadapter.clear();
        selectfilesList.clear();
    }

    private void imageBrower(int position) {
        scanvideois = true;
        // Opens ImagePagerActivity at the tapped index, flagged as a video list, with a slide-down
        // transition.
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
        intent.putExtra(ImagePagerActivity.VIDEO_OR_PHOTO, scanvideois);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
    }

    class AsyncLoadedVideoImage extends AsyncTask<Object, ScanImage, Boolean> {

        @Override
        protected Boolean doInBackground(Object... params) {
            // Becomes true once at least one .mov or .mp4 file is found; onPostExecute shows the
            // No Video toast when it stays false.
            boolean result = false;
            File videofolder = new File(videopath);
            // Creating a missing folder means a first run finds an empty folder and returns false
            // rather than failing.
            if (!videofolder.exists()) {
                videofolder.mkdirs();
            }
            //得到这个文件夹下的所有文件
            File[] videofilesname = videofolder.listFiles();

            System.out.println("videoname" + videofilesname);
            System.out.println("长度为多少？");
            // listFiles returns null when the path is not a readable folder; that and an empty
            // folder both end the scan with false.
            if (videofilesname == null || videofilesname.length == 0) {
                return false;
            }
            // 按修改时间从新到旧排序
            Arrays.sort(videofilesname, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // Returning only the sign keeps the long difference from being cut down to
                    // int; for f1 modified at 100 and f2 at 200, diff is 100, compare returns 1
                    // and f2 sorts first.
                    long diff = f2.lastModified() - f1.lastModified();
                    if (diff > 0)
                        return 1;
                    else if (diff == 0)
                        return 0;
                    else
                        return -1;
                }
            });
            for (int i = 0; i < videofilesname.length; i++) {
                if (videofilesname[i].isFile()) {
                    File file = videofilesname[i];
                    String filename = file.getName();
                    // Only files ending in .mov or .mp4 become entries, so a matching .jpg is
                    // never listed on its own.
                    if (filename.endsWith(".mov") || filename.endsWith(".mp4")) {
                        String VideoPicPath = null;
                        String fileVideoPath = file.getAbsolutePath();
                        // The base name is everything before the last dot, so clip1.mp4 gives
                        // clip1; the extension check guarantees a dot is present.
                        String videonamepre = filename.substring(0, filename.lastIndexOf("."));
                        // Searches the whole folder for the first .jpg with the same base name,
                        // e.g. clip1.jpg; if there is none, VideoPicPath stays null and the entry
                        // has no thumbnail.
                        for (int j = 0; j < videofilesname.length; j++) {
                            String picturename = videofilesname[j].getName();
                            if (picturename.endsWith(".jpg")) {
                                String picturenamepre = picturename.substring(0, picturename.lastIndexOf("."));
                                if (videonamepre.equals(picturenamepre)) {
                                    VideoPicPath = videofilesname[j].getAbsolutePath();
                                    break;
                                }
                            }
                        }
                        ScanImage loadImage = new ScanImage(VideoPicPath, fileVideoPath);
                        // publishProgress hands the entry to onProgressUpdate on the UI thread, so
                        // the adapter is only touched there; entries arrive newest first because
                        // of the sort.
                        publishProgress(loadImage);
                        result = true;
                    }
                }
            }
            return result;
        }

        @Override
        public void onProgressUpdate(ScanImage... value) {
            for (ScanImage loadImage : value) {
                scanadapter.addFiles(loadImage);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The toast appears when nothing was found, yet the adapter and click listener are
            // still attached, so the grid is simply empty.
            if (result == false) {
                Toast.makeText(ScanVideoActivity.this, "No Video!", Toast.LENGTH_SHORT).show();
            }
            // Because the adapter is attached only here, taps become possible only after the scan,
            // by which point every entry has been added.
            mGridView.setAdapter(scanadapter);
            mGridView.setOnItemClickListener(new ItemClickListener());
        }
    }


    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid position is also the index that the viewer receives as EXTRA_IMAGE_INDEX.
            currentPosition = position;
            // In select mode a tap toggles the item: the check icon on its view holder, the
            // position string in the adapter and membership in selectfilesList change together, so
            // they stay in step.
            if (isSelect) {
                ScanAdapter.ScanHolder holder = (ScanAdapter.ScanHolder) view.getTag();
                ScanImage currentfile = scanadapter.getItem(position);
                // contains relies on ScanImage's equals, so a second tap on the same entry removes
                // it again.
                if (selectfilesList.contains(currentfile)) {
                    holder.selecticon.setVisibility(View.INVISIBLE);
                    scanadapter.delNumber(position + "");
                    selectfilesList.remove(currentfile);
                } else {
                    holder.selecticon.setVisibility(View.VISIBLE);
                    scanadapter.addNumber(position + "");
                    selectfilesList.add(currentfile);
                }
            } else {
                imageBrower(position);
            }
        }
    }

    class DelectListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builderdel = new AlertDialog.Builder(ScanVideoActivity.this);
            builderdel.setTitle("Are you sure to delete the selected file?");
            // The Yes label sits on the negative button and runs deletelistener; No, on the
            // positive button, only dismisses the dialog.
            builderdel.setNegativeButton("Yes", deletelistener);
            builderdel.setPositiveButton("No", null);
            builderdel.create().show();
        }
    }

    private DialogInterface.OnClickListener deletelistener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            File photofolder = new File(photopath);
            File videofolder = new File(videopath);
            if (!photofolder.exists()) {
                photofolder.mkdirs();
            }
            if (!videofolder.exists()) {
                videofolder.mkdirs();
            }
            // Entries leave the adapter before their files are deleted; for each entry both its
            // thumbnail and its video are removed from disk, and a null path is skipped.
            scanadapter.deleteFiles(selectfilesList);
            for (ScanImage loadimg : selectfilesList) {
                if (loadimg.getPhotoPath() != null) {
                    File filep = new File(loadimg.getPhotoPath());
                    if (filep.exists()) {
                        filep.delete();
                    }
                }
                if (loadimg.getVideoPath() != null) {
                    File filev = new File(loadimg.getVideoPath());
                    if (filev.exists()) {
                        filev.delete();
                    }
                }
            }
            // Select mode is cleared only after the loop has finished with the list.
            cancelSelect();
        }
    };


    private class SelectListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The first tap enters select mode; the second leaves it and drops every selection
            // made so far.
            if (isSelect == false) {
                isSelect = true;
                mScanSelect.setImageResource(R.mipmap.select_sel);
            } else {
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
        // Uses the same slide-out animation as the back button set up in onCreate, so both exits
        // look alike.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
    }
}

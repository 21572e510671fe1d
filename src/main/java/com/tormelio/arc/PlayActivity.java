/*
 * Shows the live camera preview and lets the user take photos, start and stop recordings, rotate
 * the picture, open the file browser and switch to a side-by-side split view. Button taps arrive
 * through onPlayClick, which dispatches on the view id. Connection, disconnection and
 * recording-clock ticks all arrive as Integer events on the main thread in OnEvent. The recording
 * flag isRecord, the Timer and the m/s strings are shared between record(), the timer thread,
 * OnEvent and onDestroy. onCreate must register with EventBus and call getCrt before events flow,
 * and onDestroy undoes both.
 */
package com.tormelio.arc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelio.myview.MyTextureView;
import com.tormelio.utils.FileManageSys;
import com.zenvevan.ffcamlib.CameraManagel;
import com.zenvevan.ffcamlib.Ipcameral;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayActivity extends AutoLayoutActivity{

	private MyTextureView mSurfaceView;
	private MyTextureView d3SurfaceView;
	/**
	 * Taken from the application-wide MyApplication.camera, so this activity starts and stops work
	 * on a manager it does not create.
	 */
	private CameraManagel new_manage = MyApplication.camera;
	private boolean isRecord=false;
	private int sec=0;
	private int min=0;
	private boolean isVr=false;
	/**声音播放*/
	private int music;
	private SoundPool sp;
	/**定时器*/
	private Timer timer;
	private String s,m;
	private final static String TAG = "PlayActivity";
	private ImageView mVr,mBack,mTakePhoto,mFile,d3back_img,mRecord,mRev;
	private FrameLayout play_activity;
	private  TextView mRecordTime;
	/**
	 * Static, so the value set by events 1 and 2 outlives this activity instance.
	 */
	private static boolean connect_status = false;
	/**
	 * Sent to the camera as-is by the rotate button, with its own length as the size argument.
	 */
	private String strturnup = "MirrorImg=6;";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_play);	
		initView();
		// The pool allows up to three streams at once; music holds the id of the loaded shutter
		// sound that the photo button plays.
		sp = new SoundPool(3,AudioManager.STREAM_SYSTEM,5);
		music  = sp.load(this, R.raw.photo_m, 1);
		// Registration must happen before any connection or tick event can reach OnEvent;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		if(Ipcameral.connetflag)
		{  
			
			mSurfaceView.setVisibility(View.VISIBLE);
		}
		// Paired with stopGetCrt in onDestroy.
		new_manage.getCrt(this);
	}
	private void initView() {
		play_activity=(FrameLayout) findViewById(R.id.play_activity);
		play_activity.setBackgroundResource(R.mipmap.bg);
		mVr = (ImageView)findViewById(R.id.d3_img);
		mBack = (ImageView)findViewById(R.id.backhome_img);
		mTakePhoto = (ImageView)findViewById(R.id.takephoto_img);
		mFile = (ImageView)findViewById(R.id.files_img);
		mRecord = (ImageView)findViewById(R.id.record_img);
		mRecordTime = (TextView)findViewById(R.id.record_tv);
		d3back_img=(ImageView) findViewById(R.id.d3back_img);
		mSurfaceView =(MyTextureView)findViewById(R.id.mysurfaceview);
		d3SurfaceView = (MyTextureView)findViewById(R.id.d3surfaceview);
		mRev=(ImageView) findViewById(R.id.rev_img);
		// The preview is sized to MyApplication.width when the view is built; the split-view
		// buttons later replace its layout params entirely.
		mSurfaceView.getLayoutParams().width=MyApplication.width;
	}

	/**
	 * Toggles recording on both Ipcameral and the camera manager and starts or stops the on-screen
	 * clock with it. Nothing happens, apart from a toast, until Ipcameral.connetflag is true. The
	 * 60-minute limit in the timer calls back into this method, so stopping must stay on the
	 * isRecord==true branch.
	 */
	private void record()
	{
		if(!Ipcameral.connetflag)
		{
			Toast.makeText(this, "please connect the wifi of plane...", Toast.LENGTH_SHORT).show();
		}else
		{
			if(!isRecord)
			{
				isRecord=true;
				Ipcameral.startSDCarRecord();
				mRecordTime.setVisibility(View.VISIBLE);
				mRecord.setImageResource(R.mipmap.record_sel);
				StartTimerTask();
				new_manage.startRecord(mSurfaceView);
			}else
			{
				isRecord=false;
				Ipcameral.stopSDCarRecord();
				mRecordTime.setText("00:00");
				mRecordTime.setVisibility(View.GONE);
				mRecord.setImageResource(R.mipmap.record_nor);
				StopTimerTask();
				new_manage.stopRecord();
			}
		}

	}

	/**
	 * Stopping any previous timer first ensures only one task ticks at a time. The first tick
	 * comes one second after the start, then once per second. For example, after 65 ticks the
	 * counters read min=1 and sec=5, and the label shows "01:05".
	 */
	private void StartTimerTask(){
		StopTimerTask();
		sec=0;
		min=0;
		s=null;
		m=null;
		timer=new Timer();
		TimerTask task=new TimerTask(){
			public void run() {
				sec++;
				// The timer thread counts seconds and rolls them into minutes; at 60 minutes the
				// main thread stops both recordings, the timer and the display, as a tap would.
				if(sec==60){
					sec=0;
					min++;
					if(min==60){
						runOnUiThread(new Runnable() {
							public void run() {
								if(isRecord) record();
							}
						});
						return;
					}	  
				}
				// Both values are padded to two digits, so 9 seconds becomes "09".
				m=""+min;
				s=""+sec;
				if(sec<10){
					s="0"+sec;
				}
				if(min<10){
					m="0"+min;
				}
				// Event 6 is handled on the main thread by OnEvent, which copies m and s into the
				// label, because this run() executes on the Timer thread.
				EventBus.getDefault().post(6);
			}
		};
		timer.schedule(task, 1000,1000);
	}

	/**
	 * The timer field is not cleared, and Timer.cancel is harmless on an already-cancelled timer,
	 * so repeated calls are fine.
	 */
	private void StopTimerTask(){
		if(timer!=null){
			timer.cancel();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		new_manage.stopGetCrt();
		// A recording still running is stopped with its timer, and the sound pool is released.
		if(isRecord){
			isRecord=false;
			Ipcameral.stopSDCarRecord();
			new_manage.stopRecord();
		}
		StopTimerTask();
		sp.release();
	}

	public void onPlayClick(View view)
	{
		
		switch (view.getId()) {
		case R.id.backhome_img:
			finish();
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
			break;
		case R.id.takephoto_img:
			// This checks the manager's static connect_status rather than this activity's field.
			if(CameraManagel.connect_status)
		{
			sp.play(music, 1, 1, 0, 0, 1);
			// The frame grabbed from the preview is scaled to 1280x720 before saving; the toast
			// shows only when a picture was saved.
			Bitmap pixbitmap = new_manage.compressBitmap(mSurfaceView.getBitmap(), 1280, 720);
			if(FileManageSys.savePicture(this,pixbitmap))
			{
				Toast.makeText(this, "Taking photo is successful",Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case R.id.record_img:
			record();
			break;
		case R.id.files_img:
			Intent intent = new Intent(PlayActivity.this, FileActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
			break;
		case R.id.rev_img:	
			if(CameraManagel.connect_status)
			{
				// When IsMjxPre returns 1 nothing is sent; any other value sends the strturnup
				// parameter string.
				int is =new_manage.IsMjxPre();
				System.out.println("is mjx pre = "+is);
				if(is==1)
				{

				}else
				{
					Ipcameral.setParameter(strturnup, strturnup.length() , (char)2, (char)1);
				}
			}
			break;
		// Hides every control except the split-view exit button and places two half-width views
		// side by side, each vertically centred. Example: with width 1920 and height 1080, each
		// view is 960 by 787 pixels (960/1.21875 ≈ 787.7), with a top margin of (1080-787.7)/2 ≈
		// 146.
		case R.id.d3_img:
			mBack.setVisibility(View.GONE);
			mTakePhoto.setVisibility(View.GONE);
			mRecord.setVisibility(View.GONE);
			mRev.setVisibility(View.GONE);
			mFile.setVisibility(View.GONE);
			mVr.setVisibility(View.GONE);
			d3back_img.setVisibility(View.VISIBLE);
			play_activity.setBackgroundResource(R.color.playcolor);
			d3SurfaceView.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams d3surParams=new FrameLayout.LayoutParams(MyApplication.width/2, (int) (MyApplication.width/2/1.21875));
			d3surParams.setMargins(MyApplication.width/2, (int)(MyApplication.height-MyApplication.width/2/1.21875)/2, 0,0);
			d3SurfaceView.setLayoutParams(d3surParams);
			d3SurfaceView.setVr(true);
			FrameLayout.LayoutParams mVideoParams =new FrameLayout.LayoutParams(MyApplication.width/2, (int)(MyApplication.width/2/1.21875));
			mVideoParams.setMargins(0, (int)(MyApplication.height-MyApplication.width/2/1.21875)/2, 0,0);
			mSurfaceView.setLayoutParams(mVideoParams);
			
			break;
		// Reverses the split view and gives the preview full-screen params of width by height.
		case R.id.d3back_img:
			mBack.setVisibility(View.VISIBLE);
			mTakePhoto.setVisibility(View.VISIBLE);
			mRecord.setVisibility(View.VISIBLE);
			mRev.setVisibility(View.VISIBLE);
			mFile.setVisibility(View.VISIBLE);
			mVr.setVisibility(View.VISIBLE);
			d3back_img.setVisibility(View.GONE);
			play_activity.setBackgroundResource(R.mipmap.bg);
			d3SurfaceView.setVisibility(View.GONE);
			d3SurfaceView.setVr(false);
			FrameLayout.LayoutParams mVideoParams1 =new FrameLayout.LayoutParams(MyApplication.width, MyApplication.height);
			mSurfaceView.setLayoutParams(mVideoParams1);
			break;
		default:
			break;
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)  
	public void OnEvent(Integer type){  
		switch (type) {
		case 1:
			Log.e(TAG, "CONNECT SUCCESS");
			connect_status=true;
			mSurfaceView.setVisibility(View.VISIBLE);
			break;
		case 2:
			Log.e(TAG, "CONNECT FAILE");
			// On disconnect the recording UI and timer are reset and the local recording is
			// stopped, so the next tap on record starts a new one.
			connect_status=false;
			if(isRecord){
				isRecord=false;
				new_manage.stopRecord();
			}
			mRecordTime.setText("00:00");
			mRecordTime.setVisibility(View.GONE);
			mRecord.setImageResource(R.mipmap.record_nor);
			StopTimerTask();
			break;
		case 6:
			Log.e(TAG, "RECORD ");
			mRecordTime.setText(m+":"+s);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same slide transition as the back button, so both exits look the same.
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);

	}   
}

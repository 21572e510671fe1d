/*
 * Shows a stream of raw frames on a SurfaceView. Frames arrive through dataRecv from the camera
 * manager, which this view registers with in surfaceCreated and leaves in surfaceDestroyed. They
 * wait in a bounded queue of five until the render thread copies each one into a single RGB_565
 * bitmap and draws it over the whole canvas. The volatile threadStartF flag starts and stops that
 * thread, and surfaceDestroyed joins the thread before it clears msurface.
 */
package com.tormelio.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tormelio.arc.MyApplication;
import com.tormelio.utils.LogUtil;
import com.zenvevan.ffcamlib.CameraManagel;
import com.zenvevan.ffcamlib.IViewVideoDecoder;
import com.zenvevan.minterface.OnVideoDataRecv;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MySurfaceView  extends SurfaceView  implements SurfaceHolder.Callback,OnVideoDataRecv {
	private final static String TAG = "Mysurface";
	
	   private  ByteBuffer buffer;
	   
	 private SurfaceHolder msurface;
	 private Thread videoPreviewThread;
	
	 /**
	  * Capacity 5 bounds memory and delay: when the queue is full, dataRecv trims it instead of
	  * waiting for room.
	  */
	 private final BlockingQueue<DataQueue> videoList = new LinkedBlockingQueue<DataQueue>(
			  5);
	 /**
	  * One received frame with its size, rate and type flag; mDataBuf holds the caller's array
	  * itself, stored without copying.
	  */
	 public class DataQueue {
			public int mbit;
			public int mVideoWidth;
			public int mVideoHeight;
			public int mBufLen;
			public int mFrameType;
			public byte[] mDataBuf;
		}
	 /**
	  * Taken from MyApplication when the view is constructed, so the camera must already be set
	  * there by then.
	  */
	 private CameraManagel manage=MyApplication.camera;

	
	 /*
	  * 解码接收到的数据
	  */
	private IViewVideoDecoder mvideodecode=null;
	 public MySurfaceView(Context context,AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		msurface=this.getHolder();
		msurface.addCallback(this);
	}
	public MySurfaceView(Context context,AttributeSet attrs){
		this(context,attrs,0);
	}
	public MySurfaceView(Context context){
		this(context, null);
	}
	/**
	 * Created once, sized by the first frame that arrives while a holder is set; every later frame
	 * is copied into this same bitmap.
	 */
	private Bitmap bm=null;
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogUtil.e(TAG, "surfaceChanged", true);
		
	}


	/**
	 * Volatile so the render thread sees the false written by surfaceDestroyed and leaves its
	 * loop.
	 */
	private volatile boolean threadStartF=false;
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.e(TAG, "surfaceCreated", true);
		// Registering here and unregistering in surfaceDestroyed limits frame delivery to the time
		// a surface exists.
		manage.setOnDataRecvLisenner(this);
		msurface=holder;
		if(null==mvideodecode){
		}
		// A new thread is made for each surface; the join in surfaceDestroyed ensures the previous
		// one has ended.
		videoPreviewThread = new Thread(new videoPreviewThread(), "videoThread");
		threadStartF=true;
		videoPreviewThread.start();
	}
			
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		manage.RemoveDataRecvLisenner(this);
		threadStartF=false;
		// The render thread is waited for, so it posts its last canvas before the surface goes and
		// has ended before a new surface starts another.
		Thread render=videoPreviewThread;
		if(null!=render){
			try {
				render.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(null!=mvideodecode){
		}
		// With msurface null, any frame still delivered is ignored by dataRecv; the next
		// surfaceCreated sets it again.
		msurface=null;
	}
	@Override
	public void dataRecv(int desWidth, int desHeight, int bitrate, byte[] data,int mflag) {
		
		// Frames are queued only while a holder is set.
		if(null!=msurface)
		{
			LogUtil.e("Acodec", "videolist:"+videoList.size(), false);
			DataQueue q=new DataQueue();
			q.mbit=bitrate;
			q.mBufLen=data.length;
			q.mDataBuf=data;
			q.mFrameType=mflag;
			q.mVideoHeight=desHeight;
			q.mVideoWidth=desWidth;
			if(null==bm)
			bm=	Bitmap.createBitmap(desWidth, desHeight, Bitmap.Config.RGB_565);
			
			// queue full: drop frames up to the next frame of type 1
			if(false==videoList.offer(q))
			{
				// When the queue is full, the oldest frame is removed, then the loop removes the
				// following frames until one of type 1 is at the head; count is the number
				// removed. Example: with queued types 0,0,1,0,0 the first 0 goes by poll, then the
				// second 0, and the loop stops at the 1, so count is 2. In this case the new frame
				// q is not queued.
				if(null!=videoList.poll()){
				int count=1;
					while(true){
						DataQueue temp=videoList.peek();
						if(temp==null)
							break;
						if(temp.mFrameType==1)
							break;
						if(null!=videoList.poll()){
							count++;
						}else
							break;
					}
					Log.e(TAG, "Count :"+count);
					return;
				}
			}
		}
	}
	
	/**
	 * Render loop that runs until threadStartF goes false.
	 */
	class videoPreviewThread implements Runnable{
		@Override
		public void run() {
			
			DataQueue q;
		while (threadStartF) {
			
				// Polls every 5 ms until at least two frames are queued, so one frame waits behind
				// the frame being drawn.
				if (videoList.size() < 2) {
					try {
						Thread.sleep(5L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				q = videoList.poll();
				
					try{
					// The frame bytes must hold at least width × height × 2 bytes of the bitmap's
					// size for RGB_565. A shorter buffer makes copyPixelsFromBuffer throw, which
					// the catch below logs before the loop goes on.
					buffer=	ByteBuffer.wrap(q.mDataBuf);
					bm.copyPixelsFromBuffer(buffer);
					LogUtil.e("draw*************", false);
						
						// surfaceDestroyed waits for this thread, so msurface stays set while the
						// canvas is locked.
						Canvas cvs=msurface.lockCanvas(null);
						if(null!=cvs){
							// Stretches the bitmap over the whole canvas, whatever its aspect
							// ratio.
							Rect dst=new Rect(0, 0, cvs.getWidth(), cvs.getHeight());
							cvs.drawColor(Color.BLACK);
							cvs.drawBitmap(bm, null, dst, null);
							msurface.unlockCanvasAndPost(cvs);
						}
					}catch(Exception ex){
						LogUtil.e("e:"+ex.toString(), true);
						ex.printStackTrace();
					}
					
				
			}
		  // On exit, leftover frames are dropped and the field is cleared, so a later surface
		  // starts with an empty queue.
		  videoList.clear();
		  videoPreviewThread =null;
		}
		
	}
	

}

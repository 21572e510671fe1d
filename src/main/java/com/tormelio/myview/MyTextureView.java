/*
 * Gives the native camera library a Surface to draw into. The Surface is made from this
 * TextureView's SurfaceTexture once it is available and is taken back when the texture is
 * destroyed. The isVr flag picks which library call receives the Surface.
 */
package com.tormelio.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.zenvevan.ffcamlib.Ipcameral;

@SuppressLint("NewApi")
public class MyTextureView extends TextureView implements TextureView.SurfaceTextureListener {
      private final static String TAG = "mTextureView";
    
      public boolean isVr() {
		return isVr;
	}
	public void setVr(boolean isVr) {
		this.isVr = isVr;
	}

	private Surface msurface;
      /**
       * Read only in onSurfaceTextureAvailable, so it takes effect only if set before the texture
       * becomes available.
       */
      private boolean isVr=false;
      
	 public MyTextureView(Context context,AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setSurfaceTextureListener(this);
	}
	public MyTextureView(Context context,AttributeSet attrs){
		this(context,attrs,0);
	}
	public MyTextureView(Context context){
		this(context, null);
	}
	
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		// The Surface wraps the texture's buffer queue. With isVr set, the library gets it through
		// setVR with mode 1; otherwise it gets it as the display window.
		msurface=new Surface(surface);
		if(!isVr)
		Ipcameral.SetDisplayWindows(msurface);	
		else
		Ipcameral.setVR(1, msurface);
	}
    
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
		Log.e(TAG, "onSurfaceTextureSizeChanged");
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// The library lets go of the window before the Surface it was given is released.
		Ipcameral.ReleaseWindows();
		// The Surface made for this texture, if one was, goes with it.
		if(msurface!=null)
		msurface.release();
		// Returning true tells TextureView to release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		
	}

	
}

/*
 * Builds storage paths under the external storage directory for snapshots and recordings, and
 * reports free and total space there in megabytes. It also decodes raw resources into bitmaps and
 * saves bitmaps as timestamped JPEG files. savePicture names the file and calls write_bitmap,
 * which writes it. Both then ask the media scanner, through MediaScannerNotifier, to index the new
 * file so it appears in galleries.
 */
package com.tormelio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 主要处理照片及录像的存储路径等信息
 * 
 */

public class FileManageSys {
	public final static String DCIM_PATH="/Carrera_RC/Carrera_RC_P/";// 用来保存拍照生成的图片
	public final static String VIDEO_PATH="/Carrera_RC/Carrera_RC_V/";// 用来保存录像
	/**
	 * One shared formatter used from static code; it gives a 17-digit stamp down to milliseconds.
	 */
	public static SimpleDateFormat  y_sformat = new SimpleDateFormat("yyyyMMddHHmmssSSS"); 
	 /**
	  * Both paths are fixed when the class loads and end in a separator, so file names are
	  * appended directly.
	  */
	 private static String snapshot_path=Environment.getExternalStorageDirectory().getAbsolutePath()+DCIM_PATH;
	 private static String last_time=null;
	private static String cmd="cat /proc/mounts";
	private static String format="sdcard";
	private static String record_path=Environment.getExternalStorageDirectory().getAbsolutePath()+VIDEO_PATH;
	
	public static String get_snapshot_path(){
		System.out.println("************* filemanage snapshot_path=="+"*******************"+snapshot_path);
		return snapshot_path;
	}
	
	public static String get_record_path(){
		System.out.println("************* filemanage record_path=="+"*******************"+record_path);

		return record_path;
	}
    
	/**
	 * Counts free blocks less a margin of four, then converts bytes to whole megabytes by integer
	 * division. Example: 4096-byte blocks with 262148 free give 262144 × 4096 = 1073741824 bytes,
	 * reported as 1024.
	 */
	public static long get_available_size(){
		File path=Environment.getExternalStorageDirectory();
		StatFs sf=new StatFs(path.getPath());
		long blockSize=sf.getBlockSize();
		long availableBlocks=sf.getAvailableBlocks()-4;
		return availableBlocks*blockSize/1024/1024;
	}
	
	public static long get_total_size(){
		File path=Environment.getExternalStorageDirectory();
		StatFs sf=new StatFs(path.getPath());
		long blockSize=sf.getBlockSize();
		long allBlocks=sf.getBlockCount();
		// Same conversion without the margin; any fraction of a megabyte is dropped.
		return allBlocks*blockSize/1024/1024;
	}
	
	
	public static  Bitmap  ReadBitmapById(Context context,int resId){
	 	BitmapFactory.Options opt=new BitmapFactory.Options(); 
	 	// RGB_565 stores two bytes per pixel and no alpha, which halves memory compared with
	 	// ARGB_8888.
	 	opt.inPreferredConfig=Bitmap.Config.RGB_565;
	 	opt.inPurgeable=true;
	 	opt.inInputShareable=true; 
	 	InputStream is=context.getResources().openRawResource(resId);
	 	Bitmap bitmap=BitmapFactory.decodeStream(is,null,opt); 
	 	try {
	 		// The stream is closed once decoding returns; a failed close is only logged.
	 		is.close();
	 	} catch (IOException e) {
	 		e.printStackTrace();
	 	}
	 return bitmap;
	}
	
	public static   boolean  savePicture(Context mcontext,Bitmap bitmap){
		if(null==bitmap){
			System.out.println("-----bitmap null -----------");
			return false;
		}
		Date date= new Date(); 	
		String time=y_sformat.format(date);
		// For two saves in the same millisecond, the second gets "1" appended so its name differs.
		// last_time is updated only when the stamp is new.
		if(time.equals(last_time)){
				time=time+"1";
		}else
		{
				last_time=time;
		}
		// Returns whether write_bitmap could write the picture.
		boolean saved=write_bitmap(snapshot_path, mcontext, bitmap, time+".jpg");  
		new MediaScannerNotifier(mcontext, snapshot_path+time+".jpg");	
		return saved;
	}


	public static boolean write_bitmap(String dirFirstFolder,Context mcontext,Bitmap pngbitmap, String filename) {  
		// dirFirstFolder must end with a separator, since filename is appended to it directly.
		File dirFirstFile = new File(dirFirstFolder);// 新建一级主目录  
		if (!dirFirstFile.exists()) {  
			dirFirstFile.mkdirs();  
		}  
		File f = new File(dirFirstFolder+filename); 
		try {  
			// A failure here is ignored; opening the stream below reports it.
			f.createNewFile();  
		} catch (IOException e) {  
		}  
		FileOutputStream fOut = null;  
		boolean written=false;
		try {  
			fOut = new FileOutputStream(f);  
			System.out.println("$$$$$$$$$$$$$fout===$$$$$$$$$$$$"+fOut.toString());
			// Compresses as JPEG at full quality regardless of the parameter name; false when
			// the picture could not be written whole.
			written=pngbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);  
			fOut.flush();  
			fOut.close();  
		} catch (FileNotFoundException e) {  
			e.printStackTrace();  
		} catch (IOException e) {  
			e.printStackTrace();  
			written=false;
			// flush or close failed; the stream is closed all the same.
			try {
				fOut.close();
			} catch (IOException ignored) {
			}
		}
		// The scan is requested whether or not writing succeeded.
		new MediaScannerNotifier(mcontext, dirFirstFolder+filename);	
		return written;
	} 
	
	/**
	 * Connects when constructed, scans its one path once connected, and disconnects when that scan
	 * completes; each instance serves a single file.
	 */
	private static class MediaScannerNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
		private MediaScannerConnection connection;
		private String path;

		public MediaScannerNotifier(Context context, String path) {
			this.path = path;
			this.connection = new MediaScannerConnection(context, this);
			this.connection.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			this.connection.scanFile(this.path, null);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			this.connection.disconnect();
		}

	}
}

package com.tormelio.bean;

/**
 * One entry of the browsers: a photo path and a video path, either of which may be null.
 */
public class ScanImage {
	private String photoPath;
	private String videoPath;

	/**
	 * Either path may be null: a video with no matching thumbnail has a null photo path.
	 */
	public ScanImage(String photoPath, String videoPath) {
		this.photoPath = photoPath;
		this.videoPath = videoPath;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public String getVideoPath() {
		return videoPath;
	}
}

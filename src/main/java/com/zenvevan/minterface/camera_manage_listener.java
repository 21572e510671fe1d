/*
 * Listener with two video callbacks: YUV frames with their size, or typed per-channel frame data
 * with a length.
 */
package com.zenvevan.minterface;

public interface camera_manage_listener {
    void video_data(byte[] yuv_data,int width,int high);
    void video_data2(int type, int channel, int frametype, byte[] data, int len);
}

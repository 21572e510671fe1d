/*
 * Callback for one video frame: YUV bytes with their length, dimensions and frame id.
 */
package com.zenvevan.minterface;

/**
 * 基础底层接口实现
 */
public interface OnVideoDataRecv {
    void dataRecv(int width,int high,int frame_id,byte[] yuv_data,int yuv_len);
}

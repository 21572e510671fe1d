package com.zenvevan.minterface;

/**
 * 控制界面接口
 */
public interface new_live_ui_listerner {
    /**
     * The type codes are not defined here, so implementers must agree on them with callers.
     */
    void on_connect(int type);//连接通知逻辑
    void on_video(int type);//视频功能通知
    void on_record(int type);//录音功能实现
}

// Stand-in for Ipcameral of the drone camera's SDK (com.zenvevan.ffcamlib, the camera maker's library
// with native code), which no registry serves. The camera on its WiFi link and the native renderer
// are a device: this stand-in keeps what the app hands to them and talks to no network.
package com.zenvevan.ffcamlib;

import android.view.Surface;

public class Ipcameral {
    /** True while the stand-in camera is connected. */
    public static volatile boolean connetflag = false;
    /** The surfaces that video would be drawn on: the plain view and the VR view. */
    public static Surface displayWindow;
    public static Surface vrWindow;
    /** True while the camera records to its own SD card. */
    public static boolean sdCardRecording = false;
    /** The last command sent to the camera. */
    public static String lastParameter;

    public static void SetDisplayWindows(Surface surface) {
        displayWindow = surface;
    }

    public static void setVR(int mode, Surface surface) {
        vrWindow = surface;
    }

    public static void ReleaseWindows() {
        displayWindow = null;
        vrWindow = null;
    }

    public static void startSDCarRecord() {
        sdCardRecording = true;
    }

    public static void stopSDCarRecord() {
        sdCardRecording = false;
    }

    public static void setParameter(String parameter, int length, char type, char channel) {
        lastParameter = parameter.substring(0, length);
    }
}

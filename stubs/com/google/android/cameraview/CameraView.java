/*
 * Stand-in for the camera: a FrameLayout with the members the camera screen calls. It has no device
 * behind it. start() and stop() report the camera opened and closed, and takePicture() hands each
 * Callback the bytes of the JPEG file that the system property cameraview.picture.<facing> names
 * (0 back, 1 front). Every callback runs on the main thread.
 */
package com.google.android.cameraview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class CameraView extends FrameLayout {

    public static final int FLASH_OFF = 0;
    public static final int FLASH_AUTO = 1;
    public static final int FLASH_ON = 2;

    private final ArrayList<Callback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int flash = FLASH_OFF;
    private int facing = 0;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public int getFlash() {
        return flash;
    }

    public void setAutoFocus(boolean autoFocus) {
        // no lens to focus
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        for (Callback callback : callbacks) callback.onCameraOpened(this);
    }

    public void stop() {
        for (Callback callback : callbacks) callback.onCameraClosed(this);
    }

    public void takePicture() {
        File file = new File(System.getProperty("cameraview.picture." + facing, ""));
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            final byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (Callback callback : callbacks) callback.onPictureTaken(CameraView.this, data);
                }
            });
        } catch (Exception e) {
            Log.w("CameraView", "No picture at " + file, e);
        }
    }

    public abstract static class Callback {

        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }
}

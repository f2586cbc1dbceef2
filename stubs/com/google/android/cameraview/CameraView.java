package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for Google's CameraView, a device that is not here. It shows a plain colour while
 * open, and takePicture hands the callbacks a small JPEG it encodes of that colour: grey from the
 * back camera, blue from the front one, lighter with the flash on.
 */
public class CameraView extends View {

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;

    public abstract static class Callback {
        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private boolean opened;
    private int facing = FACING_BACK;
    private int flash = FLASH_OFF;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        opened = true;
        setBackgroundColor(Color.DKGRAY);
    }

    public void stop() {
        opened = false;
        setBackgroundColor(Color.BLACK);
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    /**
     * The picture reaches the callbacks on the main thread, after this call returns.
     */
    public void takePicture() {
        int rgb = facing == FACING_FRONT ? 0x3050A0 : 0x606060;
        if (flash == FLASH_ON) {
            rgb += 0x404040;
        }
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", jpeg);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Callback callback : callbacks) {
                callback.onPictureTaken(this, jpeg.toByteArray());
            }
        });
    }
}

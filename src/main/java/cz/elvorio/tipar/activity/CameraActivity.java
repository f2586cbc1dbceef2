/*
 * Full-screen camera screen that takes one photo and returns it to the activity that started it. A
 * shutter tap goes to the camera view, whose callback receives the JPEG bytes and posts the file
 * write to a background thread created on first use. On success the file's Uri is put into the
 * launching intent, returned as RESULT_OK, and the activity finishes. The isSaving flag blocks
 * more captures while a save is pending. The camera opens in onResume and is released in onPause,
 * and the background looper is quit in onDestroy.
 */
package cz.elvorio.tipar.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.android.cameraview.CameraView;

import cz.elvorio.tipar.R;

import java.io.File;
import java.io.FileOutputStream;

public class CameraActivity extends Activity {
    static final String TAG = "CameraActivity";

    @BindView(R.id.cameraView) CameraView cameraView;
    @BindView(R.id.takePictureImageView) ImageView takePictureImageView;
    @BindView(R.id.switchFrontBackCamImageView) ImageView switchFrontBackCamImageView;
    @BindView(R.id.switchFlashImageView) ImageView switchFlashImageView;
    @BindView(R.id.closeButtonImageView) ImageView closeButtonImageView;
    private boolean isBackFacingCamera = true;
    private boolean isFlashOn = false;
    /**
     * Set as soon as picture data arrives and cleared only when saving fails. While it is true,
     * the shutter button does nothing.
     */
    boolean isSaving;

    // Saves the taken photo on a background thread and returns its Uri to the caller
    private CameraView.Callback cameraCallback = new CameraView.Callback() {
        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            // Set before the write is queued, so another tap cannot start a second capture while
            // this one is being saved.
            isSaving = true;
            super.onPictureTaken(cameraView, data);

            getBackgroundHandler().post(() -> {
                try {
                    // Each photo gets a millisecond-stamped name, photo-<millis>.jpg, in a hidden
                    // .TIPAR folder at the root of external storage.
                    File file = new File(Environment.getExternalStorageDirectory() + "/.TIPAR", "photo-" + System.currentTimeMillis() + ".jpg");
                    // The return value of mkdirs is ignored, so a folder that cannot be created
                    // shows up as an exception from the stream below.
                    file.getParentFile().mkdirs();
                    // The stream is closed even when the write fails.
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        fos.write(data);
                    }

                    Uri uri = Uri.fromFile(file);

                    // The caller receives the file Uri as the data of the same intent that started
                    // this activity.
                    getIntent().setData(uri);
                    setResult(RESULT_OK, getIntent());
                    finish();
                } catch (Exception e) {
                    Log.e(TAG, "Exception while saving taken picture", e);
                    Crashlytics.logException(e);
                    // Re-enables the shutter so the user can try again. The activity stays open.
                    isSaving = false;
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ButterKnife.bind(this);

        takePictureImageView.setOnClickListener(v -> {
            if ((!isSaving) && (cameraView.isCameraOpened())) {
                cameraView.takePicture();
            }
        });

        cameraView.addCallback(cameraCallback);

        // Each tap toggles between the back and front lens. The icon shows the lens the next tap
        // switches to. The flag flips only if setFacing did not throw, so it stays in step with
        // the camera.
        switchFrontBackCamImageView.setOnClickListener(v -> {
            try {
                if (isBackFacingCamera) {
                    cameraView.setFacing(CameraView.FACING_FRONT);
                    switchFrontBackCamImageView.setImageResource(R.drawable.ic_camera_rear_white_24px);
                } else {
                    cameraView.setFacing(CameraView.FACING_BACK);
                    switchFrontBackCamImageView.setImageResource(R.drawable.ic_camera_front_white_24px);
                }
                isBackFacingCamera = !isBackFacingCamera;
            } catch (RuntimeException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                Toast.makeText(this, R.string.error_camera_switch, Toast.LENGTH_SHORT).show();
            }
        });

        switchFlashImageView.setOnClickListener(v -> {
            if (isFlashOn) {
                cameraView.setFlash(CameraView.FLASH_OFF);
            } else {
                cameraView.setFlash(CameraView.FLASH_ON);
            }
            isFlashOn = !isFlashOn;
        });

        closeButtonImageView.setOnClickListener(v -> finish());

        if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
            cameraView.setRotation(180);
        }
    }

    private Handler mBackgroundHandler;

    /**
     * Creates the HandlerThread on first use and reuses it afterwards, so saves run one after
     * another on that single thread.
     */
    final Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.start();

        // The flag and the switch icon are synced again from the view's reported facing each time
        // the camera starts.
        isBackFacingCamera = (cameraView.getFacing() != CameraView.FACING_FRONT);
        switchFrontBackCamImageView.setImageResource(!isBackFacingCamera ? R.drawable.ic_camera_rear_white_24px : R.drawable.ic_camera_front_white_24px);
    }

    @Override
    protected void onPause() {
        cameraView.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A save still queued finishes first, then the background thread ends.
        if (mBackgroundHandler != null) {
            mBackgroundHandler.getLooper().quitSafely();
        }
        super.onDestroy();
    }
}

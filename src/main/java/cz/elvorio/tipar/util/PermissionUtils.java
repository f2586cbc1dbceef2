package cz.elvorio.tipar.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * True when the camera and storage are granted. Otherwise asks for them with the given
     * request code and returns false.
     */
    public static boolean checkCameraPermissions(int requestId, Fragment fragment) {
        for (String permission : CAMERA_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(CAMERA_PERMISSIONS, requestId);
                return false;
            }
        }
        return true;
    }
}

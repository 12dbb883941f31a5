package com.syvinor.spanishapp.fragment;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Base of CategoryFragment: runtime permissions. The answer to a request comes back as
 * onPermissionsGranted(requestCode) when every permission was granted, else
 * onPermissionsFailed(requestCode).
 */
public class AppBaseFragment extends Fragment {

    /** True when every given permission is granted (an empty list is true). */
    public boolean arePermissionsGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions; does nothing when they are all granted already. */
    public void requestPermissions(int requestCode, String... permissions) {
        if (!arePermissionsGranted(permissions)) {
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else {
            onPermissionsFailed(requestCode);
        }
    }

    public void onPermissionsGranted(int requestCode) {
    }

    public void onPermissionsFailed(int requestCode) {
    }
}

package com.syvinor.spanishapp.fragment;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Base of CategoryFragment: runtime permission helpers.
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

    /** Asks for the permissions not granted yet; the answer comes to onRequestPermissionsResult. */
    public void requestPermissions(int requestCode, String... permissions) {
        if (!arePermissionsGranted(permissions)) {
            requestPermissions(permissions, requestCode);
        }
    }
}

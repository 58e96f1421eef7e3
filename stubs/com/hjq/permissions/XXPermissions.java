package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XXPermissions (no registry here serves the library): each permission is checked
 * against the app's grants; the missing ones are asked of the fragment's activity through a
 * fragment without a view, and the callback gets the granted and the denied lists.
 */
public final class XXPermissions {
    private final Activity mActivity;
    private final List<IPermission> mPermissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.getActivity());
    }

    public XXPermissions permission(IPermission permission) {
        mPermissions.add(permission);
        return this;
    }

    /**
     * Nothing here compares the permissions with the manifest, unlike XXPermissions, which throws
     * in debug mode when a requested permission is not declared there.
     */
    public void request(OnPermissionCallback callback) {
        final RequestFragment fragment = new RequestFragment();
        fragment.mCallback = callback;
        for (IPermission permission : mPermissions) {
            if (mActivity.checkSelfPermission(permission.getPermissionName()) == PackageManager.PERMISSION_GRANTED) {
                fragment.mGranted.add(permission);
            } else {
                fragment.mMissing.add(permission);
            }
        }
        if (fragment.mMissing.isEmpty()) {
            callback.onResult(fragment.mGranted, fragment.mMissing);
        } else {
            mActivity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
        }
    }

    public static final class RequestFragment extends Fragment {
        private final List<IPermission> mGranted = new ArrayList<>();
        private final List<IPermission> mMissing = new ArrayList<>();
        private OnPermissionCallback mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final String[] names = new String[mMissing.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = mMissing.get(i).getPermissionName();
            }
            requestPermissions(names, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            final List<IPermission> denied = new ArrayList<>();
            for (int i = 0; i < mMissing.size(); i++) {
                final boolean granted = i < grantResults.length
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                (granted ? mGranted : denied).add(mMissing.get(i));
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            mCallback.onResult(mGranted, denied);
        }
    }
}

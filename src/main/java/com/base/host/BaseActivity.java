/*
 * onCreate reads the fragment class name and a parameter key from the intent, then looks the
 * parameters up in NavigationController's in-memory map. The entry is removed only when the
 * activity finishes, so an activity that is re-created still finds it. Permissions follow a
 * two-step flow: doRequestPermissions stores one pending request, and onRequestPermissionsResult
 * answers it and clears it.
 */
package com.base.host;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Container activity: shows the one BaseFragment page named in its intent (see
 * NavigationController), opened with that page's parameters.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Only results carrying this code reach the pending request.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    private BaseFragment mFragment;
    private int mParamKey;
    /**
     * Only one request can be pending; a second call before the answer replaces the first.
     */
    private PermissionRequestObj mPermissionRequest;

    /**
     * A permission request and the answer to it.
     */
    public static abstract class PermissionRequestObj {
        private final List<String> permissions;

        public PermissionRequestObj(List<String> permissions) {
            this.permissions = permissions;
        }

        public abstract void callback(boolean isSuccess, List<String> permissions, PermissionRequestObj pro);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1, which no stored key matches, so param is null.
        mParamKey = getIntent().getIntExtra(NavigationController.EXTRA_PARAM_KEY, -1);
        BaseFragment.ViewParam param = NavigationController.getViewParam(mParamKey);
        // After a re-creation the fragment manager has brought the page back already.
        mFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        boolean isNew = mFragment == null;
        if (isNew) {
            mFragment = (BaseFragment) Fragment.instantiate(this, getIntent().getStringExtra(NavigationController.EXTRA_FRAGMENT));
        }
        // A null param, for example from a page opened with no parameters, leaves the fragment's
        // default empty ViewParam in place.
        if (param != null) {
            mFragment.mViewParam = param;
        }
        if (isNew) {
            // The fragment is added only when new, so a re-created activity does not get a second
            // copy of the page.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // A page whose canBack returns false swallows the back key.
        if (mFragment == null || mFragment.canBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Re-creation keeps the entry; only a real finish drops it from the map.
        if (isFinishing()) {
            NavigationController.removeViewParam(mParamKey);
        }
    }

    /**
     * Asks for the permissions not granted yet; the answer goes to pro.callback.
     */
    public void doRequestPermissions(PermissionRequestObj pro) {
        List<String> missing = new ArrayList<String>();
        for (String permission : pro.permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // When everything is already granted, the callback runs at once with the full list and
            // no dialog is shown.
            pro.callback(true, pro.permissions, pro);
            return;
        }
        mPermissionRequest = pro;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || mPermissionRequest == null) {
            return;
        }
        // An empty result array, which Android gives for an interrupted request, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        PermissionRequestObj pro = mPermissionRequest;
        // Cleared before the callback, so the callback can start a new request.
        mPermissionRequest = null;
        // The callback gets the full original list, not only the permissions that were asked for.
        pro.callback(granted, pro.permissions, pro);
    }
}

/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served by any registry). request(...) emits once
 * whether all the asked runtime permissions are granted to the app (as the system, or under Robolectric the
 * shadow application, grants them); it shows no system prompt. Called members only.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        // Emitted at once; the library prompts for missing permissions and emits after the answer.
        return Observable.just(granted);
    }
}

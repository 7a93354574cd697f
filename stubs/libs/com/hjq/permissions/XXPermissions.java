/*
 * Stand-in for XXPermissions (com.hjq.permissions.XXPermissions) over the platform's runtime
 * permissions: with(context).permission(...).request(callback) and isGranted(context, ...).
 *
 * When every permission asked for is granted already the callback runs at once with all = true.
 * Otherwise the missing ones are asked for with the platform's request, through the
 * ActivityResultRegistry of the activity (androidx ComponentActivity, so the answer comes back
 * through the activity's own onRequestPermissionsResult; a plain Activity gets a headless
 * android.app.Fragment instead). When the answer comes the grants are checked again with
 * checkSelfPermission, and the callback gets the granted ones (not called if none is). If no
 * answer is delivered but every permission has been granted by the time the activity resumes,
 * the callback runs then.
 *
 * A permission that has no meaning on the running SDK counts as granted: READ_MEDIA_IMAGES
 * before 33, BLUETOOTH_SCAN / BLUETOOTH_CONNECT before 31 (install-time there), and
 * WRITE_EXTERNAL_STORAGE from 33 on (the system no longer grants it).
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        for (String p : permissions) {
            if (p != null && !this.permissions.contains(p)) {
                this.permissions.add(p);
            }
        }
        return this;
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            if (!granted(context, p)) {
                return false;
            }
        }
        return true;
    }

    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!granted(context, p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        Activity activity = findActivity(context);
        String[] ask = missing.toArray(new String[0]);
        if (activity instanceof ComponentActivity) {
            requestThroughRegistry((ComponentActivity) activity, ask, callback);
        } else if (activity != null) {
            RequestFragment fragment = new RequestFragment();
            fragment.owner = this;
            fragment.ask = ask;
            fragment.callback = callback;
            FragmentManager fm = activity.getFragmentManager();
            fm.beginTransaction().add(fragment, "xxpermissions-" + NEXT_KEY.incrementAndGet())
                    .commitAllowingStateLoss();
        } else {
            // No activity to ask from: report what is granted now.
            deliver(callback);
        }
    }

    private void requestThroughRegistry(ComponentActivity activity, String[] ask,
                                        OnPermissionCallback callback) {
        final boolean[] done = new boolean[1];
        @SuppressWarnings("unchecked")
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        final LifecycleEventObserver[] observer = new LifecycleEventObserver[1];
        Runnable finish = () -> {
            done[0] = true;
            launcher[0].unregister();
            activity.getLifecycle().removeObserver(observer[0]);
        };
        launcher[0] = activity.getActivityResultRegistry().register(
                "xxpermissions#" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    // An empty answer is a cancelled request (e.g. the activity had another one
                    // in flight): keep waiting for a real answer or the resume check.
                    if (done[0] || result.isEmpty()) {
                        return;
                    }
                    finish.run();
                    deliver(callback);
                });
        observer[0] = (source, event) -> {
            if (done[0]) {
                return;
            }
            if (event == Lifecycle.Event.ON_DESTROY) {
                finish.run();
            } else if (event == Lifecycle.Event.ON_RESUME && isGranted(activity, ask)) {
                finish.run();
                deliver(callback);
            }
        };
        launcher[0].launch(ask);
        if (!done[0]) {
            activity.getLifecycle().addObserver(observer[0]);
        }
    }

    /** Checks every permission again and calls back with the granted ones, if any. */
    private void deliver(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        for (String p : permissions) {
            if (granted(context, p)) {
                granted.add(p);
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, granted.size() == permissions.size());
        }
    }

    private static boolean granted(Context context, String permission) {
        int sdk = Build.VERSION.SDK_INT;
        switch (permission) {
            case "android.permission.READ_MEDIA_IMAGES":
                if (sdk < 33) return true;
                break;
            case "android.permission.BLUETOOTH_SCAN":
            case "android.permission.BLUETOOTH_CONNECT":
                if (sdk < 31) return true;
                break;
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                if (sdk >= 33) return true;
                break;
            default:
                break;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    /** Headless fragment that asks for the permissions of a plain Activity and takes the answer. */
    @SuppressWarnings("deprecation")
    public static final class RequestFragment extends android.app.Fragment {
        XXPermissions owner;
        String[] ask;
        OnPermissionCallback callback;
        private static final int REQUEST_CODE = 0x7E57;
        private boolean asked;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) {
                // Re-created by the system without its request: nothing to do.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            if (!asked) {
                asked = true;
                requestPermissions(ask, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (owner != null && requestCode == REQUEST_CODE) {
                XXPermissions o = owner;
                owner = null;
                o.deliver(callback);
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}

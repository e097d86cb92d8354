// Stand-in for com.hjq.permissions.XXPermissions (XXPermissions library): checks permissions with
// ContextCompat (all-files access through Environment.isExternalStorageManager on Android 11+) and
// requests them through a headless androidx Fragment, which hands the result to the callback.
package com.hjq.permissions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private static final String[] OLD_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /** Already granted: onGranted(all, true) at once. Otherwise asks, then reports to the callback. */
    public void request(OnPermissionCallback callback) {
        if (isGranted(context, permissions.toArray(new String[0]))) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        // Only a FragmentActivity gets the request fragment; for any other context this stub
        // returns without calling the callback at all, whereas the library also runs its request
        // from a plain Activity.
        if (context instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = new ArrayList<>(permissions);
            fragment.callback = callback;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "XXPermissions").commitAllowingStateLoss();
        }
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            if (!isGranted(context, p)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= 30) {
                return Environment.isExternalStorageManager();
            }
            return isGranted(context, OLD_STORAGE);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the system "app details" settings page of this app. */
    public static void startPermissionActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /** Runtime permissions to ask the system for (all-files access is expanded below Android 11). */
    private static String[] runtimeOf(List<String> permissions) {
        List<String> out = new ArrayList<>();
        for (String p : permissions) {
            if (!Permission.MANAGE_EXTERNAL_STORAGE.equals(p)) {
                out.add(p);
            } else if (Build.VERSION.SDK_INT < 30) {
                out.addAll(Arrays.asList(OLD_STORAGE));
            }
        }
        return out.toArray(new String[0]);
    }

    /** Headless fragment: settings page for all-files access first, then the runtime dialog. */
    public static class RequestFragment extends Fragment {
        private static final int CODE_MANAGE = 1;
        private static final int CODE_RUNTIME = 2;
        List<String> permissions;
        OnPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system: the caller's callback is gone.
                requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            if (Build.VERSION.SDK_INT >= 30 && permissions.contains(Permission.MANAGE_EXTERNAL_STORAGE)
                    && !Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + requireContext().getPackageName()));
                startActivityForResult(intent, CODE_MANAGE);
            } else {
                askRuntime();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == CODE_MANAGE) {
                askRuntime();
            }
        }

        private void askRuntime() {
            List<String> missing = new ArrayList<>();
            for (String p : runtimeOf(permissions)) {
                if (!isGranted(requireContext(), p)) {
                    missing.add(p);
                }
            }
            if (missing.isEmpty()) {
                report();
            } else {
                requestPermissions(missing.toArray(new String[0]), CODE_RUNTIME);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode == CODE_RUNTIME) {
                report();
            }
        }

        private void report() {
            Context context = requireContext();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String p : permissions) {
                if (isGranted(context, p)) {
                    granted.add(p);
                    continue;
                }
                denied.add(p);
                if (Permission.MANAGE_EXTERNAL_STORAGE.equals(p)) {
                    // From Android 11 the settings page can always be opened again.
                    never |= Build.VERSION.SDK_INT < 30
                            && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    never |= !shouldShowRequestPermissionRationale(p);
                }
            }
            OnPermissionCallback cb = callback;
            callback = null;
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                cb.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                cb.onDenied(denied, never);
            }
        }
    }
}

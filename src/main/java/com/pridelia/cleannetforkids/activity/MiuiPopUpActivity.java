/*
 * Obtains the draw-over-other-apps permission, then opens AccessibilityActivity. A grant is
 * noticed by the polling Runnable, by each onResume and by the button. When the permission is
 * missing, the button opens a vendor permission editor if the manufacturer string matches, and the
 * standard overlay settings screen otherwise. goToAccessibilityActivity drops the poll, starts the
 * next screen and finishes, and onDestroy drops the poll too.
 */
package com.pridelia.cleannetforkids.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.pridelia.cleannetforkids.R;

import java.util.Locale;

public class MiuiPopUpActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = MiuiPopUpActivity.class.getName();
    Button btnGrantMiUi;
    private Handler handler;
    private Runnable checkSettingOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miui_pop_up);

        handler = new Handler();
        // The first check runs at 1000 ms, then every 200 ms until the permission is granted.
        // Below API 23 it stops at once. Moving on or closing the screen stops it.
        checkSettingOn = new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                } else {
                    if (checkPopUpPermission()) {
                        goToAccessibilityActivity();
                    } else {
                        handler.postDelayed(this, 200);
                    }
                }
            }
        };
        handler.postDelayed(checkSettingOn, 1000);

        btnGrantMiUi = findViewById(R.id.btn_grant_popup);
        btnGrantMiUi.setOnClickListener(this);

        Log.d(TAG, "ON_CREATE");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "ON_START");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "ON_RESUME");
        // Catches the return from either settings screen once the permission has been granted.
        if (checkPopUpPermission()) {
            goToAccessibilityActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(checkSettingOn);
    }

    @Override
    public void onClick(View v) {
        if (v == btnGrantMiUi) {
            if (!checkPopUpPermission()) {
                // Lowercasing with Locale.ROOT keeps the match independent of the device's
                // language; a Turkish locale, for example, would lowercase "I" differently.
                if ("xiaomi".equals(Build.MANUFACTURER.toLowerCase(Locale.ROOT))) {
                    goToSettingPopUpXiaomi();
                }else {
                    goToSettingPopUp();
                }
            } else {
                goToAccessibilityActivity();
            }
        }
    }

    /**
     * Returns true below API 23 or when the overlay permission is granted; returns false only on
     * API 23 and up without the grant.
     */
    private boolean checkPopUpPermission() {
        // Settings.canDrawOverlays exists only from API 23; below it the manifest's permission is
        // granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return false;
        }

        return true;
    }

    private void goToAccessibilityActivity() {
        // The poll is removed before the screen moves on, so no queued check repeats the start.
        handler.removeCallbacks(checkSettingOn);
        Intent intent = new Intent(getApplicationContext(), AccessibilityActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void goToSettingPopUpXiaomi() {
        // The vendor's permission editor is started by explicit package and class, with this app's
        // package passed as the extra_pkgname extra.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", getPackageName());
        startActivity(intent);
    }

    private void goToSettingPopUp() {
        // The package: URI makes the overlay settings screen open on this app's entry.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}

/*
 * Guides the user through three grants in a fixed order: drawing over other apps, then usage
 * access, then device administration. It does this by toggling the visibility of one layout's step
 * panels. onCreate binds the views and builds the device-admin ComponentName that the admin check
 * and the add-admin request share. Each time the activity becomes visible, onStart checks the
 * grants in that order, shows the panel for the first one missing, and points actionButton at the
 * system screen that grants it. Returning from that screen runs onStart again, so progress is
 * picked up there rather than in onActivityResult.
 */
package com.utility.secretVault.Activity;

import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.res.R;
import com.utility.secretVault.Utils.DeviceAdmin;
import app.util.LocaleHelper;

public class Activity_AppLock_Permission extends AppCompatActivity {
    ImageView backButton;
    RelativeLayout layoutStepOverlay;
    RelativeLayout layoutStepUsage;
    RelativeLayout layoutStepAdminExtra;
    RelativeLayout layoutStepOverlayDone;
    RelativeLayout layoutStepAdminDone;
    RelativeLayout layoutUsageDone;
    RelativeLayout layoutAdminGranted;
    RelativeLayout layoutAdminDetail;
    RelativeLayout layoutBottomPrimary;
    RelativeLayout actionButton;
    RelativeLayout layoutAdminStatus;
    RelativeLayout layoutBottomSecondary;
    RelativeLayout layoutTopStatus;
    RelativeLayout layoutTopSecondary;
    RelativeLayout layoutAllGranted;
    TextView titleText;
    TextView descriptionText;
    /**
     * Both are set in onCreate, and isDeviceAdminActive and the add-admin click handler read them,
     * so neither may run before onCreate.
     */
    DevicePolicyManager devicePolicyManager;
    ComponentName componentName;

    /**
     * Asks AppOpsManager for the usage-stats op mode of this app's own uid and package. Only
     * MODE_ALLOWED counts as granted, so any other mode, including the default mode, yields false,
     * as does a failed lookup of the app's own package info.
     */
    private boolean hasUsageStatsPermission() {
        boolean hasUsageStatsPermission = false;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            // The no-throw variant returns a mode code instead of throwing SecurityException when
            // the uid and package do not match.
            int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", info.uid, info.packageName);
            hasUsageStatsPermission = mode == AppOpsManager.MODE_ALLOWED;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            return hasUsageStatsPermission;
        }
        return hasUsageStatsPermission;
    }
    public boolean isDeviceAdminActive() {
        return devicePolicyManager.isAdminActive(componentName);
    }

    /**
     * Each show method sets visibility on its own subset of panels. This one leaves
     * layoutTopSecondary, layoutStepAdminExtra, layoutAdminDetail and layoutAllGranted untouched,
     * so they keep whatever the layout or an earlier call gave them.
     */
    public void showUsageStatsStep() {
        layoutTopStatus.setVisibility(View.VISIBLE);
        layoutStepOverlayDone.setVisibility(View.GONE);
        layoutStepOverlay.setVisibility(View.GONE);
        layoutStepAdminDone.setVisibility(View.VISIBLE);
        layoutAdminStatus.setVisibility(View.GONE);
        layoutStepUsage.setVisibility(View.VISIBLE);
        layoutUsageDone.setVisibility(View.VISIBLE);
        layoutAdminGranted.setVisibility(View.GONE);
        titleText.setText(R.string.allow_usage_permission);
        layoutBottomSecondary.setVisibility(View.VISIBLE);
        layoutBottomPrimary.setVisibility(View.VISIBLE);
        descriptionText.setText(getResources().getString(R.string.app_vault_need_overlay_permit));
    }
    /**
     * Overlay step: shows the overlay and admin-status panels, hides the usage and top-status
     * panels, and keeps both bottom bars visible.
     */
    public void showOverlayPermissionStep() {
        layoutStepOverlay.setVisibility(View.VISIBLE);
        layoutStepOverlayDone.setVisibility(View.VISIBLE);
        layoutTopStatus.setVisibility(View.GONE);
        layoutStepAdminDone.setVisibility(View.GONE);
        layoutAdminStatus.setVisibility(View.VISIBLE);
        layoutStepUsage.setVisibility(View.GONE);
        layoutUsageDone.setVisibility(View.GONE);
        layoutAdminGranted.setVisibility(View.VISIBLE);
        titleText.setText(R.string.overlay_permission);
        layoutBottomSecondary.setVisibility(View.VISIBLE);
        layoutBottomPrimary.setVisibility(View.VISIBLE);
        descriptionText.setText(getResources().getString(R.string.app_vault_need_overlay_permit));
    }
    /**
     * Admin step: hides both bottom bars and shows the extra admin panels. layoutAdminGranted is
     * hidden and then shown again, so it ends visible.
     */
    public void showAdminPermissionStep() {
        layoutTopStatus.setVisibility(View.VISIBLE);
        layoutStepOverlayDone.setVisibility(View.GONE);
        layoutStepOverlay.setVisibility(View.GONE);
        layoutStepAdminDone.setVisibility(View.VISIBLE);
        layoutAdminStatus.setVisibility(View.GONE);
        layoutStepUsage.setVisibility(View.GONE);
        layoutUsageDone.setVisibility(View.GONE);
        layoutAdminGranted.setVisibility(View.GONE);
        layoutTopSecondary.setVisibility(View.VISIBLE);
        layoutAdminGranted.setVisibility(View.VISIBLE);
        layoutStepAdminExtra.setVisibility(View.VISIBLE);
        layoutAdminDetail.setVisibility(View.VISIBLE);
        layoutBottomSecondary.setVisibility(View.GONE);
        layoutBottomPrimary.setVisibility(View.GONE);
        titleText.setText(R.string.suggest_to_enable_device_admin);
        descriptionText.setText(getResources().getString(R.string.protect_ur_app));
    }
    /**
     * Final state: layoutBottomPrimary is hidden and then shown again, so it ends visible. The
     * admin extra and detail panels that the admin step showed are hidden.
     */
    public void showAllPermissionsGrantedStep() {
        layoutTopStatus.setVisibility(View.VISIBLE);
        layoutStepOverlayDone.setVisibility(View.GONE);
        layoutStepOverlay.setVisibility(View.GONE);
        layoutStepAdminDone.setVisibility(View.VISIBLE);
        layoutAdminStatus.setVisibility(View.GONE);
        layoutStepUsage.setVisibility(View.GONE);
        layoutUsageDone.setVisibility(View.GONE);
        layoutAdminGranted.setVisibility(View.GONE);
        layoutTopSecondary.setVisibility(View.VISIBLE);
        layoutAdminGranted.setVisibility(View.VISIBLE);
        layoutStepAdminExtra.setVisibility(View.GONE);
        layoutAdminDetail.setVisibility(View.GONE);
        layoutBottomSecondary.setVisibility(View.GONE);
        layoutBottomPrimary.setVisibility(View.GONE);
        layoutAllGranted.setVisibility(View.VISIBLE);
        layoutBottomPrimary.setVisibility(View.VISIBLE);
        titleText.setText(R.string.app_lock_permit_setted);
        descriptionText.setText(getResources().getString(R.string.protect_ur_app_better));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the language saved under LanguageStrings, or an empty string when none was
        // saved, before the layout is inflated.
        LocaleHelper.setLocale(Activity_AppLock_Permission.this, getSharedPreferences("Language", Context.MODE_PRIVATE).getString("LanguageStrings", ""));
        setContentView(R.layout.activity_app_lock_permission);
        backButton = (ImageView) findViewById(R.id.back_button);
        layoutStepOverlay = findViewById(R.id.layout_step_overlay);
        layoutTopStatus = findViewById(R.id.layout_top_status);
        layoutStepUsage = findViewById(R.id.layout_step_usage);
        layoutAdminStatus = findViewById(R.id.layout_admin_status);
        layoutTopSecondary = findViewById(R.id.layout_top_secondary);
        layoutStepAdminExtra = findViewById(R.id.layout_step_admin_extra);
        layoutBottomSecondary = findViewById(R.id.layout_bottom_secondary);
        layoutAllGranted = findViewById(R.id.layout_all_granted);
        layoutStepOverlayDone = findViewById(R.id.layout_step_overlay_done);
        layoutStepAdminDone = findViewById(R.id.layout_step_admin_done);
        layoutUsageDone = findViewById(R.id.layout_usage_done);
        layoutAdminGranted = findViewById(R.id.layout_admin_granted);
        layoutAdminDetail = findViewById(R.id.layout_admin_detail);
        layoutBottomPrimary = findViewById(R.id.layout_bottom_primary);
        actionButton = findViewById(R.id.action_button);
        titleText = findViewById(R.id.title_text);
        descriptionText = findViewById(R.id.description_text);

        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Identifies the DeviceAdmin receiver. The same instance is used for the active check and
        // as EXTRA_DEVICE_ADMIN in the add-admin request.
        componentName = new ComponentName(this, DeviceAdmin.class);
        devicePolicyManager.isAdminActive(componentName);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Overlay permission is the first gate: while it is missing, only the overlay step is
        // shown and the method returns before the usage and admin checks run.
        if (!Settings.canDrawOverlays(getApplicationContext())) {
            showOverlayPermissionStep();
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Settings.canDrawOverlays(getApplicationContext())) {
                        // The package: URI opens the overlay setting for this app directly instead
                        // of the list of all apps.
                        Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getApplicationContext().getPackageName()));
                        // The click handler checks the grant again, since it may have been granted
                        // after onStart ran.
                        startActivityForResult(overlayIntent, 111);
                    }
                }
            });
            return;
        }
        if (Settings.canDrawOverlays(getApplicationContext())){
            // With overlays granted, the usage step is shown first. If usage access is also
            // granted below, the admin step replaces it in the same pass.
            showUsageStatsStep();
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivityForResult(intent, 222);
                }
            });
        } else{
            return;
        }
      // Without usage access the method stops here, leaving the usage step and its settings button
      // in place.
      if(hasUsageStatsPermission()){
          showAdminPermissionStep();
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
                    // This text is shown to the user on the system screen that asks to activate
                    // the admin.
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                            "Activating Device Administrator to prevent vault from being accidentally shut down, and make sure App Lock functions are used properly. Please disable Device Administrator before you uninstall Vault.");
                    startActivityForResult(intent, 3);

                }
            });
          // While the admin is not active, the admin step and its add-admin button stay. Only when
          // it is active does the screen switch to the all-granted state.
          if(!isDeviceAdminActive()){
              if (!isDeviceAdminActive()){
                  showAdminPermissionStep();
              }
              return;
          }else{
              showAllPermissionsGrantedStep();
          }
          // Once every grant is in place, the button gets an empty handler, so a tap no longer
          // opens any settings screen.
          actionButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
              }
          });
      }else{
          return;
      }
    }
}

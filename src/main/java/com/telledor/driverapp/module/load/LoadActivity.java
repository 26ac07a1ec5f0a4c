/*
 * Hosts the start-up splash: it shows LoadFragment, records in AppConfig whether the app seems to
 * run inside a virtual container, and starts the region-code manager. It listens on EventBus for a
 * sticky finish event and reports module flag 9, which the fragment checks before navigating on.
 */
package com.telledor.driverapp.module.load;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import belvivo.cn.lib_base.utils.L;

import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.BaseActivity;
import cn.belvivo.driver_common.eventbusDTO.EventBusFinish;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_common.interf.MoudleInterface;
import cn.belvivo.map.api.regioncode.RegionCodeManager;

import com.telledor.driverapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadActivity extends BaseActivity implements MoudleInterface {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base call must run before setContentView and before fragment loading so the activity
        // is fully set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
        // Places the splash fragment into the container view declared by the layout set just
        // above.
        loadRootFragment(R.id.container, new LoadFragment());

        /**
         * 检查虚拟环境
         */
        virtual();

        //注册eventbus
        EventBus.getDefault().register(this);

        // Starts the region-code manager for the cap environment with platform "2", the app
        // version, a zero long value and a key and secret pair; the presenter later fetches the
        // region list through this same manager.
        RegionCodeManager.init(this, CaocaoEnvironment.CAOCAO_CAP, "2", AppConfig.getVersionName(),0L,"YOUR_REGION_APP_KEY","YOUR_REGION_APP_SECRET");

    }
    /**
     * Sets AppConfig's virtual flag from installed-package, intent-extra and source-bounds checks;
     * every failure is caught, leaving the defaults below.
     */
    private void virtual(){
        PackageManager packageManager=getPackageManager();
        if (packageManager==null){
            return ;
        }
        L.i("初始化virtual");
        // Starts as an empty list so a failing package query still leaves a usable list.
        List<PackageInfo> packages = new ArrayList<>();
        try {
            packages = packageManager.getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean unInstallAllPackage = false;
        // An empty package list counts as normal, which keeps it out of the second virtual test
        // below.
        if (packages.size() == 0) {
            unInstallAllPackage = true;
        }
        boolean intentPackage = true;
        try {
            // With no extras, getExtras() returns null and the exception is caught, so
            // intentPackage stays true.
            Set<String> keys = getIntent().getExtras().keySet();
            for (String key : keys) {
                // Any extra key containing either marker substring sets intentPackage to false.
                if (key.contains("_VA_|_sender_")) {
                    intentPackage = false;
                }
                if (key.contains("_Chaos_sender_dkmodel")) {
                    intentPackage = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PackageInfo pi : packages) {
            // One package name containing "com.android" is enough to mark the list as normal.
            if (pi.packageName.contains("com.android")) {
                unInstallAllPackage = true;
            }
        }
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
            // Virtual when the intent has extras, no source bounds and a marker key, or when no
            // source bounds and no com.android package was found; e.g. extras without markers and
            // a normal package list leaves virtual false.
            if (getIntent().getExtras() != null && getIntent().getSourceBounds() == null && !intentPackage ||
                    !unInstallAllPackage && getIntent().getSourceBounds() == null) {
                AppConfig.setVirtual(true);
                // With more than two running tasks, the class of the second task's base activity
                // is recorded; otherwise the package is left empty.
                AppConfig.setVirtualPackage(tasks.size()>2?tasks.get(1).baseActivity.getClassName():"");
            } else {
                AppConfig.setVirtual(false);
                AppConfig.setVirtualPackage("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getMoudleFlag() {
        // LoadFragment.isInTopActivity compares against this 9 to confirm the splash is still
        // frontmost.
        return 9;
    }

    /**
     * Left empty so back presses on the splash are consumed without action.
     */
    @Override
    public void onBackPressedSupport() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber registered in onCreate so the bus holds no reference after
        // destroy.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so a finish event posted before this activity registers is still delivered on
     * registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventBusFinish(EventBusFinish eventBusFinish){
        try {
            // Removes the sticky event so later subscribers do not finish themselves on
            // registration.
            EventBus.getDefault().removeStickyEvent(EventBusFinish.class);
            finish();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}

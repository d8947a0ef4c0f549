/*
 * Guards the app at startup. It first discards standard output and error and makes any uncaught
 * exception end the process. It then compares the running package name, its launcher activity,
 * version name and label with the fixed values above, killing the process on any mismatch or
 * error. A last, separate check requires a network security config resource, and an exception
 * there is ignored rather than killing.
 */
package com.calvonor.khelolalsobuj;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.OutputStream;
import java.io.PrintStream;

public class Zenrix {

    private static final String PKG = "com.calvonor.khelolalsobuj";
    private static final String VER = "1.0";
    private static final String LAUNCHER = "com.calvonor.khelolalsobuj.ZenrixSplashActivity";
    private static final String NAME = "Khelo Lalsobuj";

    /**
     * killLogs runs before any check, so the silenced streams and crash handler stay in place even
     * when every check passes.
     */
    public static void init(Activity act) {
        killLogs();

        try {
            PackageManager pm = act.getPackageManager();
            String currentPkg = act.getPackageName();

            // 1. Package Name Check
            if (!currentPkg.equals(PKG)) {
                kill(act);
                return;
            }

            // 2. Main Activity Check
            Intent launchIntent = pm.getLaunchIntentForPackage(currentPkg);
            if (launchIntent != null && launchIntent.getComponent() != null) {
                String mainActivity = launchIntent.getComponent().getClassName();
                if (!mainActivity.equals(LAUNCHER)) {
                    kill(act);
                    return;
                }
            } else {
                kill(act);
                return;
            }

            // 3. Version and App Name Check
            PackageInfo pi = pm.getPackageInfo(currentPkg, 0);
            CharSequence appName = pm.getApplicationLabel(pi.applicationInfo);
            // A null label becomes the empty string, which never equals NAME, so it leads to kill.
            String actualName = (appName != null) ? appName.toString() : "";

            // A null versionName throws here, and the catch below then kills the process.
            if (!pi.versionName.equals(VER) || !actualName.equals(NAME)) {
                kill(act);
                return;
            }

        } catch (Exception e) {
            kill(act);
            return;
        }

        // 4. Network Security Config Check
        try {
            // Read through reflection, so a failed lookup is swallowed; a zero id means no config
            // resource is declared and kills the process.
            java.lang.reflect.Field field = ApplicationInfo.class.getField("networkSecurityConfigRes");
            int resId = field.getInt(act.getApplicationInfo());
            if (resId == 0) {
                kill(act);
            }
        } catch (Exception e) {}
    }

    private static void killLogs() {
        // write discards every byte, so anything printed afterwards is dropped.
        PrintStream emptyStream = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {}
        });
        System.setOut(emptyStream);
        System.setErr(emptyStream);

        // Replaces the handler for every thread in the process, so any crash ends the process at
        // once.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    private static void kill(Activity act) {
        // Closes this task's activities first, then kills the process; System.exit follows as a
        // further stop.
        act.finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}

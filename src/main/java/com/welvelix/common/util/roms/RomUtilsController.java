/*
 * Chooses one ROM-specific helper for the running device and keeps it for the life of the process.
 * getRomUtils probes MIUI, EMUI, ZTE, Smartisan, ColorOS, Vivo and Flyme in that order and takes
 * the first match. If none matches, it falls back to BaseRomUtils, whose defaults report
 * everything allowed, no notch, and open methods that do nothing. Subclasses override only what
 * differs, and they share checkOp, which asks AppOpsManager by reflection.
 */
package com.welvelix.common.util.roms;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import com.welvelix.common.ThLog;

import java.lang.reflect.Method;

public class RomUtilsController {
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("350002312B0E1A142C000A2B15190B030A16"));
    /**
     * Set once by getRomUtils and never cleared, so the first detection result stays even if the
     * probes would later answer differently.
     */
    private static RomUtils gRomUtils;

    public static class EnableLockGuideItem {
        public EnableLockGuideItemHandler itemHandler;
        public String title;
        public String description;
    }

    public interface EnableLockGuideItemHandler {
        boolean isDone();
        void handleClick();
    }

    /**
     * Every ROM helper meets this contract; the fallback helper returns null from both name
     * methods.
     */
    public interface RomUtils {
        String getRomName();
        boolean isBackgroundRunningAllowed(Context context);
        boolean isFloatWindowAllowed(Context context);
        boolean isHeadsUpNotificationAllowed(Context context);
        boolean isAutoStartAllowed(Context context);
        void openFloatWindowPermissionActivity(Context context);
        String getRomVersionName();
        boolean isCameraAllowed(Context context);
        void openCameraPermissionActivity(Context context);
        boolean hasNotchInScreen(Context context);
        int getNotchHeight(Context context);
    }

    /**
     * Serves as the fallback and as the base class of every ROM helper here: permission checks
     * answer true, names are null, notch queries answer false and 0, and the open methods do
     * nothing.
     */
    protected static class BaseRomUtils implements RomUtils {
        BaseRomUtils() {
        }

        public String getRomName() {
            return null;
        }

        public String getRomVersionName() {
            return null;
        }

        public boolean isBackgroundRunningAllowed(Context context) {
            return true;
        }

        public boolean isAutoStartAllowed(Context context) {
            return true;
        }

        public boolean isHeadsUpNotificationAllowed(Context context) {
            return true;
        }

        public boolean isFloatWindowAllowed(Context context) {
            return true;
        }

        public void openFloatWindowPermissionActivity(Context context) {
        }

        public boolean isCameraAllowed(Context context) {
            return true;
        }

        public void openCameraPermissionActivity(Context context) {
        }

        public boolean hasNotchInScreen(Context context) {
            return false;
        }

        public int getNotchHeight(Context context) {
            return 0;
        }

        /**
         * Returns true only when AppOpsManager.checkOp(op, calling uid, package) answers 0, which
         * is MODE_ALLOWED. Below API 19 it logs and returns false without asking, and any
         * reflective failure also yields false.
         */
        static boolean checkOp(Context context, int op) {
            if (Build.VERSION.SDK_INT < 19) {
                gDebug.e("Below API 19 cannot invoke!");
                return false;
            }
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class<?> clazz = AppOpsManager.class;
                Method method = clazz.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
                method.setAccessible(true);
                return (Integer) method.invoke(manager, new Object[]{op, Binder.getCallingUid(), context.getPackageName()}) == 0;
            } catch (Exception e) {
                gDebug.e(e.getMessage());
                return false;
            }
        }
    }

    public static synchronized RomUtils getRomUtils() {
        RomUtils romUtils;
        synchronized (RomUtilsController.class) {
            if (gRomUtils == null) {
                // The order settles overlaps: a device that matches several probes gets the
                // earliest, e.g. MIUI before Flyme.
                if (MiuiUtils.isMiui()) {
                    gRomUtils = MiuiUtils.getInstance();
                } else if (HuaweiUtils.isEmui()) {
                    gRomUtils = HuaweiUtils.getInstance();
                } else if (ZteUtils.isZte()) {
                    gRomUtils = ZteUtils.getInstance();
                } else if (ChuiziUtils.isSmartisan()) {
                    gRomUtils = ChuiziUtils.getInstance();
                } else if (OppoUtils.isOppo()) {
                    gRomUtils = OppoUtils.getInstance();
                } else if (VivoUtils.isVivo()) {
                    gRomUtils = VivoUtils.getInstance();
                } else if (MeizuUtils.isFlyme()) {
                    gRomUtils = MeizuUtils.getInstance();
                } else {
                    // When nothing matches, a plain BaseRomUtils is used, so callers never receive
                    // null.
                    gRomUtils = new BaseRomUtils();
                }
            }
            romUtils = gRomUtils;
        }
        return romUtils;
    }
}

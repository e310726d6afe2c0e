// Stand-in for the ad/config SDK's BasisTask (not served; shows no ads). Its switches come from the
// SharedPreferences file "basis_standin", all off unless a run turns them on:
//   "total_w" (isTotalWOnoff), "inside_l" (isInsideLOnoff), "in_open" (isInOpen), "wall_open" (wallOpen),
//   "flag_<n>" (exeTaskEventResultBoolen(ctx, n)), all booleans;
//   "luck_<pid>" (String): the luck id of the entry getBasisEntryByPID(pid) returns (null when absent);
//   the pids are the BASIS_* values below. decryption decodes nothing: it returns its input.
package com.androidx.basis;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import com.androidx.basis.fore.ent.BasisEntry;
import com.androidx.basis.fore.linser.NetListener;
import com.androidx.utils.PlateInsideActivityUtil;
import com.androidx.wall.PlateWallMsg;
import org.greenrobot.eventbus.EventBus;

public final class BasisTask {
    public static final String BASIS_ZERO = "basis_0";
    public static final String BASIS_ONE = "basis_1";
    public static final String BASIS_TWO = "basis_2";
    public static final String BASIS_THREE = "basis_3";
    public static final String BASIS_FOUR = "basis_4";
    public static final String BASIS_SIX = "basis_6";
    public static final String BASIS_ELEVEN = "basis_11";
    public static final String BASIS_TWELVE = "basis_12";
    public static final String BASIS_THIRTEEN = "basis_13";
    public static final String BASIS_FOURTEEN = "basis_14";

    private BasisTask() {
    }

    private static SharedPreferences settings() {
        PlateInsideActivityUtil.getInstance(); // starts tracking activities for popAllActivity
        return ActivityThread.currentApplication().getSharedPreferences("basis_standin", Context.MODE_PRIVATE);
    }

    public static boolean exeTaskEventResultBoolen(Context context, int flag) {
        return settings().getBoolean("flag_" + flag, false);
    }

    public static boolean isTotalWOnoff() {
        return settings().getBoolean("total_w", false);
    }

    public static boolean isInsideLOnoff() {
        return settings().getBoolean("inside_l", false);
    }

    public static boolean isInOpen(Context context) {
        return settings().getBoolean("in_open", false);
    }

    /** Opens the wall when switched on; with nothing to show it closes at once, posting PlateWallMsg code 222. */
    public static boolean wallOpen(Activity activity, boolean show) {
        boolean open = settings().getBoolean("wall_open", false);
        if (open) {
            new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new PlateWallMsg(222)));
        }
        return open;
    }

    /** The configuration is the local settings file, so loading it ends at once. */
    public static void getConfAll(NetListener<?> listener) {
        listener.onFinish();
    }

    /** Nothing is reported anywhere. */
    public static void uploadLaunchAndBj() {
    }

    public static BasisEntry getBasisEntryByPID(String pid) {
        String luckId = settings().getString("luck_" + pid, null);
        return luckId == null ? null : new BasisEntry(luckId);
    }

    public static String decryption(String value) {
        return value;
    }
}

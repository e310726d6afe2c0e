// Camera device stand-in: what the stand-in camera sees is the picture file named in the
// SharedPreferences file "camera_standin", key "image" (an absolute path); unset means no picture.
package androidx.camera.core;

import android.app.ActivityThread;
import android.content.Context;
import java.io.File;

public final class StandInCamera {
    private StandInCamera() {
    }

    /** The picture the camera is pointed at, or null when none is set or the file is missing. */
    public static File image() {
        String path = ActivityThread.currentApplication()
                .getSharedPreferences("camera_standin", Context.MODE_PRIVATE).getString("image", null);
        return path != null && new File(path).isFile() ? new File(path) : null;
    }
}

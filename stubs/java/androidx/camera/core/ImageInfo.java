// Camera device stand-in: facts about an analysed frame.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}

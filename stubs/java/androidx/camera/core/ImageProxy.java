// Camera device stand-in: a frame handed to an ImageAnalysis analyzer.
package androidx.camera.core;

public interface ImageProxy {
    ImageInfo getImageInfo();

    void close();
}

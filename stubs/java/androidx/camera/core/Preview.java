// Camera device stand-in: the preview use case; once bound and given a surface provider it hands
// the provider the picture the stand-in camera sees (StandInCamera), sampled down to the target size.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Size;
import java.io.File;

public final class Preview extends UseCase {
    /** Receives the frames of the preview. */
    public interface SurfaceProvider {
        /**
         * CameraX hands a SurfaceProvider a SurfaceRequest for a stream of frames; this stub
         * instead passes one Bitmap per binding or provider change.
         */
        void onFrame(Bitmap frame);
    }

    private final Size targetResolution;
    private SurfaceProvider surfaceProvider;

    private Preview(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
        surfaceProvider = provider;
        onBoundChanged();
    }

    @Override
    protected void onBoundChanged() {
        File image = StandInCamera.image();
        if (surfaceProvider == null || !isBound() || image == null) return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), options);
        int target = targetResolution == null ? 1920 : Math.max(targetResolution.getWidth(), targetResolution.getHeight());
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= target) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap frame = BitmapFactory.decodeFile(image.getPath(), options);
        if (frame != null) surfaceProvider.onFrame(frame);
    }

    public static final class Builder {
        private Size targetResolution;

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Builder setTargetResolution(Size size) {
            targetResolution = size;
            return this;
        }

        public Preview build() {
            return new Preview(targetResolution);
        }
    }
}

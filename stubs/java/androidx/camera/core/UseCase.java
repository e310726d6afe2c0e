// Camera device stand-in (CameraX 1.x is not served at a usable version, and these machines have no
// camera): a use case knows whether it is bound to the stand-in camera.
package androidx.camera.core;

public abstract class UseCase {
    private boolean bound;

    public boolean isBound() {
        return bound;
    }

    /** Called by ProcessCameraProvider when it binds or unbinds this use case. */
    public void setBound(boolean bound) {
        this.bound = bound;
        onBoundChanged();
    }

    protected void onBoundChanged() {
    }
}

// Camera device stand-in (CameraX 1.x is not served at a usable version, and these machines have no
// camera): getInstance hands back a ready future of the one provider; bindToLifecycle binds use cases
// to the stand-in camera (StandInCamera) until unbindAll or the owner is destroyed.
package androidx.camera.lifecycle;

import android.content.Context;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<UseCase> bound = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    public static ProviderFuture getInstance(Context context) {
        return new ProviderFuture();
    }

    public void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Cannot bind to a destroyed lifecycle");
        }
        for (UseCase useCase : useCases) {
            if (useCase != null && !bound.contains(useCase)) {
                bound.add(useCase);
                useCase.setBound(true);
            }
        }
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) unbind(useCases);
        });
    }

    public void unbindAll() {
        unbind(bound.toArray(new UseCase[0]));
    }

    private void unbind(UseCase[] useCases) {
        for (UseCase useCase : useCases) {
            if (useCase != null && bound.remove(useCase)) useCase.setBound(false);
        }
    }

    /** The provider, ready at once: listeners run on their executor, get() returns the provider. */
    public static final class ProviderFuture {
        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }

        public ProcessCameraProvider get() throws InterruptedException, java.util.concurrent.ExecutionException {
            return INSTANCE;
        }
    }
}

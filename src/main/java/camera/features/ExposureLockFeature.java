package camera.features;

import android.annotation.SuppressLint;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

import jh.d0_2;
import kh.a_2;

public class ExposureLockFeature extends a_2<ExposureMode> {

    @NonNull public ExposureMode exposureMode = ExposureMode.auto;

    public ExposureLockFeature(@NonNull d0_2 cameraProperties) {
        super(cameraProperties);
    }

    /**
     * Writes false in auto mode, so a lock set by an earlier request is released, not left in
     * place.
     */
    @Override
    public void e(@NonNull CaptureRequest.Builder requestBuilder) {
        // a() always returns true, so this guard never skips.
        if (!a()) {
            return;
        }

        requestBuilder.set(
                CaptureRequest.CONTROL_AE_LOCK, exposureMode == ExposureMode.locked);
    }

    @Override
    public boolean a() {
        return true;
    }

    @NonNull
    @Override
    public String b() {
        return "ExposureLockFeature";
    }

    @Override
    @SuppressLint("KotlinPropertyAccess")
    @NonNull
    public ExposureMode c() {
        return exposureMode;
    }

    @Override
    public void d(@NonNull final ExposureMode value) {
        exposureMode = value;
    }
}

/*
 * Sets the auto-exposure lock flag of a camera capture request from a stored ExposureMode.
 * setValue records the mode, getValue reads it back, and updateBuilder copies it into the request
 * builder.
 */
package camera.features;

import android.annotation.SuppressLint;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

import io.flutter.plugins.camera.CameraProperties;
import io.flutter.plugins.camera.features.CameraFeature;

public class ExposureLockFeature extends CameraFeature<ExposureMode> {

    @NonNull public ExposureMode exposureMode = ExposureMode.auto;

    public ExposureLockFeature(@NonNull CameraProperties cameraProperties) {
        super(cameraProperties);
    }

    @Override
    public void updateBuilder(@NonNull CaptureRequest.Builder requestBuilder) {
        // checkIsSupported() always returns true, so this guard never skips.
        if (!checkIsSupported()) {
            return;
        }

        // The flag is true only for locked. Auto writes false, so switching back to auto releases
        // an earlier lock the next time the builder is updated.
        requestBuilder.set(
                CaptureRequest.CONTROL_AE_LOCK, exposureMode == ExposureMode.locked);
    }

    @Override
    public boolean checkIsSupported() {
        return true;
    }

    @NonNull
    @Override
    public String getDebugName() {
        return "ExposureLockFeature";
    }

    @Override
    @SuppressLint("KotlinPropertyAccess")
    @NonNull
    public ExposureMode getValue() {
        return exposureMode;
    }

    @Override
    public void setValue(@NonNull final ExposureMode value) {
        // This only stores the mode; the capture request changes on the next updateBuilder call.
        exposureMode = value;
    }
}

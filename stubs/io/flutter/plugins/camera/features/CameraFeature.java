package io.flutter.plugins.camera.features;

import android.hardware.camera2.CaptureRequest;

import io.flutter.plugins.camera.CameraProperties;

/**
 * Stand-in for the camera plugin's feature base: one setting of a camera, with its value and how
 * it goes into a capture request.
 *
 * @param <T> the value type of the setting
 */
public abstract class CameraFeature<T> {

    protected final CameraProperties cameraProperties;

    public CameraFeature(CameraProperties cameraProperties) {
        this.cameraProperties = cameraProperties;
    }

    /** Whether the camera supports this feature. */
    public abstract boolean checkIsSupported();

    /** The feature's name for debugging. */
    public abstract String getDebugName();

    /** The current value. */
    public abstract T getValue();

    /** Sets the value. */
    public abstract void setValue(T value);

    /** Writes the value into the capture request. */
    public abstract void updateBuilder(CaptureRequest.Builder requestBuilder);
}

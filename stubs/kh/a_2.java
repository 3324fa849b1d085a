package kh;

import android.hardware.camera2.CaptureRequest;

import jh.d0_2;

/**
 * Stand-in for the camera plugin's (obfuscated) feature base: one setting of a camera, with its
 * value and how it goes into a capture request.
 *
 * @param <T> the value type of the setting
 */
public abstract class a_2<T> {

    protected final d0_2 cameraProperties;

    public a_2(d0_2 cameraProperties) {
        this.cameraProperties = cameraProperties;
    }

    /** Whether the camera supports this feature. */
    public abstract boolean a();

    /** The feature's name for debugging. */
    public abstract String b();

    /** The current value. */
    public abstract T c();

    /** Sets the value. */
    public abstract void d(T value);

    /** Writes the value into the capture request. */
    public abstract void e(CaptureRequest.Builder requestBuilder);
}

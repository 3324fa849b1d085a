/*
 * Static helpers for camera capture. One builds a texture transform that mirrors and rotates a
 * frame about its centre, one maps the display rotation constant to degrees, one formats an
 * exception for logging, and one reads per-camera-type orientation overrides from a JSON string.
 * The methods share no state and can be called in any order.
 */
package camera;

import android.content.Context;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.Surface;
import android.view.WindowManager;

import com.netease.lava.webrtc.Logging;
import com.netease.lava.webrtc.TextureBufferImpl;
import com.netease.lava.webrtc.VideoFrame;
import com.netease.yunxin.lite.video.device.cameracapture.core.CameraSession;

import org.json.JSONObject;

public final class CameraUtils {

    /**
     * Matrix pre-operations act on a point in the reverse of their call order. A point in 0..1
     * texture space is first shifted so the centre sits at the origin, then rotated, then mirrored
     * if requested, then shifted back. Example: with mirror false and rotation 180, (0,0) becomes
     * (-0.5,-0.5), then (0.5,0.5), then (1,1).
     */
    public static VideoFrame.TextureBuffer applyMirrorRotation(
            TextureBufferImpl buffer, boolean mirror, int rotation) {

        Matrix rotationMatrix = new Matrix();
        rotationMatrix.preTranslate(0.5f, 0.5f);
        if (mirror) {
            rotationMatrix.preScale(-1.0f, 1.0f);
        }
        rotationMatrix.preRotate(rotation);
        rotationMatrix.preTranslate(-0.5f, -0.5f);
        // Width and height are passed unchanged, so a 90 or 270 rotation does not swap the output
        // dimensions here.
        return buffer.applyTransformMatrix(rotationMatrix, buffer.getWidth(), buffer.getHeight());
    }

    public static int getDisplayRotation(Context context) {

        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int rotation = windowManager.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            // Any value other than the three named constants falls through to 0.
            case Surface.ROTATION_0:
            default:
                return 0;
        }
    }

    public static String describeException(Exception error) {
        if (error == null) {
            return "";
        }
        return "{ class : " + error.getClass().toString() + ", messge : " + error.getMessage() + " }";
    }

    /**
     * Each key ends with the camera type, so cameraType 2 reads "front_fixed_2" and so on. For a
     * null or empty string, or JSON that fails to parse, the object comes back as constructed. A
     * failure part way through keeps any fields already assigned.
     */
    public static CameraSession.OrientationCompatConfig parseRotationConfig(String cameraSessionConfig, int cameraType) {
        CameraSession.OrientationCompatConfig orientationCompatConfig = new CameraSession.OrientationCompatConfig();
        final String frontFixedRotation = "front_fixed_" + cameraType;
        final String backFixedRotation = "back_fixed_" + cameraType;
        final String frontExtraRotation = "front_extra_" + cameraType;
        final String backExtraRotation = "back_extra_" + cameraType;

        if (!TextUtils.isEmpty(cameraSessionConfig)) {
            try {
                JSONObject config = new JSONObject(cameraSessionConfig);
                orientationCompatConfig.frontFixed = config.optInt(frontFixedRotation, -1);
                orientationCompatConfig.backFixed = config.optInt(backFixedRotation, -1);
                // A value that is not a multiple of 90 falls back to its default. For example, 100
                // becomes -1, while 270 and -90 are kept because their remainder is 0.
                if (orientationCompatConfig.frontFixed % 90 != 0) {
                    orientationCompatConfig.frontFixed = -1;
                }
                if (orientationCompatConfig.backFixed % 90 != 0) {
                    orientationCompatConfig.backFixed = -1;
                }

                orientationCompatConfig.frontExtra = config.optInt(frontExtraRotation, 0);
                orientationCompatConfig.backExtra = config.optInt(backExtraRotation, 0);
                if (orientationCompatConfig.frontExtra % 90 != 0) {
                    orientationCompatConfig.frontExtra = 0;
                }
                if (orientationCompatConfig.backExtra % 90 != 0) {
                    orientationCompatConfig.backExtra = 0;
                }
                Logging.i("CameraSession", "cameraType: " + cameraType + " ,  " + orientationCompatConfig);
            } catch (Exception e) {
                Logging.e("CameraSession", "parseRotationConfig error: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return orientationCompatConfig;
    }
}

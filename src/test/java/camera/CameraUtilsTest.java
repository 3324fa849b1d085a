/*
 * Checks CameraUtils' frame-mirroring and display-rotation helpers and its parsing of a per-index
 * JSON orientation config. It also checks that ExposureMode names round-trip and that
 * ExposureLockFeature starts at auto and keeps what is set.
 */
package camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Matrix;
import android.view.Surface;

import camera.features.ExposureLockFeature;
import camera.features.ExposureMode;

import com.netease.lava.webrtc.TextureBufferImpl;
import com.netease.yunxin.lite.video.device.cameracapture.core.CameraSession;

import io.flutter.plugins.camera.CameraProperties;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class CameraUtilsTest {

    @Test
    public void rotationHelpers() {
        TextureBufferImpl buffer = new TextureBufferImpl(640, 480, new Matrix());
        // Mirroring combined with 90 degrees is checked by where the matrix sends (1,0): it lands
        // at (0,1). The width is still 640 afterwards.
        TextureBufferImpl mirrored = (TextureBufferImpl) CameraUtils.applyMirrorRotation(buffer, true, 90);
        float[] point = {1f, 0f};
        mirrored.getTransformMatrix().mapPoints(point);
        assertEquals(0f, point[0], 1e-5f);
        assertEquals(1f, point[1], 1e-5f);
        assertEquals(640, mirrored.getWidth());

        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, CameraUtils.getDisplayRotation(context));
        // Surface.ROTATION_270 is the constant 3, yet the helper reports 270, so it answers in
        // degrees.
        Shadows.shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        assertEquals(270, CameraUtils.getDisplayRotation(context));
    }

    @Test
    public void parseRotationConfigKeepsMultiplesOf90() throws Exception {
        // Keys end in the index given to parseRotationConfig. The values 45 and 30 are not
        // multiples of 90 and are rejected.
        String json = new JSONObject().put("front_fixed_1", 90).put("back_fixed_1", 45)
                .put("front_extra_1", 180).put("back_extra_1", 30).put("front_fixed_2", 270).toString();
        CameraSession.OrientationCompatConfig config = CameraUtils.parseRotationConfig(json, 1);
        assertEquals(90, config.frontFixed);
        // A rejected fixed value gives -1, while a rejected extra value gives 0.
        assertEquals(-1, config.backFixed);
        assertEquals(180, config.frontExtra);
        assertEquals(0, config.backExtra);
        assertEquals(270, CameraUtils.parseRotationConfig(json, 2).frontFixed);
        // Text that is not JSON gives the same -1 as a rejected fixed value.
        assertEquals(-1, CameraUtils.parseRotationConfig("not json", 1).frontFixed);
    }

    @Test
    public void exposureModeAndLockRoundTrip() {
        for (ExposureMode mode : ExposureMode.getAll()) {
            assertSame(mode, ExposureMode.fromString(mode.toString()));
        }
        // An unknown string gives null rather than an exception.
        assertNull(ExposureMode.fromString("Locked"));
        // An empty CameraProperties is enough: the feature starts at auto and returns whatever
        // setValue was given.
        ExposureLockFeature feature = new ExposureLockFeature(new CameraProperties() {});
        assertSame(ExposureMode.auto, feature.getValue());
        feature.setValue(ExposureMode.locked);
        assertSame(ExposureMode.locked, feature.getValue());
    }
}

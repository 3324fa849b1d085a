/*
 * Sets every buffer type, then mirroring, on an empty IVideoRender and expects VideoRenderUtils to
 * report raw data and no mirror each time.
 */
package video.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.netease.lava.api.IVideoRender;

import org.junit.Test;

public class VideoRenderUtilsTest {

    @Test
    public void answersRawDataAndNoMirrorWhateverIsSet() {
        IVideoRender render = new IVideoRender() {};
        // With the enum shown holding only RAW_DATA, the loop runs once.
        for (IVideoRender.VideoBufferType type : IVideoRender.VideoBufferType.values()) {
            VideoRenderUtils.setBufferType(render, type);
            assertEquals(IVideoRender.VideoBufferType.VIDEO_BUFFER_TYPE_RAW_DATA, VideoRenderUtils.getBufferType(render));
        }
        VideoRenderUtils.setMirrorEnabled(render, true);
        // Mirroring is set on, yet it must still read as off.
        assertFalse(VideoRenderUtils.isMirrored(render));
    }
}

/*
 * Static helpers over IVideoRender whose bodies do nothing with their arguments: setters and reset
 * return without effect, and the getters return fixed values.
 */
package video.render;

import com.netease.lava.api.IVideoRender;
import com.netease.yunxin.lite.video.VideoViewActionListener;

public final class VideoRenderUtils {

  public static void setMirrorEnabled(IVideoRender videoRender, boolean enable) {}

  /**
   * Returns false for any render, including null.
   */
  public static boolean isMirrored(IVideoRender videoRender) {
    return false;
  }

  public static void reset(IVideoRender videoRender) {}

  public static void setBufferType(IVideoRender videoRender, IVideoRender.VideoBufferType bufferType) {}

  /**
   * Always the raw-data buffer type, whatever setBufferType was given.
   */
  public static IVideoRender.VideoBufferType getBufferType(IVideoRender videoRender) {
    return IVideoRender.VideoBufferType.VIDEO_BUFFER_TYPE_RAW_DATA;
  }

  public static void setViewActionListener(IVideoRender videoRender, VideoViewActionListener viewActionListener, int viewModel) {}

}

package io.flutter.plugins.camera;

/**
 * Stand-in for the camera plugin's camera properties; features only hold them.
 */
public interface CameraProperties {
}

package io.flutter.embedding.engine;

/**
 * Stand-in for the Flutter embedding's bridge to the native engine, which cannot be had here:
 * a plain handle, made by its factory.
 */
public class FlutterJNI {

    /** Makes the engine bridges. */
    public static class Factory {

        public Factory() {
        }

        /** Returns a new bridge. */
        public FlutterJNI provideFlutterJNI() {
            // Flutter's FlutterJNI has native engine calls such as attachToNative, but the
            // instance returned here has none.
            return new FlutterJNI();
        }
    }
}

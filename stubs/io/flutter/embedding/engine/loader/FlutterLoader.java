package io.flutter.embedding.engine.loader;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the Flutter embedding's loader: keeps the engine bridge and the executor it loads
 * the engine with.
 */
public class FlutterLoader {

    public final FlutterJNI flutterJNI;
    public final ExecutorService executorService;

    /**
     * Flutter's loader also has startInitialization and ensureInitializationComplete; here only
     * the constructor exists, so nothing is ever loaded.
     */
    public FlutterLoader(FlutterJNI flutterJNI, ExecutorService executorService) {
        this.flutterJNI = flutterJNI;
        this.executorService = executorService;
    }
}

package sg;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the Flutter embedding's (obfuscated) loader: keeps the engine bridge and the
 * executor it loads the engine with.
 */
public class f_2 {

    public final FlutterJNI flutterJNI;
    public final ExecutorService executorService;

    public f_2(FlutterJNI flutterJNI, ExecutorService executorService) {
        this.flutterJNI = flutterJNI;
        this.executorService = executorService;
    }
}

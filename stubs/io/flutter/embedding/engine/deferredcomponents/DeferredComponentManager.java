package io.flutter.embedding.engine.deferredcomponents;

/**
 * Stand-in for the Flutter embedding's manager of deferred components; FlutterInjector only holds
 * it.
 */
public interface DeferredComponentManager {
}

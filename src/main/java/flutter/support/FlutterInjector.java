/*
 * Holds one process-wide set of shared services: a FlutterLoader, a FlutterJNI factory, an
 * optional DeferredComponentManager and an executor. Code either installs a custom instance
 * through setInstance before anything reads it, or lets getInstance build one from a Builder whose
 * fillDefaults supplies whatever was left unset. The first read marks the injector as initialized,
 * and from then on replacement is refused until reset clears both static fields. The Builder's
 * defaults depend on each other, so the JNI factory and executor are chosen before the loader that
 * uses them.
 */
package flutter.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import io.flutter.embedding.engine.deferredcomponents.DeferredComponentManager;
import io.flutter.embedding.engine.loader.FlutterLoader;

public final class FlutterInjector {

    public static FlutterInjector getInstance() {
        // This is set before the null check, so even the first read, which builds the default
        // instance, locks out later setInstance calls.
        initialized = true;
        if (instance == null) {
            instance = new Builder().build();
        }
        return instance;
    }

    @VisibleForTesting
    public static void reset() {
        initialized = false;
        instance = null;
    }

    public static void setInstance(@NonNull FlutterInjector newInstance) {
        if (initialized) {
            throw new IllegalStateException("Cannot change the FlutterInjector instance once it's been read. If you're trying to dependency inject, be sure to do so at the beginning of the program");
        }
        instance = newInstance;
    }

    public static FlutterInjector instance;
    public static boolean initialized;
    public FlutterLoader flutterLoader;
    public FlutterJNI.Factory jniFactory;
    /**
     * This may be null, because setSettings is optional and fillDefaults supplies no default for
     * it.
     */
    public DeferredComponentManager settings;
    public ExecutorService executor;

    private FlutterInjector(
            @NonNull FlutterLoader flutterLoader,
            @Nullable DeferredComponentManager settings,
            @NonNull FlutterJNI.Factory jniFactory,
            @NonNull ExecutorService executorService
    ) {
        this.flutterLoader = flutterLoader;
        this.settings = settings;
        this.jniFactory = jniFactory;
        this.executor = executorService;
    }

    @Nullable
    public DeferredComponentManager getSettings() {
        return settings;
    }

    public ExecutorService getExecutorService() {
        return executor;
    }

    @NonNull
    public FlutterLoader getFlutterLoader() {
        return flutterLoader;
    }

    @NonNull
    public FlutterJNI.Factory getFlutterJNIFactory() {
        return jniFactory;
    }

    public static final class Builder {

        public FlutterLoader flutterLoader;
        public DeferredComponentManager settings;
        public ExecutorService executor;

        public FlutterJNI.Factory jniFactory;

        public Builder() {
        }

        public FlutterInjector build() {
            // This runs on every build, so a reused Builder keeps the defaults it filled the first
            // time.
            fillDefaults();
            return new FlutterInjector(
                    flutterLoader, settings, jniFactory, executor);
        }

        public final void fillDefaults() {
            if (jniFactory == null) {
                jniFactory = new FlutterJNI.Factory();
            }
            if (executor == null) {
                executor = Executors.newCachedThreadPool(new WorkerThreadFactory());
            }
            // The loader is filled last because the default loader takes a FlutterJNI from
            // jniFactory and also takes the executor, and the two checks above make sure both are
            // set.
            if (flutterLoader == null) {
                flutterLoader = new FlutterLoader(jniFactory.provideFlutterJNI(), executor);
            }
        }

        public Builder setSettings(@Nullable DeferredComponentManager settings) {
            this.settings = settings;
            return this;
        }

        public Builder setExecutorService(@NonNull ExecutorService executorService) {
            this.executor = executorService;
            return this;
        }

        public Builder setJniFactory(@NonNull FlutterJNI.Factory jniFactory) {
            this.jniFactory = jniFactory;
            return this;
        }

        public Builder setFlutterLoader(@NonNull FlutterLoader flutterLoader) {
            this.flutterLoader = flutterLoader;
            return this;
        }

        /**
         * As an inner class, each instance belongs to a Builder, and its private constructor can
         * be called only from code nested in FlutterInjector.
         */
        public class WorkerThreadFactory implements ThreadFactory {
            public int count = 0;

            private WorkerThreadFactory() {}

            @Override
            public Thread newThread(Runnable r) {
                final Thread thread = new Thread(r);
                // The post-increment numbers threads in creation order, as flutter-worker-0,
                // flutter-worker-1 and so on, with a separate count for each factory instance.
                thread.setName("flutter-worker-" + count++);
                return thread;
            }
        }
    }
}

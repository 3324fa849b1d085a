package app.network2;

import app.network.ExecutorDelivery;
import app.network.HttpStack;

import java.util.concurrent.Executors;

public class RequestQueues {
    public static HttpStack primaryQueue = null;
    public static HttpStack secondaryQueue = null;
    public static HttpStack tertiaryQueue = null;

    /**
     * Each queue is started before it is returned. Its responses are delivered on its own cached
     * thread pool, whose threads are named solar_engine_response_thread.
     */
    public static HttpStack createQueue() {
        HttpStack hsDefaultDispatcher = new HttpStack(new NoOpCache(), new TransportNetwork(new HttpTransport()), 5, new ExecutorDelivery(
                Executors.newCachedThreadPool(runnable -> createThread(runnable))));
        hsDefaultDispatcher.start();
        return hsDefaultDispatcher;
    }

    public static Thread createThread(Runnable runnable) {
        return new Thread(runnable, "solar_engine_response_thread");
    }

    /**
     * Builds the queue on the first call and returns that same queue on later calls; the other two
     * getters behave the same way.
     */
    public static synchronized HttpStack getTertiaryQueue() {
        if (tertiaryQueue != null) {
            return tertiaryQueue;
        }
        HttpStack privateQueue = createQueue();
        tertiaryQueue = privateQueue;
        return privateQueue;
    }

    public static synchronized HttpStack getPrimaryQueue() {
        if (primaryQueue != null) {
            return primaryQueue;
        }
        HttpStack privateQueue = createQueue();
        primaryQueue = privateQueue;
        return privateQueue;
    }

    public static synchronized HttpStack getSecondaryQueue() {
        if (secondaryQueue != null) {
            return secondaryQueue;
        }
        HttpStack privateQueue = createQueue();
        secondaryQueue = privateQueue;
        return privateQueue;
    }
}

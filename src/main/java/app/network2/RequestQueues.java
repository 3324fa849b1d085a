/*
 * Creates request queues on demand and holds each in one of three static slots, so callers of the
 * same getter share one started queue. Each queue has no cache and sends requests through a
 * TransportNetwork over an HttpTransport. Responses are delivered on threads from a cached pool,
 * and every one of those threads has the same fixed name.
 */
package app.network2;

import app.network.ExecutorDelivery;
import app.network.RequestQueue;

import java.util.concurrent.Executors;

public class RequestQueues {
    public static RequestQueue primaryQueue = null;
    public static RequestQueue secondaryQueue = null;
    public static RequestQueue tertiaryQueue = null;

    public static RequestQueue createQueue() {
        // The queue is started before it is returned, so callers can add requests right away.
        RequestQueue queue = new RequestQueue(new NoOpCache(), new TransportNetwork(new HttpTransport()), 5, new ExecutorDelivery(
                Executors.newCachedThreadPool(RequestQueues::createThread)));
        queue.start();
        return queue;
    }

    public static Thread createThread(Runnable runnable) {
        return new Thread(runnable, "solar_engine_response_thread");
    }

    /**
     * Each getter is synchronized on the class. Two threads calling it at once therefore cannot
     * each build a queue for the same slot, and once a slot is set it is never replaced.
     */
    public static synchronized RequestQueue getTertiaryQueue() {
        if (tertiaryQueue != null) {
            return tertiaryQueue;
        }
        tertiaryQueue = createQueue();
        return tertiaryQueue;
    }

    public static synchronized RequestQueue getPrimaryQueue() {
        if (primaryQueue != null) {
            return primaryQueue;
        }
        primaryQueue = createQueue();
        return primaryQueue;
    }

    public static synchronized RequestQueue getSecondaryQueue() {
        if (secondaryQueue != null) {
            return secondaryQueue;
        }
        secondaryQueue = createQueue();
        return secondaryQueue;
    }
}

/*
 * Runs requests on a fixed set of daemon threads. add registers a request in currentRequests and
 * puts it on a priority queue; each dispatcher takes the head, calls the network, and posts the
 * parsed response or error through the delivery, whose finishRequest removes the request from
 * currentRequests. start must be called once for anything to run, and requests added before it
 * wait in the queue.
 */
package app.network;

import android.os.SystemClock;

import com.reyun.solar.engine.network.VolleyError;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The request queue: dispatcher threads take requests by priority, run them through the network and
 * post the outcome to the delivery.
 */
public class RequestQueue {
    public final Cache cache;
    public final Network network;
    public final ExecutorDelivery delivery;
    public final Thread[] dispatchers;
    /**
     * Guarded by its own monitor in add, cancelAll and finish, because callers, dispatchers and
     * delivery threads all touch it.
     */
    public final Set<Request<?>> currentRequests = new HashSet<>();
    public final PriorityBlockingQueue<Request<?>> networkQueue = new PriorityBlockingQueue<>();
    public final AtomicInteger sequenceGenerator = new AtomicInteger();

    /**
     * Picks the requests that cancelAll cancels.
     */
    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    public RequestQueue(Cache cache, Network network, int threadPoolSize, ExecutorDelivery delivery) {
        this.cache = cache;
        this.network = network;
        this.delivery = delivery;
        // Threads are only allocated here and created by start; a size of 0 starts no dispatcher,
        // so nothing queued is ever taken.
        this.dispatchers = new Thread[threadPoolSize];
    }

    /**
     * Initializes the cache and starts the dispatcher threads.
     */
    public void start() {
        cache.initialize();
        for (int i = 0; i < dispatchers.length; i++) {
            dispatchers[i] = new Thread(this::dispatchLoop, "solar_engine_network_thread");
            // Daemon threads do not keep the process alive.
            dispatchers[i].setDaemon(true);
            dispatchers[i].start();
        }
    }

    /**
     * Queues the request; it runs on the next free dispatcher.
     */
    public <T> Request<T> add(Request<T> request) {
        // Set before queueing so finishRequest, which can run on another thread as soon as a
        // dispatcher takes the request, finds the queue.
        request.requestQueue = this;
        synchronized (currentRequests) {
            currentRequests.add(request);
        }
        // The sequence must be set before networkQueue.add, because the priority queue calls
        // compareTo, which reads it, while inserting.
        request.sequence = sequenceGenerator.incrementAndGet();
        networkQueue.add(request);
        return request;
    }

    /**
     * Cancels every queued or running request the filter accepts.
     */
    public void cancelAll(RequestFilter filter) {
        synchronized (currentRequests) {
            for (Request<?> request : currentRequests) {
                if (filter.apply(request)) {
                    // Only the flag is set: a request already in its network call finishes that
                    // call, and process or the delivery then drops its result.
                    request.cancel();
                }
            }
        }
    }

    void finish(Request<?> request) {
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }
    }

    private void dispatchLoop() {
        while (true) {
            try {
                process(networkQueue.take());
            } catch (InterruptedException e) {
                // Interrupting a dispatcher is the only way its loop ends.
                return;
            }
        }
    }

    /**
     * Runs one request; a request cancelled before or during its network call delivers nothing.
     */
    private void process(Request<?> request) {
        if (request.isCanceled()) {
            request.finishRequest();
            return;
        }
        request.startTimeMs = SystemClock.elapsedRealtime();
        try {
            NetworkResponse networkResponse = network.performRequest(request);
            // Checked again because the request may have been cancelled while the call was
            // running.
            if (request.isCanceled()) {
                request.finishRequest();
                return;
            }
            delivery.postResponse(request, request.parseNetworkResponse(networkResponse));
        } catch (VolleyError error) {
            delivery.postError(request, error);
        } catch (RuntimeException e) {
            delivery.postError(request, new VolleyError(e));
        }
    }
}

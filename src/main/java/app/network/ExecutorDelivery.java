/*
 * Moves outcomes off the dispatcher thread: both posts wrap the work in a task on the executor,
 * errors are turned into error Responses first, and each task delivers to the request unless it
 * was cancelled, then always finishes it.
 */
package app.network;

import com.reyun.solar.engine.network.VolleyError;

import java.util.concurrent.Executor;

/**
 * Hands results and errors to the requests' listeners on the given executor.
 */
public class ExecutorDelivery {
    public final Executor executor;

    public ExecutorDelivery(Executor executor) {
        this.executor = executor;
    }

    public void postResponse(Request<?> request, Response<?> response) {
        executor.execute(() -> deliver(request, response));
    }

    public void postError(Request<?> request, VolleyError error) {
        postResponse(request, Response.error(error));
    }

    /**
     * A request cancelled before its turn here is finished without delivering anything.
     */
    @SuppressWarnings("unchecked")
    private static <T> void deliver(Request<T> request, Response<?> response) {
        if (!request.isCanceled()) {
            if (response.isSuccess()) {
                request.deliverResponse((T) response.result);
            } else {
                request.deliverError(response.error);
            }
        }
        // Runs for cancelled requests too, so the queue's set of current requests never keeps a
        // request whose task has run.
        request.finishRequest();
    }
}

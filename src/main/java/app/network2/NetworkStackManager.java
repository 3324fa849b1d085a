/*
 * Holds an optional socket stack and an optional http stack, tracks which one requests should use,
 * and fails over to the other when the active stack's retry policy gives up. The Builder sorts
 * stacks into slots by type and marks one as current. Its build step gives the current stack a
 * limited policy and gives the other stack an Integer.MAX_VALUE one, or gives the current stack
 * Integer.MAX_VALUE alone when there is no alternative. handleError is meant to be called on each
 * request failure; NetworkStack carries connection settings and assembles the request URL.
 */
package app.network2;

import android.text.TextUtils;

import com.reyun.solar.engine.network.VolleyError;

import analytics.config.SdkLogger;
import app.network.RetryPolicy;

public class NetworkStackManager {
    public static final String TAG = "NetworkStackManager";

    public final NetworkStack httpStack; // http网络栈
    public final NetworkStack socketStack; // socket网络栈
    /**
     * Starts as the stack the Builder marked current and stays null if none was marked; it is only
     * replaced through setCurrentStack with a non-null stack.
     */
    public NetworkStack currentStack;

    public NetworkStackManager(Builder builder) {
        this.httpStack = builder.httpStack;
        this.socketStack = builder.socketStack;
        this.currentStack = builder.currentStack;
    }


    /**
     * A null stack leaves currentStack unchanged and only logs the given message, so failing over
     * to an absent stack keeps the current one in use.
     */
    public final void setCurrentStack(NetworkStack current, String defaultCurrentLog)  {
        if (current == null) {
            SdkLogger.debug(TAG, defaultCurrentLog);
        } else {
            this.currentStack = current;
        }
    }

    public NetworkStack getCurrentStack() {
        return currentStack;
    }

    /**
     * Swaps in a fresh LimitedRetryPolicy with the same maximum, so the retry count starts over;
     * any other policy class is replaced by a LimitedRetryPolicy.
     */
    public void resetRetryPolicy() {
        RetryPolicy retryPolicy = this.currentStack.retryPolicy;
        if (retryPolicy != null) {
            this.currentStack.retryPolicy = new LimitedRetryPolicy(retryPolicy.getMaxRetries());
        }
    }

    /**
     * A stack without a policy ignores errors, which is the case when build found no current
     * stack.
     */
    public void handleError(VolleyError error) {
        RetryPolicy retryPolicy = currentStack.retryPolicy;
        if (retryPolicy == null) {
            return;
        }
        // 类型 1: socket, 2: http
        String dbgMsg = "current stack: " + (currentStack.getType() == 1 ? "socket" : "http") + " maxRetryCount: " + retryPolicy.getMaxRetries() + " currentRetryCount: " + retryPolicy.getCurrentRetryCount();
        SdkLogger.debug(TAG, dbgMsg);
        try {
            // A VolleyError from retry is treated as exhaustion and triggers the switch below; the
            // stack switched to keeps the policy build gave it, Integer.MAX_VALUE retries for the
            // fallback.
            retryPolicy.retry(error);
        } catch (VolleyError e) {
            // 重试次数用尽，切换到另一个网络栈
            if (currentStack.getType() == 1) {
                SdkLogger.debugWithException(TAG, "current stack is socket, change network stack to http by error: ", e);
                setCurrentStack(httpStack, "http stack is null, use default stack");
            } else {
                SdkLogger.debugWithException(TAG, "current stack is http, change network stack to socket by error: ", e);
                setCurrentStack(socketStack, "socket stack is null, use default stack");
            }
        }
    }


    public static class Builder {
        /**
         * Read only by build for the preferred stack's policy; it is not copied into the manager.
         */
        public int maxRetryCount = LimitedRetryPolicy.DEFAULT_MAX_RETRIES;
        public NetworkStack currentStack;
        /**
         * Stays 0 when no added stack was flagged current.
         */
        public int currentType; // currentStack type: 1 socket, 2 http
        public NetworkStack httpStack;
        public NetworkStack socketStack;

        /**
         * Zero or negative counts fall back to the default, so setMaxRetryCount(0) keeps
         * DEFAULT_MAX_RETRIES.
         */
        public Builder setMaxRetryCount(int count) {
            this.maxRetryCount = count <= 0 ? LimitedRetryPolicy.DEFAULT_MAX_RETRIES : count;
            return this;
        }

        /**
         * A second stack of the same type replaces the first, and the last stack flagged current
         * wins; null is ignored and types other than 1 or 2 are logged and dropped.
         */
        public Builder addNetworkStack(NetworkStack networkStack, boolean currentNetworkStack) {
            if (networkStack == null) { // 空判断
                return this;
            }

            int type = networkStack.getType();
            if (type == 1) {
                this.socketStack = networkStack;
                // 只有当该网络栈为首选方式时才更新当前使用网络栈
                if (currentNetworkStack) {
                    this.currentStack = networkStack;
                    this.currentType = 1;
                }
            } else if (type == 2) {
                this.httpStack = networkStack;
                if (currentNetworkStack) {
                    this.currentStack = networkStack;
                    this.currentType = 2;
                }
            } else {
                SdkLogger.error("NetworkStackConfig", "addNetworkStack Invalid stack type: " + networkStack.getType());
            }
            return this;
        }

        public NetworkStackManager build() {
            // Any currentType other than 1 makes the socket stack the fallback, so a current http
            // stack pairs with socketStack.
            configureRetryPolicies(currentStack, currentType == 1 ? httpStack : socketStack);
            return new NetworkStackManager(this);
        }

        /**
         * Policies are set on the stack objects themselves, which the manager shares, overwriting
         * any policy set earlier.
         */
        public final void configureRetryPolicies(NetworkStack currentStack, NetworkStack nextStack) {
            if (currentStack == null) {
                return;
            }

            // 没有备用网络栈时，当前网络栈无限重试
            if (nextStack == null) {
                currentStack.retryPolicy = new LimitedRetryPolicy(Integer.MAX_VALUE);
            } else {
                currentStack.retryPolicy = new LimitedRetryPolicy(maxRetryCount);
                nextStack.retryPolicy = new LimitedRetryPolicy(Integer.MAX_VALUE);
            }
        }
    }

    public static class NetworkStack {
        public final String baseUrl;
        public final String path;
        /**
         * Empty by default, so mode 0 URLs get no suffix until setQuery is called.
         */
        public String query = "";
        public final Transport transport; // Using HTTP or Socket transport
        public final int port;
        public int timeout;

        public final int type; // 1: socket, 2: http
        public RetryPolicy retryPolicy;
        /**
         * Filled only by getFullUrl in non-zero path modes; once set, it is returned as is.
         */
        public String cachedUrl;
        public final int pathMode; // 0：baseUrl + path + query（不缓存）；其他：baseUrl + path（缓存）


        /**
         * @param transport  transport method(http/socket)
         * @param type 1: socket, 2: http
         * @param baseUrl base url
         * @param path Path of url
         * @param pathMode 0：baseUrl + path + query；其他：baseUrl + path
         * @param port port
         */
        public NetworkStack(Transport transport, int type,
                     String baseUrl, String path, int pathMode, int port) {
            this.transport = transport;
            this.type = type;
            this.baseUrl = baseUrl;
            this.pathMode = pathMode;
            this.port = port;
            this.path = path;
        }

        public NetworkStack(Transport transport, String baseUrl, String path, int port) {
            // Builds a socket stack (type 1) with pathMode -1, so getFullUrl caches baseUrl plus
            // path.
            this(transport, 1, baseUrl, path, -1, port);
        }


        public NetworkStack(String baseUrl, String path, int pathMode) {
            // This is an http stack with its own HttpTransport and a port of -1.
            this(new HttpTransport(), 2, baseUrl, path, pathMode, -1);
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public int getPathMode() {
            return pathMode;
        }

        public int getPort() {
            return port;
        }

        public String getPath() {
            return path;
        }

        public Transport getTransport() {
            return transport;
        }

        public int getTimeout() {
            return timeout;
        }

        public int getType() {
            return type;
        }

        public String getFullUrl() {
            if (TextUtils.isEmpty(baseUrl)) {
                return "";
            }

            if (!TextUtils.isEmpty(cachedUrl)) {
                return cachedUrl;
            }
            if (pathMode == 0) { // 带 query，不缓存
                if (baseUrl.endsWith("/")) {
                    return baseUrl + path + query;
                }
                return baseUrl + "/" + path + query;
            } else {
                if (baseUrl.endsWith("/")) {
                    cachedUrl = baseUrl + this.path;
                } else {
                    cachedUrl =  baseUrl + "/" + this.path;
                }
                return cachedUrl;
            }
        }

        /**
         * An empty query leaves the previous one in place; "a=1" is stored as "?a=1".
         */
        public void setQuery(String query) {
            if (TextUtils.isEmpty(query)) {
                return;
            }
            if (!query.startsWith("?")) {
                query = "?" + query;
            }
            this.query = query;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }
    }
}

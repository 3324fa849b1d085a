/*
 * Declares two asynchronous token lookups: one can force a refresh, the other reads only the
 * cache.
 */
package account;

import com.google.android.gms.tasks.Task;

public interface TokenProvider {
    /**
     * 获取 Token
     */
    Task<TokenInfo> fetchToken(boolean forceRefresh);

    /**
     * 从缓存获取 Token
     */
    Task<TokenInfo> fetchCachedToken();
}

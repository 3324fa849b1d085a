package account;

import com.google.android.gms.tasks.Task;

/**
 * Session tied to one user ID. Token reads return a Task rather than a value.
 */
public interface UserSession {
    /**
     * 获取 token
     */
    Task<TokenInfo> getAccessToken(boolean forceRefresh);

    /**
     * 获取缓存中的 token
     */
    Task<TokenInfo> getCachedToken();

    /**
     * 添加 token 监听
     */
    void addListener(TokenListener listener);

    /**
     * 移除监听
     */
    void removeListener(TokenListener listener);

    /**
     * 会话关联用户 ID
     */
    String getUid();
}

package account;

public interface AuthSession {
    State getState();

    /**
     * 获取 token
     */
    String getToken();

    /**
     * Four session states, from signed in through token updated or invalid to signed out.
     */
    enum State {
        /**
         * 已登录
         */
        SIGNED_IN,
        /**
         * token 已更新
         */
        TOKEN_UPDATED,
        /**
         * token 已失效
         */
        TOKEN_INVALID,
        /**
         * 未登录
         */
        SIGNED_OUT
    }
}

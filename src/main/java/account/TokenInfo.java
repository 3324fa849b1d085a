package account;

/**
 * A token value together with its start time, expire time and valid duration.
 */
public interface TokenInfo {
    /**
     * 获取 token 开始生效的时间
     */
    long getStartTime();

    /**
     * 获取 token 过期的时间
     */
    long getExpireTime();

    /**
     * 获取实际 token 值
     */
    String getTokenValue();

    /**
     * 获取有效时长
     */
    long getValidDuration();
}

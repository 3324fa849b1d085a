package tracking;

/**
 * Holder of the app user's info, created on demand by the core's getUserInfo; it holds nothing
 * yet.
 */
public class UserInfoManager {
}

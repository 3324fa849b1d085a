/*
 * Holds one int constant in which only bit 31 is set, equal to -2147483648.
 */
package player;

public final class PlayerLimits {
    //定义int类型的最小值
    public static final int INT_MIN_FLAG = 1 << 31;
}

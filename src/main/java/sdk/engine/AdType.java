/*
 * Maps ad formats to fixed integer codes; OTHER, with code 0, is the catch-all that fromCode
 * returns for any code that matches no other constant.
 */
package sdk.engine;

public enum AdType {
    // 激励
    RewardVideo(1),
    // 开屏
    Splash(2),
    // 插屏
    Interstitial(3),
    // 插屏视频
    InterstitialVideo(4),
    // 横幅
    Banner(5),
    // 原生
    Native(6),
    // 动态原生
    NativeVideo(7),
    // 大横幅
    LargeBanner(8),
    // 视频叠加
    VideoOverlay(9),
    // 中横幅
    MediumBanner(10),
    // 其他
    OTHER(0);

    public final int code;

    AdType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Builds a new array on each call, in declaration order with OTHER last, so a caller can
     * change the array without affecting the enum.
     */
    public static AdType[] getAll() {
        return new AdType[]{
                RewardVideo,
                Splash,
                Interstitial,
                InterstitialVideo,
                Banner,
                Native,
                NativeVideo,
                LargeBanner,
                VideoOverlay,
                MediumBanner,
                OTHER
        };
    }

    /**
     * Scans values() in order. The codes are all distinct, so at most one constant matches. An
     * unknown code such as 42 falls through to OTHER, the same result as code 0.
     */
    public static AdType fromCode(int code) {
        for (AdType adType : AdType.values()) {
            if (adType.getCode() == code) {
                return adType;
            }
        }
        return OTHER;
    }
}

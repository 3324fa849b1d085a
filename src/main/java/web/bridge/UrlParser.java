/*
 * Pulls the funcName query parameter out of a scheme URL. The value is accepted only if it matches
 * a dotted JavaScript identifier path such as a.b_c.
 */
package web.bridge;

import java.net.URI;
import java.util.regex.Pattern;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;

/**
 * URL解析工具类
 */
public final class UrlParser {

    /**
     * 日志TAG
     */
    public static final String TAG = "UrlUtil";

    /**
     * js方法名格式：标识符，可用"."连接
     */
    private static final Pattern FUNC_NAME_PATTERN =
            Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");


    /**
     * private构造器, 工具类不允许外部实例化
     */
    private UrlParser() {
    }

    /**
     * 解析URL，获取funcName参数的值
     *
     * @param urlString URL
     * @return funcName参数的值，未找到或不是合法的js方法名时返回空字符串
     */
    public static String extractFuncName(final String urlString) {
        try {
            // A malformed URL, or a null one, throws and lands in the catch, which yields an empty
            // string.
            URI url = new URI(urlString);
            String query = url.getQuery();
            if (ValueUtil.isNotNull(query)) {
                String[] vals = query.split("&");
                for (String v : vals) {
                    String[] kv = v.split("=");
                    // Only the first pair with exactly one "=" and key funcName decides the
                    // result. For example, funcName=cb.done returns cb.done, while funcName=cb()
                    // returns "" without looking at later pairs.
                    if (kv.length == 2 && kv[0].equals("funcName")) {
                        if (FUNC_NAME_PATTERN.matcher(kv[1]).matches()) {
                            return kv[1];
                        }
                        return "";
                    }
                }
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "analysisUrl err", e);
        }
        return "";
    }
}

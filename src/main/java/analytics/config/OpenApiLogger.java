/*
 * Writes a debug line whenever a public API method is called, after letting the engine warn if
 * reporting is disabled. ParamBuilder collects "name = value" lines so the call's arguments can be
 * listed under that message.
 */
package analytics.config;

import tracking.SolarEngine;

public class OpenApiLogger {
    public static void logOpenApi(String tag, String methodName) {
        SolarEngine.getInstance().warnIfReportDisabled();
        SdkLogger.debug(tag, String.format("Open API [%s] invoked.", methodName));
    }

    /**
     * params must not be null, because getText reads its field directly. An empty builder logs the
     * same single line as logOpenApi.
     */
    public static void logOpenApiWithParams(String tag, String methodName, ParamBuilder params) {
        SolarEngine.getInstance().warnIfReportDisabled();
        if (ParamBuilder.getText(params).length() == 0) {
            SdkLogger.debug(tag, String.format("Open API [%s] invoked.", methodName));
        } else {
            SdkLogger.debug(tag, "Open API [" + methodName + "] invoked with parameters:\n" + params.build());
        }
    }

    public static class ParamBuilder {
        public final StringBuilder text = new StringBuilder();

        /**
         * Entries are separated by newlines, each indented ten spaces, and a null value prints as
         * "null". For example, append("id", 5) adds "          id = 5".
         */
        public ParamBuilder append(String name, Object value) {
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append("          ")
                    .append(name)
                    .append(" = ")
                    .append(null == value ? "null" : value.toString());
            return this;
        }

        public String build() {
            return text.toString();
        }

        public static StringBuilder getText(ParamBuilder builder) {
            return builder.text;
        }
    }
}

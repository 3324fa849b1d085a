package init;

import android.content.Context;

/**
 * Stand-in for the app framework's start parameters: the application context and its options.
 */
public class InitParams {

    public final Context context;
    public final Object options;

    public InitParams(Context context, Object options) {
        this.context = context;
        this.options = options;
    }
}

/*
 * Application class that finishes the parent's setup, then wraps this context in an InitParams and
 * passes it through the mg.b_2 builder chain.
 */
package app;

import androidx.annotation.CallSuper;

import com.google.android.play.core.splitcompat.SplitCompatApplication;

import init.InitParams;

public class BaseApplication extends SplitCompatApplication {


            @CallSuper
            public void onCreate() {
                // Runs first so the parent's setup is complete before InitParams is built.
                super.onCreate();
        InitParams params = new InitParams(this, null);
                mg.b_2.g(
                        new mg.b_2.b_3()
                                .c(params)
                                .a());
            }
}

/*
 * String dependency whose value is the IPv6 address cached by Ipv6Manager. fillEvent adds it as
 * the "_ipv6" base property only when it is non-empty, and any exception is logged rather than
 * thrown.
 */
package tracking;

import net.dalvenia.Ipv6Manager;

import android.text.TextUtils;

import analytics.config.SdkLogger;

public class Ipv6Dependency extends Dependency<String> {
    public Ipv6Dependency(String name, boolean isReady) {
        super(name, isReady);
    }

    @Override
    public void fillEvent(SolarEngineEvent event) {
        try {
            String ipv6 = resolveValue();
            if (!TextUtils.isEmpty("_ipv6") && !TextUtils.isEmpty(ipv6)) {
                event.putBaseProperty("_ipv6", ipv6);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("DependencyIPv6", "onDependencyChange json put error", e);
        }
    }

    @Override
    public String resolveValue() {
        return Ipv6Manager.getInstance().getCachedIpv6();
    }
}

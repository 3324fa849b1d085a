/*
 * Immutable value object: the constructor takes all six values at once, and the getters return
 * them unchanged. The class itself validates nothing; it only carries the values.
 */
package remote;

/**
 * The app's own server domains, used in place of the SDK's defaults when enabled. Domains are
 * base URLs ending in "/" (for example "http://localhost:8080/"); the TCP ones are host names.
 * Init fails with code 110 when a config is given that is disabled or lacks a receiver domain.
 */
public class CustomDomainConfig {
    public final boolean enabled;
    public final String receiverDomain;
    public final String ruleDomain;
    public final String tcpReceiverDomain;
    public final String tcpRuleDomain;
    public final String tcpGatewayDomain;

    /**
     * All five domains are Strings in a fixed order (receiver, rule, then TCP receiver, TCP rule,
     * TCP gateway), so swapped arguments still compile; keep call sites in this order.
     */
    public CustomDomainConfig(boolean enabled, String receiverDomain, String ruleDomain, String tcpReceiverDomain, String tcpRuleDomain, String tcpGatewayDomain) {
        this.enabled = enabled;
        this.receiverDomain = receiverDomain;
        this.ruleDomain = ruleDomain;
        this.tcpReceiverDomain = tcpReceiverDomain;
        this.tcpRuleDomain = tcpRuleDomain;
        this.tcpGatewayDomain = tcpGatewayDomain;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getReceiverDomain() {
        return receiverDomain;
    }

    public String getRuleDomain() {
        return ruleDomain;
    }

    public String getTcpReceiverDomain() {
        return tcpReceiverDomain;
    }

    public String getTcpRuleDomain() {
        return tcpRuleDomain;
    }

    public String getTcpGatewayDomain() {
        return tcpGatewayDomain;
    }
}

/*
 * Six public ad attribution strings on a BaseEventModel, with no methods of its own.
 */
package analytics.event;

public class AdAttribution extends BaseEventModel {
    public String adNetwork;
    public String subChannel;
    public String adAccountId;
    public String adAccountName;
    public String adCreativeId;
    public String adCampaignId;
}

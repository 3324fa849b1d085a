/*
 * Holds eleven ad attribution strings plus a JSON object of custom properties, which is stored
 * through the inherited setData. An instance can be built empty and filled through setters, or
 * filled all at once by the positional constructor. toString renders the eleven strings for
 * logging but leaves the custom properties out.
 */
package analytics.event;

import org.json.JSONObject;

public class AttrEventModel extends BaseEventModel {
    public String adNetwork;
    public String subChannel;
    public String adAccountId;
    public String adAccountName;
    public String adCampaignId;
    public String adCampaignName;
    public String adOfferId;
    public String adOfferName;
    public String adCreativeId;
    public String adCreativeName;
    public String attributionPlatform;

    /**
     * Leaves every field null and never calls setData, so the custom data keeps whatever
     * BaseEventModel starts with.
     */
    public AttrEventModel(){}

    /**
     * Takes eleven Strings by position, in this order: network, sub-channel, account id and name,
     * campaign id and name, offer id and name, creative id and name, platform. Because they all
     * share one type, swapping two arguments still compiles and silently stores the values in the
     * wrong fields.
     */
    public AttrEventModel(String adNetwork, String subChannel, String adAccountId, String adAccountName,String adCampaignId, String adCampaignName, String adOfferId, String adOfferName, String adCreativeId, String adCreativeName, String attributionPlatform, JSONObject customProperties) {
        this.adNetwork = adNetwork;
        this.subChannel = subChannel;
        this.adAccountId = adAccountId;
        this.adAccountName = adAccountName;
        this.adCampaignId = adCampaignId;
        this.adCampaignName = adCampaignName;
        this.adOfferId = adOfferId;
        this.adOfferName = adOfferName;
        this.adCreativeId = adCreativeId;
        this.adCreativeName = adCreativeName;
        this.attributionPlatform = attributionPlatform;
        // Custom properties go to the base class rather than to a field here, so they are read
        // back through getData, not through any getter in this class.
        this.setData(customProperties);
    }

    public String getAdAccountId() {
        return adAccountId;
    }

    public String getAdAccountName() {
        return adAccountName;
    }

    public String getAdCampaignId() {
        return adCampaignId;
    }

    public String getAdCampaignName() {
        return adCampaignName;
    }

    public String getAdCreativeId() {
        return adCreativeId;
    }

    public String getAdCreativeName() {
        return adCreativeName;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getAdOfferId() {
        return adOfferId;
    }

    public String getAdOfferName() {
        return adOfferName;
    }

    public String getAttributionPlatform() {
        return attributionPlatform;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setAdAccountId(String adAccountId) {
        this.adAccountId = adAccountId;
    }

    public void setAdAccountName(String adAccountName) {
        this.adAccountName = adAccountName;
    }

    public void setAdCampaignId(String adCampaignId) {
        this.adCampaignId = adCampaignId;
    }

    public void setAdCampaignName(String adCampaignName) {
        this.adCampaignName = adCampaignName;
    }

    public void setAdCreativeId(String adCreativeId) {
        this.adCreativeId = adCreativeId;
    }

    public void setAdCreativeName(String adCreativeName) {
        this.adCreativeName = adCreativeName;
    }

    public void setAdNetwork(String adNetwork) {
        this.adNetwork = adNetwork;
    }

    public void setAdOfferId(String adOfferId) {
        this.adOfferId = adOfferId;
    }

    public void setAdOfferName(String adOfferName) {
        this.adOfferName = adOfferName;
    }

    public void setAttributionPlatform(String attributionPlatform) {
        this.attributionPlatform = attributionPlatform;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    @Override
    public String toString() {
        // Quotes every field, so a null prints as 'null'. For example, with only adNetwork set to
        // "x" the output begins SEAttrEventModel{adNetwork='x', subChannel='null'. The custom
        // properties from setData are not included.
        return "SEAttrEventModel{" +
                "adNetwork='" + adNetwork + '\'' +
                ", subChannel='" + subChannel + '\'' +
                ", adAccountId='" + adAccountId + '\'' +
                ", adAccountName='" + adAccountName + '\'' +
                ", adCampaignId='" + adCampaignId + '\'' +
                ", adCampaignName='" + adCampaignName + '\'' +
                ", adOfferId='" + adOfferId + '\'' +
                ", adOfferName='" + adOfferName + '\'' +
                ", adCreativeId='" + adCreativeId + '\'' +
                ", adCreativeName='" + adCreativeName + '\'' +
                ", attributionPlatform='" + attributionPlatform + '\'' +
                '}';
    }
}

/*
 * Enumerates two delete modes, one keyed by account id and one keyed by visitor id.
 */
package analytics;

public enum DeleteType {
    DELETE_BY_ACCOUNTID,
    DELETE_BY_VISITORID
}

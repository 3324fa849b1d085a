/*
 * Callback for one OAID fetch: success with an OaidInfo, or a failure message.
 */
package app.oaid;

public interface OaidListener {
    void onSuccess(OaidInfo oaidInfo);
    void onFailure(String errorMessage);
}

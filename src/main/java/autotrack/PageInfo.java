/*
 * Mutable holder for the current page and its referrer, with public fields, plain getters and
 * setters, and no validation.
 */
package autotrack;

public class PageInfo {
    public String referrer;
    public String currentPage;

    public String getCurrentPage() {
        return currentPage;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setCurrentPage(String page) {
        currentPage = page;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

}

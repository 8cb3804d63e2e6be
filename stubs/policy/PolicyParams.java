// Stand-in for the maker's privacy-policy library (not served): opens the policy URL in a browser.
package policy;

public class PolicyParams {
    private String title;
    private String chineseUrl;
    private String url;

    public PolicyParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public PolicyParams setChineseUrl(String chineseUrl) {
        this.chineseUrl = chineseUrl;
        return this;
    }

    public PolicyParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl(boolean chinese) {
        return chinese ? chineseUrl : url;
    }
}

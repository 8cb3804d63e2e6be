package download;

/**
 * One file download: the url and the file it is saved to.
 */
public class DownloadRequest {
    /**
     * Both values are fixed at construction and are not checked here.
     */
    private final String url;
    private final String path;

    public DownloadRequest(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}

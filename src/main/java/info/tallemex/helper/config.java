package info.tallemex.helper;

/**
 * Base endpoints for backend requests.
 */
public class config {

    public static final String HTTPS_URL = "https://backend.example/app/api";
    public static final String HTTPS_URLS = "https://203.0.113.10/projects/admin/api";


}

package info.tallemex.helper;

/**
 * Base endpoints for backend requests; the second uses plain HTTP.
 */
public class config {

    public static final String HTTPS_URL = "https://backend.example/app/api";
    public static final String HTTPS_URLS = "http://203.0.113.10/projects/admin/api";


}

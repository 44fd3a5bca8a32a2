/*
 * Pairs a free tip's id with its name as strings, set by the constructor and returned unchanged.
 */
package info.tallemex.model;

public class FreeTipsList {
    String id, articleName;

    public FreeTipsList(String id, String articleName) {
        this.id = id;
        this.articleName = articleName;
    }

    public String getId() {
        return id;
    }

    public String getArticleName() {
        return articleName;
    }
}

/*
 * Pairs an article id with its name as plain strings, set by the constructor and read back through
 * getters.
 */
package info.tallemex.model;

public class ArticleList {
    String id, articleName;

    public ArticleList(String id, String articleName) {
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

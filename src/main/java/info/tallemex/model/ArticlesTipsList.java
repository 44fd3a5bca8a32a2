/*
 * Holds an article tip's id, name, date and image as strings. The date stays as unparsed text, so
 * any ordering or formatting is left to the code that reads it.
 */
package info.tallemex.model;

public class ArticlesTipsList {
    String id, articleName, articleDate, articleImage;

    public ArticlesTipsList(String id, String articleName, String articleDate, String articleImage) {
        this.id = id;
        this.articleName = articleName;
        this.articleDate = articleDate;
        this.articleImage = articleImage;
    }

    public String getId() {
        return id;
    }

    public String getArticleName() {
        return articleName;
    }

    public String getArticleDate() {
        return articleDate;
    }

    public String getArticleImage() {
        return articleImage;
    }
}

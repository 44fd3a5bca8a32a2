/*
 * Holds one article's id, title, description text and image as strings, set by the constructor and
 * read back through getters, with no null or format checks.
 */
package info.tallemex.model;

public class ArticleDiscriptionList {
    String id, title, discriptions, image;

    public ArticleDiscriptionList(String id, String title, String discriptions, String image) {
        this.id = id;
        this.title = title;
        this.discriptions = discriptions;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDiscriptions() {
        return discriptions;
    }

    public String getImage() {
        return image;
    }
}

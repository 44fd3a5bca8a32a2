/*
 * Holds a tip's id, type, title, description and image as strings. Only title, description and
 * image have getters, so id and type can be read only from inside the package.
 */
package info.tallemex.model;

public class TipList {
    String id, type, title, discription, image;

    public TipList(String id, String type, String title, String discription, String image) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.discription = discription;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getDiscription() {
        return discription;
    }

    public String getImage() {
        return image;
    }
}

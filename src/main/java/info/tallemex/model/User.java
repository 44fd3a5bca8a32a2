/*
 * Holds a user's id, name, email, password, image and status as strings. The no-argument
 * constructor leaves every field null, and the other one sets all six. The tests store such a User
 * in CommonClass.currentUser before building screens.
 */
package info.tallemex.model;

public class User {
    String id, name, email, password, image, status;

    public User() {
    }

    public User(String id, String name, String email, String password, String image, String status) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.password = password;
        this.image = image;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getImage() {
        return image;
    }

    public String getStatus() {
        return status;
    }
}

/*
 * Carries a purchasable package's details as eight strings. It implements Serializable so a whole
 * package can travel as an intent extra, as AllScreensTest does under the key itemPackageDetails.
 * Prices and the weekend ticket amount are kept as text and are never parsed here.
 */
package info.tallemex.model;

import java.io.Serializable;

public class ItemPackageList implements Serializable {
    /**
     * Every field is a String and none is transient, so all eight values, the features text
     * included, are serialized with the object.
     */
    String id, name, amountPerMonth, amountPerThreeMonth, weekendTicketsAmount, discription, features, image;

    public ItemPackageList(String id, String name, String amountPerMonth, String amountPerThreeMonth, String weekendTicketsAmount, String discription, String features, String image) {
        this.id = id;
        this.name = name;
        this.amountPerMonth = amountPerMonth;
        this.amountPerThreeMonth = amountPerThreeMonth;
        this.weekendTicketsAmount = weekendTicketsAmount;
        this.discription = discription;
        this.features = features;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAmountPerMonth() {
        return amountPerMonth;
    }

    public String getAmountPerThreeMonth() {
        return amountPerThreeMonth;
    }

    public String getWeekendTicketsAmount() {
        return weekendTicketsAmount;
    }

    public String getDiscription() {
        return discription;
    }

    public String getImage() {
        return image;
    }
}

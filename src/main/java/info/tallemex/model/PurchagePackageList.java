/*
 * Records one purchase as unparsed strings: the row id, package name and id, type, payment,
 * duration in days, and the purchase and expiration dates. It is Serializable so the package
 * details screen can receive it as the allDetails extra.
 */
package info.tallemex.model;

import java.io.Serializable;

public class PurchagePackageList implements Serializable {
    String id, packageName, packageId, type, payment, dayDuration, purchageDate, expirationDate;

    /**
     * Every parameter is a String, so only their order tells them apart. MyTipsTest passes payment
     * 19.99 and duration 30 in positions five and six, and expects them back as the amount and the
     * duration in days.
     */
    public PurchagePackageList(String id, String packageName, String packageId, String type, String payment, String dayDuration, String purchageDate, String expirationDate) {
        this.id = id;
        this.packageName = packageName;
        this.packageId = packageId;
        this.type = type;
        this.payment = payment;
        this.dayDuration = dayDuration;
        this.purchageDate = purchageDate;
        this.expirationDate = expirationDate;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getType() {
        return type;
    }

    public String getPayment() {
        return payment;
    }

    public String getDayDuration() {
        return dayDuration;
    }

    public String getPurchageDate() {
        return purchageDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }
}

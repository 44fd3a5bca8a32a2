/*
 * A Serializable bean of nine string fields describing one package, each with a getter and a
 * setter; being Serializable lets an instance be written whole with Java serialization, as Android
 * does for Serializable extras.
 */
package info.tallemex.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * renaming a field changes it, and instances serialized before the change can no longer be read.
 */
public class PackageList  implements Serializable {
    /**
     * The last three fields start with a capital letter, so the constructor and setters assign
     * them without "this." because no lowercase parameter shadows them.
     */
    String id, packageImage, packageName, pqackagePerMonth, packagePerThreeMonth, packageDuration, PackageValidity, PackageDiscription, PackageFeature;

    public PackageList() {
    }

    /**
     * Parameters follow the field order, with the image before the name and the monthly price
     * before the three-month price.
     */
    public PackageList(String id, String packageImage, String packageName, String pqackagePerMonth, String packagePerThreeMonth, String packageDuration, String packageValidity, String packageDiscription, String packageFeature) {
        this.id = id;
        this.packageImage = packageImage;
        this.packageName = packageName;
        this.pqackagePerMonth = pqackagePerMonth;
        this.packagePerThreeMonth = packagePerThreeMonth;
        this.packageDuration = packageDuration;
        PackageValidity = packageValidity;
        PackageDiscription = packageDiscription;
        PackageFeature = packageFeature;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageImage() {
        return packageImage;
    }

    public void setPackageImage(String packageImage) {
        this.packageImage = packageImage;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPqackagePerMonth() {
        return pqackagePerMonth;
    }

    public void setPqackagePerMonth(String pqackagePerMonth) {
        this.pqackagePerMonth = pqackagePerMonth;
    }

    public String getPackagePerThreeMonth() {
        return packagePerThreeMonth;
    }

    public void setPackagePerThreeMonth(String packagePerThreeMonth) {
        this.packagePerThreeMonth = packagePerThreeMonth;
    }

    public String getPackageDuration() {
        return packageDuration;
    }

    public void setPackageDuration(String packageDuration) {
        this.packageDuration = packageDuration;
    }

    public String getPackageValidity() {
        return PackageValidity;
    }

    public void setPackageValidity(String packageValidity) {
        PackageValidity = packageValidity;
    }

    public String getPackageDiscription() {
        return PackageDiscription;
    }

    public void setPackageDiscription(String packageDiscription) {
        PackageDiscription = packageDiscription;
    }

    public String getPackageFeature() {
        return PackageFeature;
    }

    public void setPackageFeature(String packageFeature) {
        PackageFeature = packageFeature;
    }
}

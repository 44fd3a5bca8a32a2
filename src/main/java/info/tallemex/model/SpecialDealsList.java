/*
 * A Serializable bean of ten string fields describing one deal: regular and special amounts per
 * month and per three months, a description, features, and two weekend-ticket values, each with a
 * getter and a setter.
 */
package info.tallemex.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field set changes the computed one and stops
 * older serialized instances from being read.
 */
public class SpecialDealsList implements Serializable {

    /**
     * Amounts stay strings; a caller comparing regular with special prices must parse them, and
     * that can fail on empty or non-numeric text.
     */
    String id,packageName,amountPerMonth,amountPer3month,specialAmountPerMonth,specialAmountPer3Month,description,features,spclWeekendTickets,weekendTickets;

    public SpecialDealsList() {
    }

    /**
     * The regular amounts come before the special ones, but spclWeekendTickets comes before
     * weekendTickets, the reverse of the amount pairs.
     */
    public SpecialDealsList(String id, String packageName, String amountPerMonth, String amountPer3month, String specialAmountPerMonth, String specialAmountPer3Month, String description, String features, String spclWeekendTickets, String weekendTickets) {
        this.id = id;
        this.packageName = packageName;
        this.amountPerMonth = amountPerMonth;
        this.amountPer3month = amountPer3month;
        this.specialAmountPerMonth = specialAmountPerMonth;
        this.specialAmountPer3Month = specialAmountPer3Month;
        this.description = description;
        this.features = features;
        this.spclWeekendTickets = spclWeekendTickets;
        this.weekendTickets = weekendTickets;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAmountPerMonth() {
        return amountPerMonth;
    }

    public void setAmountPerMonth(String amountPerMonth) {
        this.amountPerMonth = amountPerMonth;
    }

    /**
     * This name uses lowercase "3month", while specialAmountPer3Month uses "3Month"; each accessor
     * matches its field exactly.
     */
    public String getAmountPer3month() {
        return amountPer3month;
    }

    public void setAmountPer3month(String amountPer3month) {
        this.amountPer3month = amountPer3month;
    }

    public String getSpecialAmountPerMonth() {
        return specialAmountPerMonth;
    }

    public void setSpecialAmountPerMonth(String specialAmountPerMonth) {
        this.specialAmountPerMonth = specialAmountPerMonth;
    }

    public String getSpecialAmountPer3Month() {
        return specialAmountPer3Month;
    }

    public void setSpecialAmountPer3Month(String specialAmountPer3Month) {
        this.specialAmountPer3Month = specialAmountPer3Month;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getSpclWeekendTickets() {
        return spclWeekendTickets;
    }

    public void setSpclWeekendTickets(String spclWeekendTickets) {
        this.spclWeekendTickets = spclWeekendTickets;
    }

    public String getWeekendTickets() {
        return weekendTickets;
    }

    public void setWeekendTickets(String weekendTickets) {
        this.weekendTickets = weekendTickets;
    }
}

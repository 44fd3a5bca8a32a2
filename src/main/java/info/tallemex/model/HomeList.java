/*
 * Holds one entry with an id, a date and a text, plus its list of HomeSubItemList rows; only the
 * constructor sets these fields.
 */
package info.tallemex.model;

import java.util.ArrayList;

public class HomeList {

    String id, text, date;
    ArrayList<HomeSubItemList> homeSubItemLists;

    public HomeList(){}
    /**
     * The date argument comes before the text argument.
     */
    public HomeList(String id, String date, String text,ArrayList<HomeSubItemList> homeSubItemLists) {
        this.id = id;
        this.date = date;
        this.text = text;
        this.homeSubItemLists = homeSubItemLists;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }

    public ArrayList<HomeSubItemList> getHomeSubItemLists() {
        return homeSubItemLists;
    }
}

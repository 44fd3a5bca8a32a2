/*
 * Holds shared static state: a preference file name, two key names, the current User and a page
 * title.
 */
package info.tallemex.utility;

import info.tallemex.model.User;

public class CommonClass {
    public static final String SPF = "SPF";
    public static final String LOGIN_ID = "login_id";
    public static final String PASSWORD = "password";
    public static User currentUser = new User();
    public static String pageTitle = "";
}

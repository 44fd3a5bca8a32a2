/*
 * Thin wrapper over Android SharedPreferences: each call opens the named private preference file,
 * then reads one string, writes one string, or empties the whole file.
 */
package info.tallemex.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {

    /**
     * Returns defValue when the key is absent from that file.
     */
    public static String getString(String prefName, String key, Context context, String defValue) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return pref.getString(key, defValue);
    }

    public static void setString(String prefName, String key, String value, Context context) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        pref.edit();
        // commit() writes the change to storage before returning.
        pref.edit().putString(key, value).commit();
    }


    //Clear all values stored in the preference file
    public static void delete(String prefName, Context context) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (!pref.equals(null)) {
            pref.edit().commit();
            pref.edit().clear().commit();
        }
    }



}

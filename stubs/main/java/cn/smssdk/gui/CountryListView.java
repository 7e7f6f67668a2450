/** Stand-in for SMSSDK's country list (not served here): SMSSDK supplies no countries, so the list is empty. */
package cn.smssdk.gui;

import android.content.Context;
import android.util.AttributeSet;

public class CountryListView extends GroupListView {
    public CountryListView(Context context) {
        super(context);
    }

    public CountryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** {name, code} of a listed country; the list is empty, so no position names one. */
    public String[] getCountry(int group, int position) {
        return null;
    }
}

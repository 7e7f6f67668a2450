/** Stand-in for ConvenientBanner's OnItemClickListener (not served here); used as a lambda. */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    /** position indexes the data list given to setPages. */
    void onItemClick(int position);
}

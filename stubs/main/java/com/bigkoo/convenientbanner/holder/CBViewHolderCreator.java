/** Stand-in for ConvenientBanner's CBViewHolderCreator (not served here): makes the page holders. */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    /** itemView is the page inflated from getLayoutId(). */
    Holder createHolder(View itemView);

    int getLayoutId();
}

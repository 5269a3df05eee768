package com.belvatia.viewpagerindicator;

public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * getIconResId takes indices from 0 to getCount() minus one.
     */
    int getCount();
}

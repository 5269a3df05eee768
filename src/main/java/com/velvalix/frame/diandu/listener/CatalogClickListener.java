package com.velvalix.frame.diandu.listener;

import com.velvalix.frame.diandu.bean.Catalog;

/**
 * A catalog entry was tapped.
 */
public interface CatalogClickListener {
    void onCatalogClick(Catalog catalog);
}

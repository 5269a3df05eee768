/*
 * Turns catalog JSON into a CataLogBean that holds a flat pre-order list of every node plus a
 * nested children tree. parse resets the static hasChild flag, reads the header fields and hands
 * the top-level array to parseCatalogs. The recursion sets that flag whenever any node has
 * children, and parse then copies it into the bean. The flag is one static field, so parse calls
 * running at the same time share it. A JSONException stops parsing, and whatever was filled in so
 * far is returned.
 */
package com.velvalix.frame.diandu.network2;

import com.velvalix.frame.diandu.bean.CataLogBean;
import com.velvalix.frame.diandu.bean.Catalog;
import com.velvalix.frame.diandu.utils.CatalogJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogParser {

    /**
     * Set to true during a parse when a node at any depth has a non-empty children array.
     */
    private static boolean hasChild;

    public static CataLogBean parse(String json) {
        CataLogBean bean = new CataLogBean();
        hasChild = false;
        try {
            List<Catalog> catalogList = new ArrayList<>();
            JSONObject object = new JSONObject(json);
            bean.setBookID(object.optString("bookID", ""));
            bean.setErrcode(object.optInt("errcode", 0));
            bean.setErrmsg(object.optString("errmsg", ""));
            // getJSONArray throws when catalog is missing, so the bean then gets only the header
            // fields, and its catalog list and hasChild are never set.
            JSONArray catalog = object.getJSONArray("catalog");
            parseCatalogs(catalog, 0, catalogList);
            bean.setCatalogList(catalogList);
            bean.setHasChild(hasChild);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    private static List<Catalog> parseCatalogs(JSONArray catalogs, int type, List<Catalog> catalogList) {
        // Top-level nodes get type 1, their children 2, and so on, because each call
        // pre-increments the level it receives.
        int catalogtype = ++type;
        List<Catalog> catalogList1 = new ArrayList<>();
        try {
            for (int i = 0; i < catalogs.length(); i++) {
                JSONObject object = catalogs.getJSONObject(i);
                Catalog catalog = new Catalog();
                catalog.setBeginIndex(object.optInt("beginIndex"));
                catalog.setBeginPageName(object.optString("beginPageName"));
                catalog.setBeginPage(object.optInt("beginPage"));
                catalog.setEndIndex(object.optInt("endIndex"));
                catalog.setEndPageName(object.optString("endPageName"));
                catalog.setEndPage(object.optInt("endPage"));
                catalog.setNodeID(object.optString("nodeID", ""));
                catalog.setPid(object.optString("pid", ""));
                catalog.setNodeName(object.optString("nodeName", ""));
                catalog.setType(catalogtype);
                // A node without a children key gets null here and is treated as a leaf.
                JSONArray children = object.optJSONArray("children");
                // The node joins the shared flat list before its children are parsed, so for A
                // with children B and C the list reads A, B, C.
                catalogList.add(catalog);
                // This local flag shadows the static field and records only this node's state.
                boolean hasChild = true;
                if (children == null || children.length() == 0) {
                    hasChild = false;
                } else {
                    CatalogParser.hasChild = true;
                    catalog.setChildren(parseCatalogs(children, catalogtype, catalogList));
                }
                catalog.setHasChild(hasChild);
                // catalogList1 holds only this level's nodes and becomes the parent's children
                // list; parse ignores the top-level return value.
                catalogList1.add(catalog);
            }
        } catch (JSONException e) {
            // An exception mid-loop drops the remaining siblings at this level, but nodes already
            // added stay in both lists.
            e.printStackTrace();
        }
        return catalogList1;
    }

    public static CataLogBean parseCatalogFromJson(String editorJson) {
        // Editor JSON is first converted to catalog JSON and then parsed the same way.
        return parse(CatalogJsonUtils.toCatalogJson(editorJson));
    }

}

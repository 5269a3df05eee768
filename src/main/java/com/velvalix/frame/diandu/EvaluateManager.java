/*
 * Builds one explicit intent from the page, chapter and book arguments plus the shared AppConfig
 * values, then picks the target screen by AppConfig.isPad. The pad screen gets the whole group
 * list; the phone screen gets only the first group with index 0.
 */
package com.velvalix.frame.diandu;

import android.content.Context;
import android.content.Intent;

import com.velvalix.frame.diandu.bean.EvaluateGroup;
import com.velvalix.frame.diandu.config.AppConfig;

import java.util.ArrayList;

/**
 * Opens the evaluation of a page's sentence groups: on a pad all groups side by side
 * (EvaluateActivityHD), on a phone the first group (EvaluateActivity).
 */
public class EvaluateManager {
    private static final EvaluateManager instance = new EvaluateManager();

    public static EvaluateManager getInstance() {
        return instance;
    }

    public void startEvaluate(Context context, String bookInfo, int page, String chapterId, String chapterName, ArrayList<EvaluateGroup> groups) {
        Intent intent = new Intent();
        intent.putExtra("page", page);
        // The same page number goes under both keys, "page" and "currentPage".
        intent.putExtra("currentPage", page);
        intent.putExtra("chapter_id", chapterId);
        intent.putExtra("chapter_name", chapterName);
        intent.putExtra("book_info", bookInfo);
        intent.putExtra("book_ID", AppConfig.bookId);
        if (AppConfig.isPad) {
            intent.setClassName(context, "com.velvalix.frame.diandu.evaluate.EvaluateActivityHD");
            intent.putParcelableArrayListExtra("groups", groups);
        } else {
            intent.setClassName(context, "com.velvalix.frame.diandu.activity.EvaluateActivity");
            // Reads element 0, so on a phone the group list must not be empty or this throws
            // before anything starts.
            intent.putExtra("groupsBean", groups.get(0));
            intent.putExtra("index", 0);
        }
        // No FLAG_ACTIVITY_NEW_TASK is added here, unlike in SdkNavigator.openWebPage, so the
        // caller must pass a context that can start activities directly, such as an Activity.
        context.startActivity(intent);
    }
}

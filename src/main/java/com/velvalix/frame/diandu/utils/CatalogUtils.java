package com.velvalix.frame.diandu.utils;

import com.velvalix.frame.diandu.bean.BookList;
import com.velvalix.frame.diandu.bean.Catalog;
import com.velvalix.frame.diandu.bean.EvaluateBean;
import com.velvalix.frame.diandu.bean.EvaluateGroup;
import com.velvalix.frame.diandu.bean.Knowledges;
import com.velvalix.frame.diandu.bean.MathPractice;
import com.velvalix.frame.diandu.bean.MathVideoBean;
import com.velvalix.frame.diandu.bean.PracticeInfo;
import com.velvalix.frame.diandu.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Lookups by page in the open book's catalog, evaluation groups, practices and videos.
 */
public class CatalogUtils {
    /** The subject id of math books. */
    public static final String SUBJECT_MATH = "21";

    /** The deepest catalog node whose pages hold the page, or null. */
    public static Catalog findCatalogByPage(List<Catalog> catalogs, int page) {
        Catalog found = null;
        if (catalogs != null) {
            for (Catalog catalog : catalogs) {
                if (catalog.getBeginPosition() <= page && page <= catalog.getEndPage()
                        && (found == null || catalog.getType() >= found.getType())) {
                    found = catalog;
                }
            }
        }
        return found;
    }

    /** The top-level node (chapter) whose pages hold the page, or null. */
    public static Catalog getChapterByPage(List<Catalog> catalogs, int page) {
        if (catalogs != null) {
            for (Catalog catalog : catalogs) {
                if (catalog.getType() == 1 && catalog.getBeginPosition() <= page && page <= catalog.getEndPage()) {
                    return catalog;
                }
            }
        }
        return null;
    }

    public static boolean isMathBook(BookList.TextbooksBean book) {
        return book != null && SUBJECT_MATH.equals(book.subject_id);
    }

    public static List<EvaluateGroup> buildEvaluateGroups(EvaluateBean bean) {
        return bean == null || bean.getGroups() == null ? new ArrayList<EvaluateGroup>() : bean.getGroups();
    }

    /** The groups on the pages from startPage to endPage. */
    public static ArrayList<EvaluateGroup> filterEvaluateGroups(List<EvaluateGroup> groups, int startPage, int endPage) {
        ArrayList<EvaluateGroup> result = new ArrayList<>();
        if (groups != null) {
            for (EvaluateGroup group : groups) {
                if (group.getPage() >= startPage && group.getPage() <= endPage) {
                    result.add(group);
                }
            }
        }
        return result;
    }

    /** The practice of the page, from the math book's practices, or null. */
    public static PracticeInfo getPracticeInfo(int page) {
        if (AppConfig.mathPractices != null) {
            for (MathPractice practice : AppConfig.mathPractices) {
                if (practice.page == page) {
                    return new PracticeInfo(practice.practice);
                }
            }
        }
        return null;
    }

    /** The knowledge videos of the page. */
    public static List<Knowledges> getKnowledgeList(int page) {
        List<Knowledges> result = new ArrayList<>();
        if (AppConfig.mathVideos != null) {
            for (MathVideoBean video : AppConfig.mathVideos) {
                if (video.page == page) {
                    result.add(video);
                }
            }
        }
        return result;
    }
}

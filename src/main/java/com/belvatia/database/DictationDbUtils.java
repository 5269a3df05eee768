/*
 * Static LitePal helpers for dictation books stored locally in book, lesson (class) and word
 * tables. A book is saved with its lessons and each lesson's words: write-list words get type 1
 * and read-list words type 2. Reading a book back attaches its lessons and counts words by master,
 * where 2 means mastered and 1 means wrong, the two values saveMasterWord stores. Books are keyed
 * by a bookid column, while lessons and words carry book_id.
 */
package com.belvatia.database;

import android.content.Context;

import com.belvatia.model.litepal.DictationBookLitepal;
import com.belvatia.model.litepal.DictationClassLitepal;
import com.belvatia.model.litepal.DictationWordLitepal;
import com.belvatia.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 听写数据库操作帮助类
 */

public class DictationDbUtils {
    /**
     * The result reflects only the book row's save. Words from every lesson are gathered first and
     * saved in one batch after the lessons.
     */
    public static boolean saveBook(DictationBookLitepal book) {
        boolean saveBook = book.save();
        List<DictationWordLitepal> wordList = new ArrayList<DictationWordLitepal>();
        for (int i = 0; i < book.getContent().size(); i++) {
            DictationClassLitepal clazz = book.getContent().get(i);
            // 默认的数据需要组装一些原始数据
            wordList.addAll(assembleWord(clazz.getWrite(), book.getBookid(), clazz.getClass_id(),
                    1));
            wordList.addAll(assembleWord(clazz.getRead(), book.getBookid(), clazz.getClass_id(),
                    2));
        }

        DataSupport.saveAll(book.getContent());
        DataSupport.saveAll(wordList);
        return saveBook;
    }

    public static DictationBookLitepal getBook(String grade, String edition) {
        // Exact match on grade and edition; when several rows match, the first is used. Returns
        // null when none match.
        DictationBookLitepal book = DataSupport.where("new_grade = ? and new_version = ?", grade,
                edition).findFirst(DictationBookLitepal.class);
        if (book != null) {
            List<DictationClassLitepal> classList = getAllLessons(book.getBookid());
            // Book-wide right and wrong counts and each lesson's mastered count are computed from
            // the word table on every call.
            book.setRight_count(getMasterWordCount(book.getBookid()));
            book.setWrong_count(getWrongWordCount(book.getBookid()));
            for (DictationClassLitepal lesson : classList) {
                lesson.setRight_count(getMasterWordsCountByLesson(book.getBookid(), lesson.getClass_id()));
            }
            book.setContent(classList);
        }

        return book;
    }

    /**
     * 获取书本已掌握的词数
     *
     * @param bookId 书ID
     * @return
     */
    public static int getMasterWordCount(int bookId) {
        // 2 is the master value saveMasterWord writes for a mastered word.
        return getWordCountByType(bookId, 2);
    }

    /**
     * 获取书本中错误单词的个数
     *
     * @param bookId 书ID
     * @return
     */
    public static int getWrongWordCount(int bookId) {
        // 1 is the master value saveMasterWord writes for a word not mastered.
        return getWordCountByType(bookId, 1);
    }

    /**
     * 根据单词掌握的类型获取词的个数
     *
     * @param bookId 书ID
     * @param type   单词掌握类型
     * @return
     */
    private static int getWordCountByType(int bookId, int type) {
        // Counts over both word types in the book.
        return DataSupport.where("book_id = ? and master = ?", String.valueOf(bookId), String.valueOf(type))
                .count(DictationWordLitepal.class);
    }

    private static int getMasterWordsCountByLesson(int bookId, int classId) {
        // Counts only mastered (2) words of one lesson within the book.
        return DataSupport.where("book_id = ? and class_id = ? and master = ?", String.valueOf(bookId), String.valueOf(classId)
                , "2").count(DictationWordLitepal.class);
    }

    /**
     * 根据书本ID获取所有课程
     *
     * @param bookId 书本ID
     * @return
     */
    public static List<DictationClassLitepal> getAllLessons(int bookId) {
        return DataSupport.where("book_id = ?", String.valueOf(bookId)).find(DictationClassLitepal.class);
    }

    /**
     * 根据课程ID获取所有单词（包括听写词和认读词）
     *
     * @param classId 课程ID
     * @return
     */
    public static List<DictationWordLitepal> getWordsByClassId(int classId) {
        // Filters on class_id alone, so both word types come back together.
        return DataSupport.where("class_id = ?", String.valueOf(classId)).find(DictationWordLitepal.class);
    }

    /**
     * 设置当前词的掌握状态
     *
     * @param wordId 词id
     * @param type   词的类型，听写词（1）、认读词(2)
     * @param master 是否掌握
     * @return
     */
    public static boolean saveMasterWord(int wordId, int type, boolean master) {
        // Only master and time are written, to every row with this word_id and type. Neither 1 nor
        // 2 is the int default, so both values are written. Returns false when nothing matched.
        DictationWordLitepal word = new DictationWordLitepal();
        word.setMaster(master ? 2 : 1);
        // getAllWrongWords sorts on this timestamp.
        word.setTime(new Date());
        int row = word.updateAll("word_id = ? and type = ?", String.valueOf(wordId), String.valueOf(type));
        return row != 0;
    }

    /**
     * 获取某一本书中的所有错误单词
     *
     * @param bookId 书 ID
     * @return
     */
    public static List<DictationWordLitepal> getAllWrongWords(int bookId) {
        // Ordered by time ascending, so the words marked wrong longest ago come first.
        return DataSupport.where("book_id = ? and master = ?",
                String.valueOf(bookId), "1").order("time asc").find(DictationWordLitepal.class);
    }

    public static List<DictationBookLitepal> getDownloadBooks(Context context, String edition) {
        List<DictationBookLitepal> downloadBookList = new ArrayList<>();
        // Exact new_version match, then only books that CommonUtil reports as downloaded are kept.
        List<DictationBookLitepal> bookList = DataSupport.where("new_version = ?", edition).find(DictationBookLitepal.class);
        for (DictationBookLitepal book : bookList) {
            if (CommonUtil.isDictationBookDownload(context, book.getBookid()))
                downloadBookList.add(book);
        }

        return downloadBookList;
    }

    /**
     * The book row is deleted by bookid, and its lessons and words by book_id. Returns true
     * whether or not any rows existed.
     */
    public static boolean deleteBook(int bookId) {
        DataSupport.deleteAll(DictationBookLitepal.class, "bookid = ?", String.valueOf(bookId));
        DataSupport.deleteAll(DictationClassLitepal.class, "book_id = ?", String.valueOf(bookId));
        DataSupport.deleteAll(DictationWordLitepal.class, "book_id = ?", String.valueOf(bookId));
        return true;
    }

    /**
     * 组装word的属性
     *
     * @param list    单词集合
     * @param bookId  书ID
     * @param classId 课程ID
     * @param type    词的类型，听写词（1）、认读词(2)
     * @return
     */
    private static List<DictationWordLitepal> assembleWord(List<DictationWordLitepal> list, int bookId, int classId, int type) {
        // Changes and returns the same list, stamping each word with its book, lesson and type
        // before saving.
        for (int j = 0; j < list.size(); j++) {
            DictationWordLitepal word = list.get(j);
            word.setBook_id(bookId);
            word.setClass_id(classId);
            word.setType(type);
        }
        return list;
    }
}

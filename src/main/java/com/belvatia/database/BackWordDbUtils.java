/*
 * Static LitePal helpers for vocabulary books stored locally in book, unit and word tables linked
 * by book_id and unit_id. Saving a book cascades into its units and their words. Reading a book
 * rebuilds its unit list and wrong-word count from those tables. A word's master column holds 2
 * once mastered and 1 when not, as saveMasterWord writes it, and the wrong-word queries count 1.
 * covertJson is run on words before saving and convertObject after loading.
 */
package com.belvatia.database;

import android.content.Context;

import com.belvatia.model.litepal.BackWordBookLitepal;
import com.belvatia.model.litepal.BackWordUnitLitepal;
import com.belvatia.model.litepal.BackWordWordLitepal;
import com.belvatia.ui.activity.backword.utils.BackWordUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 背单词数据库帮助类
 */

public class BackWordDbUtils {

    /**
     * True when at least one book row has this id.
     */
    public static boolean isExistBook(int bookId) {
        BackWordBookLitepal book = DataSupport.where("book_id=?", String.valueOf(bookId)).findFirst(BackWordBookLitepal.class);
        return book != null;
    }

    /**
     * 存储所有书本信息
     *
     * @param book
     */
    public static void saveBook(BackWordBookLitepal book) {
        // Null is ignored. The book row is saved first. Then each unit's words are saved in a
        // batch with their book and unit ids filled in. The units go last, after the loop has set
        // their book_id.
        if (book != null) {
            book.save();
            for (int i = 0; i < book.getUnit().size(); i++) {
                BackWordUnitLitepal unit = book.getUnit().get(i);
                unit.setBook_id(book.getBook_id());
                DataSupport.saveAll(assembleWord(unit.getWord(), book.getBook_id(), unit.getUnit_id()));
            }
            DataSupport.saveAll(book.getUnit());
        }
    }

    /**
     * 只存储书本详细信息
     *
     * @param book
     */
    public static void saveBookDetailOnly(BackWordBookLitepal book) {
        if (book != null)
            book.save();
    }


    /**
     * 获取书本详细信息
     *
     * @param grade   年级
     * @param edition 版本
     * @param term    册
     * @return
     */
    public static BackWordBookLitepal getBook(String grade, String edition, String term) {
        // Exact match on grade, edition and term, taking the first row. Units and the wrong count
        // are queried separately and set on the returned book. Returns null when nothing matches.
        BackWordBookLitepal book = DataSupport.where("grade_name = ? and edition_name = ? and term_name = ?", grade, edition, term).
                findFirst(BackWordBookLitepal.class);
        if (book != null) {
            List<BackWordUnitLitepal> unitList = getAllUnit(book.getBook_id());

            book.setWrong_count(getWrongWordCount(book.getBook_id()));
            book.setUnit(unitList);
        }
        return book;
    }

    /**
     * 通过bookId获取书本详细信息
     *
     * @param bookId 书ID
     * @return
     */
    public static BackWordBookLitepal getBook(int bookId) {
        // Same assembly as the grade/edition/term lookup, but keyed by book id.
        BackWordBookLitepal book = DataSupport.where("book_id = ?", String.valueOf(bookId)).
                findFirst(BackWordBookLitepal.class);
        if (book != null) {
            List<BackWordUnitLitepal> unitList = getAllUnit(book.getBook_id());
            book.setWrong_count(getWrongWordCount(book.getBook_id()));
            book.setUnit(unitList);
        }
        return book;
    }

    /**
     * 根据bookId获取所有单元
     *
     * @return
     */
    public static ArrayList<BackWordUnitLitepal> getAllUnit(int bookId) {
        return (ArrayList<BackWordUnitLitepal>) DataSupport.where("book_id = ?", String.valueOf(bookId)).find(BackWordUnitLitepal.class);
    }

    /**
     * convertObject runs on every loaded word, mirroring the covertJson call made in assembleWord
     * before saving.
     */
    public static ArrayList<BackWordWordLitepal> getWordsByUnitId(int unitId, int bookId) {
        ArrayList<BackWordWordLitepal> wordList = (ArrayList<BackWordWordLitepal>) DataSupport.where("unit_id = ? and book_id = ?",
                String.valueOf(unitId), String.valueOf(bookId)).find(BackWordWordLitepal.class);
        Iterator<BackWordWordLitepal> iterator = wordList.iterator();
        while (iterator.hasNext()) {
            BackWordWordLitepal word = iterator.next();
            word.convertObject();
        }

        return wordList;
    }

    /**
     * 获取书本中错误单词的个数
     *
     * @param bookId
     * @return
     */
    public static int getWrongWordCount(int bookId) {
        // Counts the book's words whose master is 1, the value saveMasterWord stores when a word
        // is not mastered.
        return DataSupport.where("book_id = ? and master = ?", String.valueOf(bookId), String.valueOf(1)).count(BackWordWordLitepal.class);
    }

    /**
     * 设置当前词的掌握状态
     *
     * @param wordId 词id
     * @param master 是否掌握
     * @return
     */
    public static boolean saveMasterWord(int wordId, boolean master) {
        // Updating through a fresh instance writes only the fields set here, master and time.
        // Every row with this word_id is updated whatever its book or unit. Returns false when no
        // row matched.
        BackWordWordLitepal word = new BackWordWordLitepal();
        word.setMaster(master ? 2 : 1);
        // Epoch milliseconds; getAllWrongWords sorts on this to list the oldest marked words
        // first.
        word.setTime(System.currentTimeMillis());
        int row = word.updateAll("word_id = ?", String.valueOf(wordId));
        return row != 0;
    }

    /**
     * 获取某一本书中的所有错误单词
     *
     * @param bookId 书 ID
     * @return
     */
    public static ArrayList<BackWordWordLitepal> getAllWrongWords(int bookId) {
        // Ordered by time ascending, so the words marked longest ago come first.
        ArrayList<BackWordWordLitepal> wordList = (ArrayList<BackWordWordLitepal>) DataSupport.where("book_id = ? and master = ?",
                String.valueOf(bookId), String.valueOf(1)).order("time asc").find(BackWordWordLitepal.class);
        Iterator<BackWordWordLitepal> iterator = wordList.iterator();
        while (iterator.hasNext()) {
            BackWordWordLitepal wordWordLitepal = iterator.next();
            wordWordLitepal.convertObject();
        }

        return wordList;
    }


    public static ArrayList<BackWordBookLitepal> getDownloadBooks(Context context, String grade) {
        // 最终返回的数据
        ArrayList<BackWordBookLitepal> downloadBookList = new ArrayList<>();
        // grade is used as a LIKE pattern, so any % or _ in it acts as a wildcard.
        ArrayList<BackWordBookLitepal> bookList = (ArrayList<BackWordBookLitepal>) DataSupport.where("grade_name like ?", grade).find(BackWordBookLitepal.class);
        for (BackWordBookLitepal book:bookList) {
            // Keeps only the books that BackWordUtils reports as downloaded.
            if (BackWordUtils.isBookDownload(context, book.getBook_id()))
                downloadBookList.add(book);
        }

        return downloadBookList;
    }

    /**
     * Clears the book, its units and its words. An id with no rows changes nothing.
     */
    public static void deleteBook(int bookId) {
        DataSupport.deleteAll(BackWordBookLitepal.class, "book_id = ?", String.valueOf(bookId));
        DataSupport.deleteAll(BackWordUnitLitepal.class, "book_id = ?", String.valueOf(bookId));
        DataSupport.deleteAll(BackWordWordLitepal.class, "book_id = ?", String.valueOf(bookId));
    }


    public static boolean saveScore(int unitId, int score) {
        boolean success = true;
        BackWordUnitLitepal unit = new BackWordUnitLitepal();
        unit.setScore(score);
        // LitePal's updateAll skips fields that hold their type's default value. Without
        // setToDefault, a score of 0 would leave the old score in place.
        if (score == 0) {
            unit.setToDefault("score");
        }

        int row = unit.updateAll("unit_id = ?", String.valueOf(unitId));
        if (row == 0)
            success = false;
        return success;
    }

    /**
     * 设置单元已完成状态
     *
     * @param unitId    单元ID
     * @param complete  是否完成
     * @return
     */
    public static boolean saveCompleteState(int unitId, boolean complete) {
        BackWordUnitLitepal unit = new BackWordUnitLitepal();
        unit.setComplete_status(complete);
        // false is the boolean default, so it must be forced the same way the zero score is, or
        // the old state would stay.
        if (!complete) {
            unit.setToDefault("complete_status");
        }
        int row = unit.updateAll("unit_id = ?", String.valueOf(unitId));
        return row != 0;
    }

    /**
     * 是否完成背单词学习
     *
     * @param unitId  单元ID
     * @return
     */
    public static boolean getCompleteState(int unitId) {
        // Reads only the complete_status column; a unit that is not found reports false.
        BackWordUnitLitepal unit = DataSupport.select("complete_status").where("unit_id = ?",
                String.valueOf(unitId)).findFirst(BackWordUnitLitepal.class);
        return unit != null ? unit.isComplete_status() : false;
    }

    /**
     * 组装word的属性
     *
     * @param list 单词集
     * @return
     */
    private static List<BackWordWordLitepal> assembleWord(List<BackWordWordLitepal> list, int bookId, int unitId) {
        // Changes and returns the same list, tying each word to its book and unit and running
        // covertJson on it before saving.
        for (int j = 0; j < list.size(); j++) {
            BackWordWordLitepal word = list.get(j);
            word.setBook_id(bookId);
            word.setUnit_id(unitId);
            word.covertJson();
        }
        return list;
    }
}

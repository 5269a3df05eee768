/*
 * Checks, under Robolectric with the application context, that GetDictationData reads a grade's
 * listen-and-write data as String arrays. For a term and edition it returns the unit names, the
 * lesson titles of a unit, each lesson's word count, and the words and pinyin of one lesson. A
 * second test covers an unknown edition and a unit index past the end.
 */
package com.belvatia.GPUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The listen-and-write lessons come from the grade's asset file, picked by term and edition. */
@RunWith(RobolectricTestRunner.class)
public class GetDictationDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsUnitsLessonsWordsAndPinyinOfATermFromTheGradeFile() {
        assertArrayEquals(new String[] {"第一单元", "第二单元"},
                GetDictationData.getUnitString("二年级", "下学期_人教版", context));
        assertArrayEquals(new String[] {"第1课 春天", "第2课 白云"},
                GetDictationData.getJSONObject("二年级", "下学期_人教版", 0, context));
        assertArrayEquals(new String[] {"2", "2"},
                GetDictationData.getWordsNum("二年级", "下学期_人教版", 0, context));
        // Unit 0, lesson 1 is 第2课 白云. Its two words agree with that lesson's count of "2" above,
        // and getPinyin gives the readings in the same order as the words.
        assertArrayEquals(new String[] {"白云", "小鸟"},
                GetDictationData.getWords("二年级", "下学期_人教版", 0, 1, context));
        assertArrayEquals(new String[] {"bái yún", "xiǎo niǎo"},
                GetDictationData.getPinyin("二年级", "下学期_人教版", 0, 1, context));
    }

    @Test
    public void anUnknownEditionFallsBackToRenJiaoAndAMissingUnitGivesNothing() {
        // 上学期_其他 is read as 上学期_人教版; 学龄前 shares the first grade's file.
        assertArrayEquals(new String[] {"第一单元", "第二单元"},
                GetDictationData.getUnitString("学龄前", "上学期_其他", context));
        // Unit index 5 lies past the two units, and getJSONObject answers null rather than
        // throwing.
        assertNull(GetDictationData.getJSONObject("学龄前", "上学期_人教版", 5, context));
    }
}

/*
 * Checks greenDAO storage through DaoManager on Robolectric's SQLite. AccountUtils keeps one
 * account row, which a save replaces and clearAccount removes; CharacterWordDbUtils saves words by
 * id and counts the mastered ones per section; the open helper's upgrade keeps the banner ad and
 * section tables. setUp gives DaoManager the application context before any utility reaches the
 * database.
 */
package com.belvatia.activity.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import com.belvatia.activity.data.model.Account;
import com.belvatia.activity.data.model.CharacterWord;
import com.belvatia.activity.data.model.DaoMaster;
import com.belvatia.activity.data.model.DaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account and the literacy progress go through DaoManager into SQLite and come back. */
@RunWith(RobolectricTestRunner.class)
public class DaoManagerTest {

  @Before
  public void setUp() {
    // The utilities reach the database through this singleton, so its context is set before their
    // first call.
    DaoManager.Companion.getInstance().setAppContext(RuntimeEnvironment.getApplication());
  }

  @Test
  public void accountIsSavedUpdatedReplacedAndCleared() {
    AccountUtils utils = AccountUtils.getInstance();
    // Clearing first keeps an account left by an earlier test from changing the result.
    utils.clearAccount();
    assertFalse(utils.isLogin());

    Account account = new Account();
    account.setUserId("42");
    account.setGradeStr("三年级");
    account.setGradeInt(3);
    account.setIsVip(true);
    utils.saveAccount(account);
    utils.updatePhone("13800000000");
    assertTrue(utils.isLogin());
    // An account with a phone doesn't yet count as complete; the grade and textbook versions saved
    // next make it so.
    assertFalse(utils.isUserInfoCompletion());
    utils.saveGradeAndVersions("三年级", "人教版", "人教版", "外研版");
    assertTrue(utils.isUserInfoCompletion());

    Account read = utils.getAccount();
    assertEquals("42", read.getUserId());
    assertEquals("13800000000", read.getPhone());
    assertEquals(3, read.getGradeInt());
    assertTrue(read.getIsVip());

    Account other = new Account();
    other.setUserId("7");
    utils.saveAccount(other);
    // Saving an account with another id leaves one row, so the new account replaces the old one.
    assertEquals(1, DaoManager.Companion.getInstance().getDaoSession().getAccountDao().count());
    assertEquals("7", utils.getAccount().getUserId());

    utils.clearAccount();
    assertNull(utils.getAccount());
  }

  @Test
  public void masteredCharactersAreCountedPerSection() {
    CharacterWordDbUtils utils = CharacterWordDbUtils.getInstance();
    utils.save(word(1L, 10L, true));
    utils.save(word(2L, 10L, false));
    utils.save(word(3L, 11L, true));
    // Word 2 is saved again under the same id, now mastered, so section 10 counts words 1 and 2:
    // 2, and section 11 counts word 3: 1.
    utils.save(word(2L, 10L, true));

    assertEquals(2, utils.getMasterCount(10L));
    assertEquals(1, utils.getMasterCount(11L));
    assertTrue(utils.find(2L).getIsMastered());
    // An id never saved reads back as null.
    assertNull(utils.find(99L));
  }

  @Test
  public void anAppUpdateKeepsTheBannerAdAndSectionTables() {
    // A database with no path is held in memory; createAllTables gives it every table of the
    // current schema.
    Database db = new StandardDatabase(SQLiteDatabase.create(null));
    DaoMaster.createAllTables(db, false);
    // Upgrading from the version just before the current one; counting afterwards would fail if
    // either table had been dropped, and both come back empty.
    DaoManager.DatabaseOpenHelper.Companion.getInstance(RuntimeEnvironment.getApplication(), "xxb_db", null)
        .onUpgrade(db, DaoMaster.SCHEMA_VERSION - 1, DaoMaster.SCHEMA_VERSION);

    DaoSession session = new DaoMaster(db).newSession();
    assertEquals(0, session.getBannerAdDataDao().count());
    assertEquals(0, session.getSectionBeanDao().count());
  }

  /**
   * The row id and word id are the same, so a later save with that id writes the same row.
   */
  private static CharacterWord word(long id, long section, boolean mastered) {
    CharacterWord w = new CharacterWord();
    w.setId(id);
    w.setWordId(id);
    w.setSectionId(section);
    w.setIsMastered(mastered);
    return w;
  }
}

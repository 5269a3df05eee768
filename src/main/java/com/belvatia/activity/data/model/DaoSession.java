/*
 * Builds one greenDAO session over a single database by taking, for each of eighteen entity DAOs,
 * the shared config, copying it, and giving the copy an identity scope of the requested type. A
 * DAO is then created on each copy and registered under its entity class. Callers reach the DAOs
 * through the getters, and the generic session methods of the base class find them through the
 * registrations. After construction, the only state the session changes is the identity scopes
 * inside its config copies, which clear() empties. Construction must finish, with every config in
 * place, before any DAO is used.
 */
package com.belvatia.activity.data.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs in the shared map. Each copy carries this session's own
     * identity scope, so two sessions built from the same map keep separate entity caches.
     */
    private final DaoConfig learnTaskTimeDaoConfig;
    private final DaoConfig dictionaryWordDaoConfig;
    private final DaoConfig accountDaoConfig;
    private final DaoConfig videoRecordDaoConfig;
    private final DaoConfig characterWordDaoConfig;
    private final DaoConfig guideVideoDaoConfig;
    private final DaoConfig dictionaryIndexDaoConfig;
    private final DaoConfig adDataDaoConfig;
    private final DaoConfig sectionBeanDaoConfig;
    private final DaoConfig bannerAdDataDaoConfig;
    private final DaoConfig courseGoldRecordBeanDaoConfig;
    private final DaoConfig dictationBookDataDaoConfig;
    private final DaoConfig dictationClassDataDaoConfig;
    private final DaoConfig dictationWordDataDaoConfig;
    private final DaoConfig reciteWordDataDaoConfig;
    private final DaoConfig reciteWordUnitDaoConfig;
    private final DaoConfig reciteWordDaoConfig;
    private final DaoConfig fingerReaderBookDataDaoConfig;

    /**
     * One DAO per entity table, each bound to the config copy of the same name and to this
     * session. These fields are final and set once in the constructor.
     */
    private final LearnTaskTimeDao learnTaskTimeDao;
    private final DictionaryWordDao dictionaryWordDao;
    private final AccountDao accountDao;
    private final VideoRecordDao videoRecordDao;
    private final CharacterWordDao characterWordDao;
    private final GuideVideoDao guideVideoDao;
    private final DictionaryIndexDao dictionaryIndexDao;
    private final AdDataDao adDataDao;
    private final SectionBeanDao sectionBeanDao;
    private final BannerAdDataDao bannerAdDataDao;
    private final CourseGoldRecordBeanDao courseGoldRecordBeanDao;
    private final DictationBookDataDao dictationBookDataDao;
    private final DictationClassDataDao dictationClassDataDao;
    private final DictationWordDataDao dictationWordDataDao;
    private final ReciteWordDataDao reciteWordDataDao;
    private final ReciteWordUnitDao reciteWordUnitDao;
    private final ReciteWordDao reciteWordDao;
    private final FingerReaderBookDataDao fingerReaderBookDataDao;

    /**
     * The map must hold an entry for every one of the eighteen DAO classes read below. A missing
     * entry makes get return null, and the clone call then throws NullPointerException, so the
     * session is never built. The type picks the identity scope for all configs alike:
     * IdentityScopeType.None gives no caching, while Session caches entities by key.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning first leaves the map's config untouched, so the scope set on the next line
        // belongs to this session only and the map can seed further sessions.
        learnTaskTimeDaoConfig = daoConfigMap.get(LearnTaskTimeDao.class).clone();
        // All configs are scoped here, before any DAO is built below, so each DAO is created on a
        // config whose identity scope is already set.
        learnTaskTimeDaoConfig.initIdentityScope(type);

        dictionaryWordDaoConfig = daoConfigMap.get(DictionaryWordDao.class).clone();
        dictionaryWordDaoConfig.initIdentityScope(type);

        accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        accountDaoConfig.initIdentityScope(type);

        videoRecordDaoConfig = daoConfigMap.get(VideoRecordDao.class).clone();
        videoRecordDaoConfig.initIdentityScope(type);

        characterWordDaoConfig = daoConfigMap.get(CharacterWordDao.class).clone();
        characterWordDaoConfig.initIdentityScope(type);

        guideVideoDaoConfig = daoConfigMap.get(GuideVideoDao.class).clone();
        guideVideoDaoConfig.initIdentityScope(type);

        dictionaryIndexDaoConfig = daoConfigMap.get(DictionaryIndexDao.class).clone();
        dictionaryIndexDaoConfig.initIdentityScope(type);

        adDataDaoConfig = daoConfigMap.get(AdDataDao.class).clone();
        adDataDaoConfig.initIdentityScope(type);

        sectionBeanDaoConfig = daoConfigMap.get(SectionBeanDao.class).clone();
        sectionBeanDaoConfig.initIdentityScope(type);

        bannerAdDataDaoConfig = daoConfigMap.get(BannerAdDataDao.class).clone();
        bannerAdDataDaoConfig.initIdentityScope(type);

        courseGoldRecordBeanDaoConfig = daoConfigMap.get(CourseGoldRecordBeanDao.class).clone();
        courseGoldRecordBeanDaoConfig.initIdentityScope(type);

        dictationBookDataDaoConfig = daoConfigMap.get(DictationBookDataDao.class).clone();
        dictationBookDataDaoConfig.initIdentityScope(type);

        dictationClassDataDaoConfig = daoConfigMap.get(DictationClassDataDao.class).clone();
        dictationClassDataDaoConfig.initIdentityScope(type);

        dictationWordDataDaoConfig = daoConfigMap.get(DictationWordDataDao.class).clone();
        dictationWordDataDaoConfig.initIdentityScope(type);

        reciteWordDataDaoConfig = daoConfigMap.get(ReciteWordDataDao.class).clone();
        reciteWordDataDaoConfig.initIdentityScope(type);

        reciteWordUnitDaoConfig = daoConfigMap.get(ReciteWordUnitDao.class).clone();
        reciteWordUnitDaoConfig.initIdentityScope(type);

        reciteWordDaoConfig = daoConfigMap.get(ReciteWordDao.class).clone();
        reciteWordDaoConfig.initIdentityScope(type);

        fingerReaderBookDataDaoConfig = daoConfigMap.get(FingerReaderBookDataDao.class).clone();
        fingerReaderBookDataDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has been cloned and scoped, and each is handed
        // this session as its owner.
        learnTaskTimeDao = new LearnTaskTimeDao(learnTaskTimeDaoConfig, this);
        dictionaryWordDao = new DictionaryWordDao(dictionaryWordDaoConfig, this);
        accountDao = new AccountDao(accountDaoConfig, this);
        videoRecordDao = new VideoRecordDao(videoRecordDaoConfig, this);
        characterWordDao = new CharacterWordDao(characterWordDaoConfig, this);
        guideVideoDao = new GuideVideoDao(guideVideoDaoConfig, this);
        dictionaryIndexDao = new DictionaryIndexDao(dictionaryIndexDaoConfig, this);
        adDataDao = new AdDataDao(adDataDaoConfig, this);
        sectionBeanDao = new SectionBeanDao(sectionBeanDaoConfig, this);
        bannerAdDataDao = new BannerAdDataDao(bannerAdDataDaoConfig, this);
        courseGoldRecordBeanDao = new CourseGoldRecordBeanDao(courseGoldRecordBeanDaoConfig, this);
        dictationBookDataDao = new DictationBookDataDao(dictationBookDataDaoConfig, this);
        dictationClassDataDao = new DictationClassDataDao(dictationClassDataDaoConfig, this);
        dictationWordDataDao = new DictationWordDataDao(dictationWordDataDaoConfig, this);
        reciteWordDataDao = new ReciteWordDataDao(reciteWordDataDaoConfig, this);
        reciteWordUnitDao = new ReciteWordUnitDao(reciteWordUnitDaoConfig, this);
        reciteWordDao = new ReciteWordDao(reciteWordDaoConfig, this);
        fingerReaderBookDataDao = new FingerReaderBookDataDao(fingerReaderBookDataDaoConfig, this);

        // Registration maps an entity class to its DAO, which is how the base class's generic
        // calls such as insert or load pick the DAO for a given object. An entity class left
        // unregistered cannot go through those calls.
        registerDao(LearnTaskTime.class, learnTaskTimeDao);
        registerDao(DictionaryWord.class, dictionaryWordDao);
        registerDao(Account.class, accountDao);
        registerDao(VideoRecord.class, videoRecordDao);
        registerDao(CharacterWord.class, characterWordDao);
        registerDao(GuideVideo.class, guideVideoDao);
        registerDao(DictionaryIndex.class, dictionaryIndexDao);
        registerDao(AdData.class, adDataDao);
        registerDao(SectionBean.class, sectionBeanDao);
        registerDao(BannerAdData.class, bannerAdDataDao);
        registerDao(CourseGoldRecordBean.class, courseGoldRecordBeanDao);
        registerDao(DictationBookData.class, dictationBookDataDao);
        registerDao(DictationClassData.class, dictationClassDataDao);
        // The dictation word DAO is registered under DictationListBean.Word, so generic session
        // calls route objects of that nested class to it.
        registerDao(DictationListBean.Word.class, dictationWordDataDao);
        registerDao(ReciteWordData.class, reciteWordDataDao);
        registerDao(ReciteWordUnit.class, reciteWordUnitDao);
        registerDao(ReciteWord.class, reciteWordDao);
        registerDao(FingerReaderBookData.class, fingerReaderBookDataDao);
    }
    
    /**
     * Calls clearIdentityScope() on every config this session owns. Configs in the shared map are
     * separate copies and are not reached.
     */
    public void clear() {
        // Only the identity scope caches are emptied and database rows stay as they are. Entities
        // already handed out keep their field values but are no longer the instances returned by
        // later loads.
        learnTaskTimeDaoConfig.clearIdentityScope();
        dictionaryWordDaoConfig.clearIdentityScope();
        accountDaoConfig.clearIdentityScope();
        videoRecordDaoConfig.clearIdentityScope();
        characterWordDaoConfig.clearIdentityScope();
        guideVideoDaoConfig.clearIdentityScope();
        dictionaryIndexDaoConfig.clearIdentityScope();
        adDataDaoConfig.clearIdentityScope();
        sectionBeanDaoConfig.clearIdentityScope();
        bannerAdDataDaoConfig.clearIdentityScope();
        courseGoldRecordBeanDaoConfig.clearIdentityScope();
        dictationBookDataDaoConfig.clearIdentityScope();
        dictationClassDataDaoConfig.clearIdentityScope();
        dictationWordDataDaoConfig.clearIdentityScope();
        reciteWordDataDaoConfig.clearIdentityScope();
        reciteWordUnitDaoConfig.clearIdentityScope();
        reciteWordDaoConfig.clearIdentityScope();
        fingerReaderBookDataDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same DAO instance built in the constructor on every call; no DAO is
     * created lazily.
     */
    public LearnTaskTimeDao getLearnTaskTimeDao() {
        return learnTaskTimeDao;
    }

    public DictionaryWordDao getDictionaryWordDao() {
        return dictionaryWordDao;
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    public VideoRecordDao getVideoRecordDao() {
        return videoRecordDao;
    }

    public CharacterWordDao getCharacterWordDao() {
        return characterWordDao;
    }

    public GuideVideoDao getGuideVideoDao() {
        return guideVideoDao;
    }

    public DictionaryIndexDao getDictionaryIndexDao() {
        return dictionaryIndexDao;
    }

    public AdDataDao getAdDataDao() {
        return adDataDao;
    }

    public SectionBeanDao getSectionBeanDao() {
        return sectionBeanDao;
    }

    public BannerAdDataDao getBannerAdDataDao() {
        return bannerAdDataDao;
    }

    public CourseGoldRecordBeanDao getCourseGoldRecordBeanDao() {
        return courseGoldRecordBeanDao;
    }

    public DictationBookDataDao getDictationBookDataDao() {
        return dictationBookDataDao;
    }

    public DictationClassDataDao getDictationClassDataDao() {
        return dictationClassDataDao;
    }

    public DictationWordDataDao getDictationWordDataDao() {
        return dictationWordDataDao;
    }

    public ReciteWordDataDao getReciteWordDataDao() {
        return reciteWordDataDao;
    }

    public ReciteWordUnitDao getReciteWordUnitDao() {
        return reciteWordUnitDao;
    }

    public ReciteWordDao getReciteWordDao() {
        return reciteWordDao;
    }

    public FingerReaderBookDataDao getFingerReaderBookDataDao() {
        return fingerReaderBookDataDao;
    }

}

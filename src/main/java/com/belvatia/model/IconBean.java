/*
 * Builds the fixed menus of launcher icons for the app's home and category screens. Each icon
 * carries a display label, a drawable resource id, a numeric type, the Activity class to open and
 * an optional single extra key/value. Every factory method builds a new ArrayList on each call, so
 * callers own what they get and may change it, and some factories extend the list returned by
 * another. Category groups a titled icon list with its own target screen and extra. A few entries
 * read static values from GPUtils when the method runs, so calling again after those values change
 * can yield different labels or entries.
 */
package com.belvatia.model;

import com.belvatia.activity.config.ServerSetting;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.ParentsCircle.InformationInSelectionActivity;
import com.belvatia.activity.AllExerciseSpecialSubjectActivity;
import com.belvatia.activity.AllExerciseSubjectAcivity;
import com.belvatia.activity.GlobalPkActivity;
import com.belvatia.activity.KeyPointActivity;
import com.belvatia.activity.KingOfThePortOperatorActivity;
import com.belvatia.activity.MainActivity;
import com.belvatia.activity.R;
import com.belvatia.activity.WrongTopicActivity;
import com.belvatia.listenandhw.ListenAndWriteActivity;
import com.belvatia.ui.activity.alipay.WebViewActivity;
import com.belvatia.ui.activity.backword.BackWordMainActivity;
import com.belvatia.ui.activity.backword.BackWordTestActivity;
import com.belvatia.ui.activity.characterstroke.CharacterStrokeActivity;
import com.belvatia.ui.activity.composition.CompositionActivity;
import com.belvatia.ui.activity.dictation.DictationMainActivity;
import com.belvatia.ui.activity.fingerreader.FingerReaderMainActivity;
import com.belvatia.ui.activity.merchant.MerchantSearchActivity;
import com.belvatia.ui.activity.merchant.ParentAndChildActivity;
import com.belvatia.ui.activity.parentscircle.OnlineCourseActivity;
import com.belvatia.ui.activity.parentscircle.ParentsCircleActivity;
import com.belvatia.ui.activity.parentscircle.ParentsCircleTopicActivity;
import com.belvatia.ui.activity.parentscircle.ParentsCircleTopicDetailActivity;
import com.belvatia.ui.activity.readbooktogether.ReadBookTogetherMainActivity;
import com.belvatia.ui.activity.speechevaluation.ListeningTestCatalogActivity;
import com.belvatia.ui.activity.speechevaluation.SpeechCatalogActivity;
import com.belvatia.ui.activity.storytelling.TellStoryActivity;
import com.belvatia.ui.activity.studyvideo.StudyVideoListActivity;
import com.belvatia.ui.activity.studyvideo.StudyVideoMainActivity;
import com.belvatia.ui.activity.textbook.TextBookMainActivity;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder with public, unguarded fields; each constructor leaves the fields it does not take
 * at their defaults, null or 0.
 */
public class IconBean {
  /**
   * Set only by the five-argument constructor, and no factory in this class uses that constructor,
   * so every icon built here has category null.
   */
  public String category;
  /**
   * Types group by menu: 0 to 20 for study tools, subjects and the more/collapse entries, 200s for
   * book shop ages and topics, 300s for teaching material, 400s for parents circle topics, 500s
   * for the parents circle strip, 600s for online classes, and 700s and 800s for merchant
   * searches.
   */
  public int type;
  /**
   * Drawable id from R.drawable; it is 0 only in the blank entry built by the no-argument
   * constructor.
   */
  public int iconRes;
  /**
   * Label text; for type 403 it is assembled at call time from province and grade, and all other
   * labels are literals.
   */
  public String iconName;
  /**
   * Activity to open; null for the blank entry and for types 15 and 16, so code that starts it
   * needs a null check or a switch on type for these.
   */
  public Class<?> intentClass;
  /**
   * Shared extra key passed as argumentKey by the subject icons and the parents circle topic
   * icons.
   */
  public static final String CATEGORY = "category";
  public static final String EXTRA_TITLE = "actionbar_title";
  /**
   * Extra key for book shop icons and the teaching material Category; its paired value is a web
   * page address opened in WebViewActivity.
   */
  public static final String MALL_URL = "mall_url";
  /**
   * Key of the single extra handed to intentClass; null when an icon is built without an extra.
   */
  public String argumentKey;
  /**
   * Value paired with argumentKey, stored as returned by ServerSetting.url rather than as passed
   * in.
   */
  public String argumentValue;

  /**
   * Leaves every field at its default; the index resource list and createIndexIconList add one of
   * these as a blank trailing entry.
   */
  public IconBean() {

  }

  /**
   * Icon without a target screen or extra.
   */
  public IconBean(int type, String iconName, int iconRes) {
    this.type = type;
    this.iconRes = iconRes;
    this.iconName = iconName;
  }

  /**
   * Icon with a target screen but no extra; argumentKey and argumentValue stay null.
   */
  public IconBean(int type, String iconName, int iconRes, Class<?> intentClass) {
    this.type = type;
    this.iconRes = iconRes;
    this.iconName = iconName;
    this.intentClass = intentClass;
  }

  /**
   * The only constructor that sets category.
   */
  public IconBean(String category, int type, String iconName, int iconRes, Class<?> intentClass) {
    this.category = category;
    this.type = type;
    this.iconRes = iconRes;
    this.iconName = iconName;
    this.intentClass = intentClass;
  }

  /**
   * The only IconBean constructor that runs its value through ServerSetting.url; the key is stored
   * exactly as given.
   */
  public IconBean(int type, String iconName, int iconRes, Class<?> intentClass, String argumentKey, String argumentValue) {
    this.type = type;
    this.iconRes = iconRes;
    this.iconName = iconName;
    this.intentClass = intentClass;
    this.argumentKey = argumentKey;
    // Applied to every value, including plain labels such as subject names and merchant titles,
    // not only to web addresses, so any change to ServerSetting.url affects both kinds.
    this.argumentValue = ServerSetting.url(argumentValue);
  }


  /**
   * 首页类型图标
   * @param type \n
   *             1. 学习工具\n
   *             2. 学科专区\n
   *             3. 学习资源\n
   */
  public static List<IconBean> getIndexIconList(int type) {
    // Selects one of three private builders; every call returns a freshly built list.
    switch (type) {
      case 1:
        return getIndexStudyToolIconList();
      case 2:
        return getIndexStudySubjectIconList();
      case 3:
        return getIndexStudyResourceIconList();
      // Any other type, such as 0 or 4, gives an empty list, never null.
      default:
        return new ArrayList<>();
    }
  }

  /**
   *  首页类型为1时的图标
   */
  private static List<IconBean> getIndexStudyToolIconList() {
    // Twelve tool icons; the order of the add calls is the order callers receive.
    List<IconBean> list = new ArrayList<>();
    list.add(new IconBean(0, "课本点读", R.drawable.ic_text_book, FingerReaderMainActivity.class));
    list.add(new IconBean(2, "听写", R.drawable.ic_dictation, DictationMainActivity.class));
    list.add(new IconBean(2, "背单词", R.drawable.ic_back_word, BackWordMainActivity.class));
    list.add(new IconBean(8, "口算", R.drawable.ic_kousuan, KingOfThePortOperatorActivity.class));
    list.add(new IconBean(20, "练字吧", R.drawable.ic_practice_words, WebViewActivity.class));
    list.add(new IconBean(18, "口语", R.drawable.ic_colloquial, SpeechCatalogActivity.class));
    list.add(new IconBean(19, "听力", R.drawable.ic_listening, ListeningTestCatalogActivity.class));
    list.add(new IconBean(1, "知识点", R.drawable.ic_knowledge_point, KeyPointActivity.class));
    list.add(new IconBean(3, "作文", R.drawable.ic_composition, CompositionActivity.class));
    list.add(new IconBean(17, "字典", R.drawable.ic_stroke_order, CharacterStrokeActivity.class));
    list.add(new IconBean(9, "错题本", R.drawable.ic_wrong_question_record, WrongTopicActivity.class));
    list.add(new IconBean(14, "全球PK", R.drawable.ic_pk, GlobalPkActivity.class));
    return list;
  }

  /**
   *  首页类型为2时的图标
   */
  private static List<IconBean> getIndexStudySubjectIconList() {
    // Four subject icons; the first three open AllExerciseSpecialSubjectActivity and the fourth
    // opens AllExerciseSubjectAcivity, each with its subject label under the CATEGORY key.
    List<IconBean> list = new ArrayList<>();
    list.add(new IconBean(4, "语文", R.drawable.ic_chinese, AllExerciseSpecialSubjectActivity.class, CATEGORY, "语文同步"));
    list.add(new IconBean(5, "数学", R.drawable.ic_math, AllExerciseSpecialSubjectActivity.class, CATEGORY, "数学同步"));
    list.add(new IconBean(6, "英语", R.drawable.ic_english, AllExerciseSpecialSubjectActivity.class, CATEGORY, "英语学习"));
    list.add(new IconBean(7, "科学", R.drawable.ic_science, AllExerciseSubjectAcivity.class, CATEGORY, "科学小达人"));
    return list;
  }

  /**
   *  首页类型为3时的图标
   */
  private static List<IconBean> getIndexStudyResourceIconList() {
    // Four resource icons plus one blank entry, five items in all.
    List<IconBean> list = new ArrayList<>();
    list.add(new IconBean(10, "讲故事", R.drawable.ic_story, TellStoryActivity.class));
    list.add(new IconBean(12, "卡通动漫", R.drawable.ic_video, StudyVideoListActivity.class));
    list.add(new IconBean(11, "在线课程", R.drawable.ic_class_online, OnlineCourseActivity.class, "online_class_url", "http://app.example/share/course/onlineCourseHome.html"));
    list.add(new IconBean(13, "电子绘本", R.drawable.ic_pic_book, ReadBookTogetherMainActivity.class));
    // Blank IconBean appended last with type 0, iconRes 0, and a null name and target, so a
    // consumer must not treat it as a real icon.
    list.add(new IconBean());
    return list;
  }


  /**
   * Concatenates the three index lists in the order 1, 2, 3: the same 12 tools, 4 subjects and 5
   * resource entries including the trailing blank, 21 items. It repeats the entries rather than
   * calling getIndexIconList, so an edit must be made in both places to keep them equal.
   */
  @Deprecated
  public static List<IconBean> createIndexIconList() {
    List<IconBean> list = new ArrayList<>();
    list.add(new IconBean(0, "课本点读", R.drawable.ic_text_book, FingerReaderMainActivity.class));
    list.add(new IconBean(2, "听写", R.drawable.ic_dictation, DictationMainActivity.class));
    list.add(new IconBean(2, "背单词", R.drawable.ic_back_word, BackWordMainActivity.class));
    list.add(new IconBean(8, "口算", R.drawable.ic_kousuan, KingOfThePortOperatorActivity.class));
    list.add(new IconBean(20, "练字吧", R.drawable.ic_practice_words, WebViewActivity.class));
    list.add(new IconBean(18, "口语", R.drawable.ic_colloquial, SpeechCatalogActivity.class));
    list.add(new IconBean(19, "听力", R.drawable.ic_listening, ListeningTestCatalogActivity.class));
    list.add(new IconBean(1, "知识点", R.drawable.ic_knowledge_point, KeyPointActivity.class));
    list.add(new IconBean(3, "作文", R.drawable.ic_composition, CompositionActivity.class));
    list.add(new IconBean(17, "字典", R.drawable.ic_stroke_order, CharacterStrokeActivity.class));
    list.add(new IconBean(9, "错题本", R.drawable.ic_wrong_question_record, WrongTopicActivity.class));
    list.add(new IconBean(14, "全球PK", R.drawable.ic_pk, GlobalPkActivity.class));
    list.add(new IconBean(4, "语文", R.drawable.ic_chinese, AllExerciseSpecialSubjectActivity.class, CATEGORY, "语文同步"));
    list.add(new IconBean(5, "数学", R.drawable.ic_math, AllExerciseSpecialSubjectActivity.class, CATEGORY, "数学同步"));
    list.add(new IconBean(6, "英语", R.drawable.ic_english, AllExerciseSpecialSubjectActivity.class, CATEGORY, "英语学习"));
    list.add(new IconBean(7, "科学", R.drawable.ic_science, AllExerciseSubjectAcivity.class, CATEGORY, "科学小达人"));
    list.add(new IconBean(10, "讲故事", R.drawable.ic_story, TellStoryActivity.class));
    list.add(new IconBean(12, "卡通动漫", R.drawable.ic_video, StudyVideoListActivity.class));
    list.add(new IconBean(11, "在线课程", R.drawable.ic_class_online, OnlineCourseActivity.class, "online_class_url", "http://app.example/share/course/onlineCourseHome.html"));
    list.add(new IconBean(13, "电子绘本", R.drawable.ic_pic_book, ReadBookTogetherMainActivity.class));
    list.add(new IconBean());
    return list;
  }

  /**
   * Seven-entry base list; unlike the index lists, it opens TextBookMainActivity for type 0 and
   * ListenAndWriteActivity for type 2.
   */
  @Deprecated
  public static List<IconBean> createHomeIconClose() {
    List<IconBean> list = new ArrayList<>();
    list.add(new IconBean(0, "课本点读", R.drawable.ic_text_book, TextBookMainActivity.class));
    list.add(new IconBean(2, "听写", R.drawable.ic_dictation, ListenAndWriteActivity.class));
    list.add(new IconBean(18, "口语", R.drawable.ic_colloquial, SpeechCatalogActivity.class));
    list.add(new IconBean(19, "听力", R.drawable.ic_listening, ListeningTestCatalogActivity.class));
    list.add(new IconBean(4, "语文", R.drawable.ic_chinese, AllExerciseSpecialSubjectActivity.class, CATEGORY, "语文同步"));
    list.add(new IconBean(5, "数学", R.drawable.ic_math, AllExerciseSpecialSubjectActivity.class, CATEGORY, "数学同步"));
    list.add(new IconBean(6, "英语", R.drawable.ic_english, AllExerciseSpecialSubjectActivity.class, CATEGORY, "英语学习"));
    return list;
  }

  @Deprecated
  public static List<IconBean> createHomeIconCollapse() {
    // Takes the fresh list from createHomeIconClose and appends 11 more entries, giving 18;
    // changing it here leaves no shared state altered, because each call builds a new list.
    List<IconBean> list = createHomeIconClose();
    list.add(new IconBean(7, "科学", R.drawable.ic_science, AllExerciseSubjectAcivity.class, CATEGORY, "科学小达人"));
    list.add(new IconBean(8, "口算", R.drawable.ic_kousuan, KingOfThePortOperatorActivity.class));
    list.add(new IconBean(1, "知识点", R.drawable.ic_knowledge_point, KeyPointActivity.class));
    list.add(new IconBean(10, "讲故事", R.drawable.ic_story, TellStoryActivity.class));
    list.add(new IconBean(3, "作文", R.drawable.ic_composition, CompositionActivity.class));
    list.add(new IconBean(17, "字典", R.drawable.ic_stroke_order, CharacterStrokeActivity.class));
    list.add(new IconBean(9, "错题本", R.drawable.ic_wrong_question_record, WrongTopicActivity.class));
    list.add(new IconBean(12, "卡通动漫", R.drawable.ic_video, StudyVideoListActivity.class));
    list.add(new IconBean(11, "在线课程", R.drawable.ic_class_online, OnlineCourseActivity.class, "online_class_url", "http://app.example/share/course/onlineCourseHome.html"));
    list.add(new IconBean(13, "电子绘本", R.drawable.ic_pic_book, ReadBookTogetherMainActivity.class));
    list.add(new IconBean(14, "全球PK", R.drawable.ic_pk, GlobalPkActivity.class));
    return list;
  }


  @Deprecated
  public static List<IconBean> createAllHomeIconClose() {
    List<IconBean> list = createHomeIconClose();
    // Appends a type 15 entry with no target, 8 items in total; a tap on it has to be handled by
    // type, since intentClass is null.
    list.add(new IconBean(15, "更多", R.drawable.ic_more, null));
    return list;
  }

  @Deprecated
  public static List<IconBean> createAllHomeIconCollapse() {
    List<IconBean> list = createHomeIconCollapse();
    // A type 16 entry with a null target goes last, 19 items in total.
    list.add(new IconBean(16, "收起", R.drawable.ic_collapse, null));
    return list;
  }


  /**
   * One titled section: an int id, heading text, its icons, and a screen plus optional extra for
   * the section as a whole.
   */
  public static class Category {

    /**
     * Section id, separate from IconBean.type; the values used here are 3, 6, 7, 10 and 11.
     */
    public int category;
    public String categoryTitle;
    public List<IconBean> iconBeanList;
    /**
     * Screen for the section itself, distinct from each icon's intentClass.
     */
    public Class<?> clazz;
    public String argumentKey;
    public String argumentValue;

    /**
     * Runs argumentValue through ServerSetting.url, as the six-argument IconBean constructor does.
     */
    public Category(int category, String categoryTitle, List<IconBean> iconBeanList, Class<?> clazz, String argumentKey, String argumentValue) {
      this.category = category;
      this.categoryTitle = categoryTitle;
      this.iconBeanList = iconBeanList;
      this.clazz = clazz;
      this.argumentKey = argumentKey;
      this.argumentValue = ServerSetting.url(argumentValue);
    }

    /**
     * Leaves argumentKey and argumentValue null.
     */
    public Category(int category, String categoryTitle, List<IconBean> iconBeanList, Class<?> clazz) {
      this.category = category;
      this.categoryTitle = categoryTitle;
      this.iconBeanList = iconBeanList;
      this.clazz = clazz;
    }
  }

  /**
   * 生成所有的列表数据
   */
  public static List<Category> createAllIconForCategory(boolean isShowMerchant) {
    // Sections are added in a fixed order: tools, teaching material, online class, optional
    // merchant, then parents circle. The result therefore has 4 or 5 entries, and the merchant
    // section, when present, is always at index 3.
    List<Category> categoryList = new ArrayList<>();
    Category categoryTools;
    Category categoryTeachMaterial;
    Category categoryOnlineClass;
    Category categoryMerchant;
    Category categoryParentsCircle;
    // All five Category objects and their icon lists are built on every call, including the
    // merchant one that may then be left out.
    categoryTools = new Category(3, "学习助手", createCategoryTools(), MainActivity.class, "tab_index", "0");
    // The shop section opens WebViewActivity with the MALL_URL extra, as its own icons do.
    categoryTeachMaterial = new Category(11, "童书教辅", createCategoryTeachMaterial(), WebViewActivity.class, MALL_URL, "http://app.example/share/mall_3.0/bookHome_3.4.html");
    // Its key and address match the type 11, 503 and 600 online course icons in this class.
    categoryOnlineClass = new Category(7, "在线课程", createCategoryOnlineClass(), OnlineCourseActivity.class, "online_class_url", "http://app.example/share/course/onlineCourseHome.html");
    categoryMerchant = new Category(10, "教育亲子", createCategoryMerchant(), ParentAndChildActivity.class);
    categoryParentsCircle = new Category(6, "家长圈", createCategoryParentsCircle(), ParentsCircleTopicActivity.class);
    categoryList.add(categoryTools);
    categoryList.add(categoryTeachMaterial);
    categoryList.add(categoryOnlineClass);
    if (isShowMerchant) {
      categoryList.add(categoryMerchant);
    }
    categoryList.add(categoryParentsCircle);
    return categoryList;
  }

  /**
   * Four entries, with the age-matched entry from judgeGrade in the third slot.
   */
  public static List<IconBean> createCategoryRecommend() {
    List<IconBean> list = new ArrayList<>();
    list.add(new IconBean(203, "儿童文学", R.drawable.ic_child_books_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/kidbook.html?index=4"));
    list.add(new IconBean(204, "绘本", R.drawable.ic_pic_book_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/kidbook.html?index=9"));
    // judgeGrade returns null for an unmatched grade, so index 2 of this list may be null and
    // callers reading it need to allow for that.
    list.add(judgeGrade());
    list.add(new IconBean(600, "在线课程", R.drawable.ic_class_online_100_111, OnlineCourseActivity.class, "online_class_url", "http://app.example/share/course/onlineCourseHome.html"));
    return list;
  }

  /**
   * Maps the static GPUtils.grade string to one age-band book shop icon: one label gives type 200,
   * four labels give 201, and three labels give 202; any other value leaves iconBean null. For
   * example, a grade equal to the third string in the second test builds the type 201 icon whose
   * address ends in index=2.
   */
  public static IconBean judgeGrade() {
    IconBean iconBean = null;
    // Tests run top to bottom and the first match wins; GPUtils.grade is read at call time, so the
    // result follows whatever grade is stored there when the method runs.
    if (StringUtils.isEquals("学龄前", GPUtils.grade)) {
      iconBean = new IconBean(200, "3-6岁", R.drawable.ic_3_6_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/kidbook.html?index=1");
    } else if (StringUtils.isEquals("一年级", GPUtils.grade)
        || StringUtils.isEquals("二年级", GPUtils.grade)
        || StringUtils.isEquals("三年级", GPUtils.grade)
        || StringUtils.isEquals("四年级", GPUtils.grade)) {
      iconBean = new IconBean(201, "7-10岁", R.drawable.ic_7_10_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/kidbook.html?index=2");
    } else if (StringUtils.isEquals("五年级", GPUtils.grade)
        || StringUtils.isEquals("六年级", GPUtils.grade)
        || StringUtils.isEquals("初中", GPUtils.grade)) {
      iconBean = new IconBean(202, "11-14岁", R.drawable.ic_11_14_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/kidbook.html?index=3");
    }
    return iconBean;
  }

  /**
   * The same four subject icons as the index subject list; createCategoryTools appends this list.
   */
  public static List<IconBean> createCategorySubject() {
    List<IconBean> list = new ArrayList<>();
    list.add(new IconBean(4, "语文", R.drawable.ic_chinese, AllExerciseSpecialSubjectActivity.class, CATEGORY, "语文同步"));
    list.add(new IconBean(5, "数学", R.drawable.ic_math, AllExerciseSpecialSubjectActivity.class, CATEGORY, "数学同步"));
    list.add(new IconBean(6, "英语", R.drawable.ic_english, AllExerciseSpecialSubjectActivity.class, CATEGORY, "英语学习"));
    list.add(new IconBean(7, "科学", R.drawable.ic_science, AllExerciseSubjectAcivity.class, CATEGORY, "科学小达人"));

    return list;
  }

  /**
   * Eleven tool icons followed by the 4 subjects, 15 in total; here type 2 opens
   * BackWordTestActivity and type 12 opens StudyVideoMainActivity, which differ from the index
   * tool list.
   */
  public static List<IconBean> createCategoryTools() {
    List<IconBean> list = new ArrayList<>();
    list.add(new IconBean(0, "课本点读", R.drawable.ic_text_book, TextBookMainActivity.class));
    list.add(new IconBean(1, "知识点", R.drawable.ic_knowledge_point, KeyPointActivity.class));
    list.add(new IconBean(2, "听写", R.drawable.ic_dictation, BackWordTestActivity.class));
    list.add(new IconBean(17, "字典", R.drawable.ic_stroke_order, CharacterStrokeActivity.class));
    list.add(new IconBean(8, "口算", R.drawable.ic_kousuan, KingOfThePortOperatorActivity.class));
    list.add(new IconBean(3, "作文", R.drawable.ic_composition, CompositionActivity.class));
    list.add(new IconBean(9, "错题本", R.drawable.ic_wrong_question_record, WrongTopicActivity.class));
    list.add(new IconBean(10, "讲故事", R.drawable.ic_story, TellStoryActivity.class));
    list.add(new IconBean(12, "卡通动漫", R.drawable.ic_video, StudyVideoMainActivity.class));
    list.add(new IconBean(13, "电子绘本", R.drawable.ic_pic_book, ReadBookTogetherMainActivity.class));
    list.add(new IconBean(14, "全球PK", R.drawable.ic_pk, GlobalPkActivity.class));
    // addAll appends the subject entries at the end, after type 14.
    list.addAll(createCategorySubject());
    return list;
  }

  /**
   * Nine book shop icons, types 200 to 208; the index query in each address does not follow type
   * order, for example type 204 uses index=9 and type 205 uses index=5.
   */
  public static List<IconBean> createCategoryChildBooks() {
    List<IconBean> list = new ArrayList<>();
    list.add(new IconBean(200, "3-6岁", R.drawable.ic_3_6_category,WebViewActivity.class, MALL_URL, "http://app.example/share/mall/kidbook.html?index=1"));
    list.add(new IconBean(201, "7-10岁", R.drawable.ic_7_10_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/kidbook.html?index=2"));
    list.add(new IconBean(202, "11-14岁", R.drawable.ic_11_14_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/kidbook.html?index=3"));
    list.add(new IconBean(203, "儿童文学", R.drawable.ic_child_books_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/kidbook.html?index=4"));
    list.add(new IconBean(204, "绘本", R.drawable.ic_pic_book_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/kidbook.html?index=9"));
    list.add(new IconBean(205, "动漫卡通", R.drawable.ic_ac_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/kidbook.html?index=5"));
    list.add(new IconBean(206, "科普百科", R.drawable.ic_science_nature_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/kidbook.html?index=6"));
    list.add(new IconBean(207, "艺术培养", R.drawable.ic_art_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/kidbook.html?index=7"));
    list.add(new IconBean(208, "智力开发", R.drawable.ic_intelligence_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/kidbook.html?index=8"));
    return list;
  }

  /**
   * Mixes 2xx kid-book entries, which use the kidbook page, with 3xx teaching material entries,
   * which use the textbook page, 12 in all, interleaved in the order listed.
   */
  public static List<IconBean> createCategoryTeachMaterial() {
    List<IconBean> list = new ArrayList<>();
    list.add(new IconBean(203, "儿童文学", R.drawable.ic_child_books_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/kidbook.html?index=4"));
    list.add(new IconBean(204, "绘本", R.drawable.ic_pic_book_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/kidbook.html?index=9"));
    list.add(new IconBean(205, "动漫卡通", R.drawable.ic_ac_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/kidbook.html?index=5"));
    list.add(new IconBean(206, "科普百科", R.drawable.ic_science_nature_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/kidbook.html?index=6"));
    list.add(new IconBean(300, "同步教辅", R.drawable.ic_synchronous_material_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/textbook.html?index=1"));
    list.add(new IconBean(301, "英语专项", R.drawable.ic_english_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/textbook.html?index=2"));
    list.add(new IconBean(302, "阅读训练", R.drawable.ic_read_practice_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/textbook.html?index=3"));
    list.add(new IconBean(303, "作文辅导", R.drawable.ic_composition_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/textbook.html?index=4"));
    list.add(new IconBean(207, "艺术培养", R.drawable.ic_art_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/kidbook.html?index=7"));
    list.add(new IconBean(208, "智力开发", R.drawable.ic_intelligence_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/kidbook.html?index=8"));
    list.add(new IconBean(305, "竞赛/奥数", R.drawable.ic_competition_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/textbook.html?index=6"));
    list.add(new IconBean(307, "工具/字帖", R.drawable.ic_writing_category, WebViewActivity.class, MALL_URL, "http://app.example/share/mall/textbook.html?index=5"));
    return list;
  }

  /**
   * Eight online class icons, all opening OnlineCourseActivity with the same extra key.
   */
  public static List<IconBean> createCategoryOnlineClass() {
    List<IconBean> list = new ArrayList<>();
    // Base address; each icon appends its subject number, 1 to 8, by string concatenation, so the
    // fourth entry passes url + "4" to the constructor before ServerSetting.url sees it.
    String url = "http://app.example/share/course/subClass.html?subject=";
    list.add(new IconBean(601, "早幼教", R.drawable.ic_online_kid, OnlineCourseActivity.class, "online_class_url", url + "1"));
    list.add(new IconBean(602, "语文同步", R.drawable.ic_online_chinese, OnlineCourseActivity.class, "online_class_url", url + "2"));
    list.add(new IconBean(603, "数学同步", R.drawable.ic_online_math, OnlineCourseActivity.class, "online_class_url", url + "3"));
    list.add(new IconBean(604, "英语同步", R.drawable.ic_online_english, OnlineCourseActivity.class, "online_class_url", url + "4"));
    list.add(new IconBean(605, "奥数", R.drawable.ic_online_oly, OnlineCourseActivity.class, "online_class_url", url + "5"));
    list.add(new IconBean(606, "课外专题", R.drawable.ic_online_extra, OnlineCourseActivity.class, "online_class_url", url + "6"));
    list.add(new IconBean(606, "科学艺术", R.drawable.ic_online_art, OnlineCourseActivity.class, "online_class_url", url + "7"));
    list.add(new IconBean(606, "家庭教育", R.drawable.ic_online_family, OnlineCourseActivity.class, "online_class_url", url + "8"));
    return list;
  }

  /**
   * Two merchant search icons; the title extra carries the label passed to MerchantSearchActivity.
   */
  public static List<IconBean> createCategoryPc() {
    List<IconBean> list = new ArrayList<>();
    list.add(new IconBean(701, "亲子娱乐", R.drawable.ic_parent_child_fun, MerchantSearchActivity.class, "title", "亲子活动"));
    list.add(new IconBean(702, "趣味活动", R.drawable.ic_life_fun, MerchantSearchActivity.class, "title", "趣味活动"));
    return list;
  }


  /**
   * Ten merchant search icons, two 70x entries and eight 80x entries; in each one the title extra
   * equals the icon name.
   */
  public static List<IconBean> createCategoryMerchant() {
    List<IconBean> list = new ArrayList<>();
    list.add(new IconBean(701, "亲子娱乐", R.drawable.pc_qinziyule, MerchantSearchActivity.class, "title", "亲子娱乐"));
    list.add(new IconBean(702, "趣味活动", R.drawable.pc_quweishenghuo, MerchantSearchActivity.class, "title", "趣味活动"));
    list.add(new IconBean(801, "英语", R.drawable.et_yingyu, MerchantSearchActivity.class, "title", "英语"));
    list.add(new IconBean(802, "音乐", R.drawable.et_yinyue, MerchantSearchActivity.class, "title", "音乐"));
    list.add(new IconBean(803, "美术", R.drawable.et_meishu, MerchantSearchActivity.class, "title", "美术"));
    list.add(new IconBean(804, "舞蹈", R.drawable.et_wudao, MerchantSearchActivity.class, "title", "舞蹈"));
    list.add(new IconBean(805, "体育", R.drawable.et_tiyu, MerchantSearchActivity.class, "title", "体育"));
    list.add(new IconBean(806, "表演", R.drawable.et_biaoyan, MerchantSearchActivity.class, "title", "表演"));
    list.add(new IconBean(807, "益智", R.drawable.et_yizhi, MerchantSearchActivity.class, "title", "益智"));
    list.add(new IconBean(808, "基础教育", R.drawable.et_jichujiaoyu, MerchantSearchActivity.class, "title", "基础教育"));
    return list;
  }


  /**
   * Three fixed topic icons keyed by CATEGORY plus one regional entry that opens
   * InformationInSelectionActivity.
   */
  public static List<IconBean> createCategoryParentsCircle() {
    List<IconBean> list = new ArrayList<>();
    list.add(new IconBean(400, "家庭教育", R.drawable.ic_family_education, ParentsCircleTopicDetailActivity.class, CATEGORY, "家庭教育"));
    list.add(new IconBean(401, "学习经验", R.drawable.ic_learning_experience, ParentsCircleTopicDetailActivity.class, CATEGORY, "学习经验"));
    list.add(new IconBean(402, "亲子秀场", R.drawable.ic_show, ParentsCircleTopicDetailActivity.class, CATEGORY, "亲子秀场"));
    // Both the label and the title are built from GPUtils.province and
    // CommonUtil.getGradeLabelString() at call time, so this list must be rebuilt after either
    // value changes to show the new text.
    list.add(new IconBean(403, GPUtils.province + CommonUtil.getGradeLabelString(), R.drawable.ic_careers, InformationInSelectionActivity.class, "title", GPUtils.province + CommonUtil.getGradeLabelString()));
    return list;
  }

  /**
   * Three or four icons; when the merchant entry is shown, it goes third, between the shop entry
   * and the online course entry.
   */
  public static List<IconBean> createIconParentsCircle(boolean isDisplayMerchant) {
    List<IconBean> list = new ArrayList<>();
    list.add(new IconBean(504, "家长头条", R.drawable.ic_parents_circle, ParentsCircleActivity.class));
    list.add(new IconBean(506, "学习商城", R.drawable.ic_children_books, WebViewActivity.class, MALL_URL, "http://app.example/share/mall_3.0/bookHome_3.4.html?tag=1"));
    if (isDisplayMerchant) {
      list.add(new IconBean(507, "附近机构", R.drawable.ic_merchant, ParentAndChildActivity.class));
    }
    list.add(new IconBean(503, "在线课程", R.drawable.ic_class_online, OnlineCourseActivity.class, "online_class_url", "http://app.example/share/course/onlineCourseHome.html"));
    return list;
  }



}

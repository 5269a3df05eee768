/*
 * Opens a news article from a bean passed under "news", the same key the headline list uses, and
 * exercises three things. Collecting the article changes its label and lists it in the favourites
 * topic tab. Writing a comment goes through CommentMyFavouriteDetailsActivity and adds it on top.
 * Praising a second time is refused on the spot. The sign-in state lives in static GPUtils fields
 * that the tests set directly.
 */
package com.belvatia.ui.activity.parentscircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.Await;
import com.belvatia.activity.CommentMyFavouriteDetailsActivity;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.model.ParentsCircleNewsBaseBean;
import com.belvatia.model.UserBean;
import com.belvatia.ui.activity.note.FavourateActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParentsCircleNewsDetailActivityTest {

    @Rule
    public StudyScreens screens = new StudyScreens();

    /** The article as the topic list hands it over. */
    private Activity openArticle() throws Exception {
        // Only the fields below are filled, enough for the detail screen to show the article and
        // send its requests.
        ParentsCircleNewsBaseBean news = new ParentsCircleNewsBaseBean();
        news.tid = 57;
        news.type = "article";
        news.topic_type = "topic";
        news.title = "怎样陪孩子读绘本";
        news.content = "<p>每天睡前二十分钟。</p>";
        news.label = "家庭教育";
        news.date = "2017-06-02";
        news.push_time = "2017-06-02 17:58:14";
        news.author = new UserBean();
        news.author.nickname = "小雨老师";
        return screens.start(ParentsCircleNewsDetailActivity.class, new Intent().putExtra("news", news));
    }

    @Test
    public void aCollectedArticleIsListedInTheFavouritesArticlesTab() throws Exception {
        // Collecting needs a signed-in user, and the screen reads that from the static flag, not
        // from any session.
        GPUtils.isLogin = true;
        Activity a = openArticle();
        Await.until(() -> StudyScreens.texts(a).contains("|收藏|"));
        Await.tap(a, "收藏");
        // The label turns to "已收藏" and the like request is sent, and both are awaited before the
        // favourites screen is opened, so that screen's fetch already includes the article.
        Await.until(() -> StudyScreens.texts(a).contains("|已收藏|"));
        Await.until(() -> StudyScreens.requests().toString().contains("POST /like/like.json"));

        Activity favourites = screens.start(FavourateActivity.class, new Intent());
        // Await.tap also takes a view id name, here the topics tab of the favourites screen.
        Await.tap(favourites, "ll_topic");
        Await.until(() -> StudyScreens.texts(favourites).contains("怎样陪孩子读绘本"));
    }

    @Test
    public void aCommentWrittenOnAnArticleIsSentAndShownOnTop() throws Exception {
        GPUtils.isLogin = true;
        // The user id and nickname are the ones a sent comment is credited to.
        GPUtils.userId = "9";
        GPUtils.nickname = "乐乐爸爸";
        Activity a = openArticle();
        // The article loads with two comments, which the new comment must raise to three.
        Await.until(() -> StudyScreens.texts(a).contains("评论（2）"));
        Activity write = Await.tap(a, "tv_write_comment");
        assertEquals(CommentMyFavouriteDetailsActivity.class, write.getClass());
        // Sending with an empty box is refused with a toast and the screen stays open.
        Await.tap(write, "action_bar_listen_detail");
        assertEquals("发送内容不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) write.findViewById(R.id.comment_edit)).setText("我们也每天读绘本");
        Await.tap(write, "action_bar_listen_detail");
        Await.until(write::isFinishing); // the tap handed the written comment back to the article, as Android does
        assertTrue(StudyScreens.requests().toString(), StudyScreens.requests().toString().contains("POST /comment/submit_comment.json"));
        // The comment list is laid out again so the row for the new comment exists before the
        // texts are read.
        Await.layout(a.getWindow().getDecorView());
        String shown = StudyScreens.texts(a);
        // The count rising from 2 to 3 together with the comment text shows the comment was added
        // on the screen as well as sent.
        assertTrue(shown, shown.contains("|评论（3）|") && shown.contains("|我们也每天读绘本|"));
    }

    @Test
    public void anArticleIsPraisedOnce() throws Exception {
        Activity a = openArticle();
        // Praising is not gated on sign-in here, since this test sets no GPUtils flags.
        Await.tap(a, "ll_news_detial_praise");
        Await.until(() -> StudyScreens.requests().toString().contains("POST /praise/submit_praise.json"));
        // The second tap comes after the first request has gone out, and it is refused with the
        // "already praised" toast.
        Await.tap(a, "ll_news_detial_praise");
        assertEquals("您已赞过！", ShadowToast.getTextOfLatestToast());
        // Exactly one submit_praise request across both taps shows the second tap sent nothing.
        assertEquals(1, StudyScreens.requests().stream().filter(r -> r.contains("submit_praise")).count());
    }
}

/*
 * Opens note 232 and checks what the detail screen shows and what a signed-in parent can do there:
 * comment, praise the note, and take the praise back. openNote waits until the comment list holds
 * more than three rows and lays the window out, so every test starts from a filled page. Comments
 * are checked through the toast and the count in the comment header. The praise is checked through
 * the flipped icon and through the NoteRecordLitepal row that the app stores for the note, read by
 * praised().
 */
package com.belvatia.ui.activity.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.model.litepal.NoteRecordLitepal;
import com.belvatia.view.FlipImageView;

import java.util.List;

import org.litepal.crud.DataSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoteDetailActivityTest {

    @Rule
    public StudyScreens screens = new StudyScreens();

    /** Opens note 232 as the circle tab does on a tap of its row (NoteDetailActivity.actionStart). */
    private Activity openNote() throws Exception {
        Activity a = screens.start(NoteDetailActivity.class, new Intent().putExtra("id", 232).putExtra("isFromEditNote", false));
        ListView comments = a.findViewById(R.id.plv_news_detail);
        // A count above 3 is waited for, since an adapter alone may not yet hold the comments.
        Await.until(() -> comments.getAdapter() != null && comments.getAdapter().getCount() > 3);
        // Layout creates the list's rows, so their texts can be read only after it.
        Await.layout(a.getWindow().getDecorView());
        return a;
    }

    @Test
    public void aNoteOfTheCircleOpensWithItsTextAndComments() throws Exception {
        Activity a = openNote();
        String shown = StudyScreens.texts(a);
        assertTrue(shown, shown.contains("|小雨妈妈|") && shown.contains("|周末带孩子去图书馆，读完了三本绘本。|"));
        // 评论（2） counts the two comments whose texts are checked next.
        assertTrue(shown, shown.contains("|1/2|") && shown.contains("|评论（2）|"));
        assertTrue(shown, shown.contains("|我家也喜欢去图书馆。|") && shown.contains("|请问是哪家图书馆？|"));
    }

    @Test
    public void aSignedInParentCommentsButNotWithAnEmptyText() throws Exception {
        GPUtils.isLogin = true;
        Activity a = openNote();
        TextView send = a.findViewById(R.id.tv_send);
        // Sent with the field still empty, which must be refused with a toast.
        send.performClick();
        assertEquals("评论不能为空！", ShadowToast.getTextOfLatestToast());

        ShadowLooper.idleMainLooper(); // the send button takes one tap a frame
        TextView comment = a.findViewById(R.id.comment_text);
        // The field is tapped first, as a parent opens it before typing.
        comment.performClick();
        comment.setText("我们也常去。");
        send.performClick();
        // The success toast is awaited because the reply comes after the tap, and the header then
        // shows 2 + 1 = 3.
        Await.until(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("评论（3）", ((TextView) a.findViewById(R.id.tv_comment_header)).getText().toString());
    }

    @Test
    public void eachCommentSentAddsOneToTheCount() throws Exception {
        GPUtils.isLogin = true;
        Activity a = openNote();
        TextView send = a.findViewById(R.id.tv_send);
        TextView comment = a.findViewById(R.id.comment_text);
        TextView header = a.findViewById(R.id.tv_comment_header);
        comment.performClick();
        comment.setText("我们也常去。");
        send.performClick();
        // The first comment is confirmed by the header reaching 3 rather than by its toast.
        Await.until(() -> "评论（3）".equals(header.getText().toString()));

        ShadowLooper.idleMainLooper(); // the send button takes one tap a frame
        // The toast count is taken before the second send, so the wait ends on a new toast and not
        // on the first comment's 评论成功！, which would still be the latest.
        int toasts = ShadowToast.shownToastCount();
        comment.setText("下次一起去。");
        send.performClick();
        Await.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
        // Two comments sent on a note that had 2 give 4.
        assertEquals("评论（4）", header.getText().toString());
    }

    @Test
    public void aPraiseIsKeptForTheNoteAndTakenBackOnASecondTap() throws Exception {
        GPUtils.isLogin = true;
        Activity a = openNote();
        ViewGroup praise = a.findViewById(R.id.ll_note_praise);
        // The praise container's first child is the icon that flips to show the praise.
        FlipImageView like = (FlipImageView) praise.getChildAt(0);

        praise.performClick();
        // The icon flips at once, while the stored record is written later, hence the wait after
        // it.
        assertTrue(like.isFlipped());
        Await.until(() -> praised(232) == Boolean.TRUE);
        assertEquals(Boolean.TRUE, praised(232));

        // A second tap within the same frame would not be taken, so the looper is run first.
        ShadowLooper.idleMainLooper(); // one tap a frame
        praise.performClick();
        assertFalse(like.isFlipped());
        // The record is kept with FALSE rather than deleted, so praised() returns FALSE here and
        // not null.
        Await.until(() -> praised(232) == Boolean.FALSE);
        assertEquals(Boolean.FALSE, praised(232));
    }

    /** The praise the app keeps for a note (NoteRecordLitepal), or null when it keeps none. */
    private static Boolean praised(int noteId) {
        // LitePal's where takes its arguments as strings, so the id is converted; only the first
        // matching row is read below.
        List<NoteRecordLitepal> kept = DataSupport.where("noteId = ?", Integer.toString(noteId)).find(NoteRecordLitepal.class);
        // isPraise's boolean is boxed through Boolean.valueOf, which yields Boolean.TRUE or
        // Boolean.FALSE, so the waits' == comparisons hold; null stays distinct from both.
        return kept.isEmpty() ? null : kept.get(0).isPraise();
    }
}

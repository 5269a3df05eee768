/*
 * Displays one comment row of a note: the author's avatar, nickname and info, the time and
 * content, an optional quoted reply, and a like control. The constructor inflates and binds the
 * layout, and bindData fills it from a NoteDetailCommentData. Rows are reused, so bindData resets
 * every variable part. A tap on the like area either asks the user to log in, shows a toast if the
 * comment is already liked, or likes it optimistically and posts to the server. The tap handler
 * reads the bound data, so bindData must run before any tap.
 */
package com.belvatia.ui.activity.note.items;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.GPUtils.ShowDialog;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.model.note.NoteDetailCommentData;
import com.belvatia.model.note.UserData;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.DateUtils;
import com.belvatia.utils.ImageLoaderUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.view.FlipImageView;
import com.belvatia.view.WrapperImageView;

import java.util.HashMap;

public class NoteCommentItemView extends LinearLayout implements ItemViewInterface {

    @Bind(R.id.cilv_user_face)WrapperImageView userFaceCilv;
    @Bind(R.id.tv_nickname)TextView nicknameTv;
    @Bind(R.id.tv_user_info)TextView userInfoTv;
    @Bind(R.id.tv_comment_time)TextView commentTimeTv;
    @Bind(R.id.tv_comment_content)TextView commentCotentTv;
    @Bind(R.id.tv_label)TextView labelTv;
    @Bind(R.id.tv_reply_nickname)TextView replyNicknameTv;
    @Bind(R.id.tv_reply_comment)TextView replyCommentTv;
    @Bind(R.id.fiv_like) public FlipImageView likeFiv;
    @Bind(R.id.ll_like)LinearLayout likeLl;
    /**
     * The comment currently shown; it is replaced on each bindData.
     */
    NoteDetailCommentData noteDetailCommentData;
    Context mContext;

    public NoteCommentItemView(Context context) {
        super(context);
        this.mContext = context;
        bulidView(context);
    }

    @Override
    public void bulidView(Context context) {
        View view = inflate(context, R.layout.note_comment_item_view, this);
        ButterKnife.bind(this,view);

        // The icon itself takes no clicks, so a tap on it falls through to the likeLl listener.
        likeFiv.setClickable(false);

        likeLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either login flag is enough to let the like go ahead.
                if(!GPUtils.isLogin && !GPUtils.isThirdLogin)
                {
                    ShowDialog loginDialog = new ShowDialog(mContext,"\u2014 \u767b\u5f55\u624d\u53ef\u4ee5\u70b9\u8d5e\uff01\u2014");
                    loginDialog.showLoginAndRegisterDialog();
                }
                else
                {
                    if(noteDetailCommentData.isPraised)
                    {
                        ToastUtil.showShort("\u60a8\u5df2\u8d5e\u8fc7\uff01");
                    }
                    else
                    {
                        // Captured because the row may be rebound to another comment before the
                        // response arrives; the error handler must revert this object, not
                        // whatever is bound then.
                        final NoteDetailCommentData likedData = noteDetailCommentData;
                        likeFiv.toggleFlip();
                        // Set before the request, so a second tap while the post is in flight
                        // shows the already-liked toast instead of sending a duplicate post.
                        noteDetailCommentData.isPraised = true;
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("note_id", noteDetailCommentData.note);
                        map.put("user_id", GPUtils.userId);
                        map.put("source_user_id", noteDetailCommentData.source_user.uid);
                        map.put("comment_id", noteDetailCommentData.id);

                        HttpUtils.post("http://app.example/note/add_note_comment_like.json", map, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (response != null) {
                                    // The comment id must be a decimal integer string, because
                                    // parseInt throws otherwise.
                                    CommonUtil.saveCommentPraiseRecord(Integer.parseInt(noteDetailCommentData.id), true);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                likedData.isPraised = false;
                                // The icon is reset only if the row still shows the same comment.
                                // If it was rebound, the reverted flag is shown by the next
                                // bindData of that comment.
                                if (noteDetailCommentData == likedData) {
                                    likeFiv.setFlipped(false, false);
                                }
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    public void bindData(Object bean) {
        // A bean of another type throws ClassCastException. A null bean leaves the views showing
        // the previous comment.
        this.noteDetailCommentData = (NoteDetailCommentData)bean;

        if(null != noteDetailCommentData)
        {
            UserData user = noteDetailCommentData.user;
            ImageLoaderUtils.load(userFaceCilv,user.portrait);
            nicknameTv.setText(user.nickname);
            userInfoTv.setText(user.location + "\u3000" + user.grade + "\u5bb6\u957f");
            commentTimeTv.setText(formatTime(noteDetailCommentData.time));
            commentCotentTv.setText(noteDetailCommentData.content);
            // The reply block is hidden when there is no quoted user or its uid parses to 0, e.g.
            // uid "0" hides it and "15" shows it. A non-numeric uid throws.
            if(noteDetailCommentData.source_comment_user == null  || Integer.parseInt(noteDetailCommentData.source_comment_user.uid) == 0)
            {
                labelTv.setVisibility(GONE);
                replyNicknameTv.setVisibility(GONE);
                replyCommentTv.setVisibility(GONE);
            }
            else
            {
                replyNicknameTv.setText(noteDetailCommentData.source_comment_user.nickname);
                replyCommentTv.setText(noteDetailCommentData.to_comment);

                labelTv.setVisibility(VISIBLE);
                replyNicknameTv.setVisibility(VISIBLE);
                replyCommentTv.setVisibility(VISIBLE);
            }

            // Both states are set explicitly, because a reused row may still show the previous
            // comment's icon.
            if(noteDetailCommentData.isPraised)
            {
                likeFiv.setFlipped(true, false);
            }
            else
            {
                likeFiv.setFlipped(false, false);
            }
        }
    }
    /**
     * Parses the time with the YYYY_MM_DD_HH_MM_SS style, then turns the date into friendly
     * relative text.
     */
    public String formatTime(String time)
    {
       return DateUtils.friendlyForTime(DateUtils.StringToDate(time, DateUtils.DateStyle.YYYY_MM_DD_HH_MM_SS));
    }
}

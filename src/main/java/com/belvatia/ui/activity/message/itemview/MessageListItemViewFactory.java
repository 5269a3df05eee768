/*
 * Maps an integer view type to one of three message row views. Comment, like, note and follow
 * types get the note-style row; system topic, system URL and the two order types get the clickable
 * row; the non-clickable system type gets the row that only toasts. The constants run from 0 to 15
 * with no gaps.
 */
package com.belvatia.ui.activity.message.itemview;

import android.content.Context;

import com.belvatia.model.BaseBean;
import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class MessageListItemViewFactory implements ItemViewFactoryInterface {

    public static final int HJZ_COMMENT_RE = 0; // 针对作业的评论的回复
    public static final int HJZ_COMMENT_LIKE = 1; // 针对作业的评论的赞
    public static final int USER_LIKE = 2; // 点赞他人的辅导
    public static final int USER_COMMENT = 3; // 评论他人的辅导
    public static final int USER_COMMENT_RE = 4; // 回复他人对于辅导的评论
    public static final int USER_COMMENT_LIKE = 5; // 点赞他人对于辅导评论
    public static final int SYSTEM_TOPIC = 6; // 系统话题
    public static final int SYSTEM_URL = 7; // 系统链接
    public static final int SYSTEM_UNCLICK = 8; // 系统文本不可点击
    public static final int ORDER_UNPAY = 9; // 订单未付款获取优惠通知
    public static final int ORDER_SENT = 10; // 订单发货
    public static final int NOTE_COMMENT = 11; // 笔记评论
    public static final int NOTE_LIKE = 12; // 笔记点赞
    public static final int NOTE_COMMENT_RE = 13; // 笔记评论的回复
    public static final int NOTE_COMMENT_LIKE = 14; // 笔记评论点赞
    public static final int BE_CONCERNED = 15; // 关注我
    /**
     * One more than the highest constant, so it equals the number of distinct types, 0 through 15.
     */
    public static final int TYPE_COUNT = 16;


    @Override
    public ItemViewInterface createView(Context context, int type) {

        // Stays null for any type outside 0 to 15, since no case matches, so callers must pass one
        // of the constants above.
        ItemViewInterface<BaseBean> myView = null;

        switch(type) {
            case HJZ_COMMENT_RE:
            case HJZ_COMMENT_LIKE:
            case USER_LIKE:
            case USER_COMMENT:
            case USER_COMMENT_RE:
            case USER_COMMENT_LIKE:
            case NOTE_COMMENT:
            case NOTE_LIKE:
            case NOTE_COMMENT_RE:
            case NOTE_COMMENT_LIKE:
            case BE_CONCERNED:
                myView = new MessageListNoteItemView(context);
                break;
            case SYSTEM_TOPIC:
            case SYSTEM_URL:
            case ORDER_UNPAY:
            case ORDER_SENT:
                myView = new MessageListClickItemView(context);
                break;
            case SYSTEM_UNCLICK:
                myView = new MessageListUnClickItemView(context);
                break;
        }
        return myView;
    }
}

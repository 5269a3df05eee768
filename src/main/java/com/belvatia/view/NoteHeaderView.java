/*
 * Shows a note author's avatar, nickname, a location-and-grade line and a follow toggle. The host
 * calls setUser to fill the views and keep the user, setFollow to show the starting state, and
 * setJump(false) to turn off navigation. A tap on the avatar or the info row opens
 * UserAllNotesActivity for the stored user. A tap on follow either sends a follow request or asks
 * to confirm an unfollow, and the unfollow request is sent only after confirmation. followTv's
 * selected state is the flag the click path reads, and each successful request updates it, the
 * user bean and the optional OnFollowListener.
 */
package com.belvatia.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.api.NoteApi;
import com.belvatia.http.BaseRequestListener;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.BaseBean;
import com.belvatia.model.NoteBean;
import com.belvatia.ui.activity.note.UserAllNotesActivity;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.ImageLoaderUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.ToastUtil;

public class NoteHeaderView extends LinearLayout {
    Context mContext;

    NoteBean.UserBean user;

    /**
     * Set by setFollow, but the click path reads followTv.isSelected() rather than this field.
     */
    boolean follow;

    @Bind(R.id.wiv_user_face)
    WrapperImageView userFaceWiv;

    @Bind(R.id.ll_user_info)
    LinearLayout userInfoLl;

    @Bind(R.id.tv_nickname)
    TextView nicknameTv;

    @Bind(R.id.tv_user_info)
    TextView userInfoTv;

    @Bind(R.id.tv_follow)
    TextView followTv;

    public NoteHeaderView(Context context) {
        super(context);
        init(context);
    }

    public NoteHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // The layout is inflated into this view first, because ButterKnife.bind looks the ids up
        // among the inflated children.
        inflate(context, R.layout.view_user_notes_header, this);
        ButterKnife.bind(this, this);
    }

    public void setUser(NoteBean.UserBean user) {
        // A null user leaves the views and the stored user unchanged. The click handlers
        // dereference user, so a non-null setUser must come before any tap.
        if (user != null) {
            this.user = user;
            ImageLoaderUtils.load(userFaceWiv, user.getPortrait());
            nicknameTv.setText(user.getNickname());
            String location = "";
            String grade = "";
            if (!StringUtils.isEmpty(user.getLocation())) {
                location = user.getLocation();
            }
            if (!StringUtils.isEmpty(user.getGrade())) {
                grade = user.getGrade();
            }
            // An empty location or grade adds nothing. With neither set, the line shows only the
            // fixed suffix.
            userInfoTv.setText(location + grade + "家长");
        }
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
        // The selected state decides which branch follow() takes, so it has to match the text set
        // below.
        followTv.setSelected(follow);
        if (follow) {
            followTv.setText("已关注");
        } else {
            followTv.setText("+关注");
        }
    }

    /**
     * Only true-to-false is handled. Calling it with true does not re-enable views that an earlier
     * call disabled.
     */
    public void setJump(boolean jump) {
        if (!jump) {
            userInfoLl.setEnabled(false);
            userFaceWiv.setEnabled(false);
        }
    }

    @OnClick(R.id.wiv_user_face)
    void userFaceOnClick() {
        jumpToUserNote();
    }

    @OnClick(R.id.ll_user_info)
    void userInfoOnClick() {
        jumpToUserNote();
    }

    private void jumpToUserNote() {
        // Passes the user bean's own following flag, which the follow and unfollow success
        // handlers keep current.
        UserAllNotesActivity.actionStart(mContext, user, user.isFollowing());
    }

    @OnClick(R.id.tv_follow)
    void follow() {
        // Either login flag is enough. With neither set, a login prompt is shown and no request is
        // made.
        if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {
            CommonUtil.showLoginDialog(mContext, "登录后才可以关注");
            return;
        }

        // Not selected means follow now. Selected means ask before unfollowing.
        if (!followTv.isSelected()) {
            VolleyHttpUtil.executeRequest(mContext, NoteApi.follow(GPUtils.userId, user.getUid()), new BaseRequestListener() {
                @Override
                public void onSuccess(BaseBean response) {
                    // A null response or a status of "fail" counts as failure and leaves the
                    // button unchanged.
                    if (response == null || StringUtils.isEquals("fail", response.status)) {
                        ToastUtil.showShort("关注失败!");
                        return;
                    }
                    followTv.setSelected(true);
                    followTv.setText("已关注");
                    ToastUtil.showShort("关注成功！");
                    user.setFollowing(true);
                    if (onFollowListener != null) {
                        onFollowListener.onFollow(true);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.showShort("关注失败!");
                }
            });
        } else {
            showlogoutdialog();
        }
    }

    /**
     * Holds the dialog most recently shown, which backBuilderListener dismisses through this
     * field.
     */
    private Dialog back_dialog;

    private void showlogoutdialog() {
        // A new dialog is built on each unfollow tap.
        back_dialog = new Dialog(mContext, R.style.dialog_smart);
        back_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View convertView = LayoutInflater.from(mContext).inflate(R.layout.subject_back_dialog, null);
        back_dialog.setContentView(convertView);
        // Back press cannot close the dialog, so only its two buttons end it.
        back_dialog.setCancelable(false);

        ((TextView) convertView.findViewById(R.id.smart_msg)).setText("是否取消关注？");

        Button ok_button = (Button) convertView.findViewById(R.id.ok_button);
        Button cancle_button = (Button) convertView.findViewById(R.id.cancel_button);
        ok_button.setOnClickListener(new backBuilderListener(true));
        cancle_button.setOnClickListener(new backBuilderListener(false));

        back_dialog.getWindow().setGravity(Gravity.CENTER);
        back_dialog.show();
    }

    /**
     * isQuit true is the confirm button, which sends the unfollow request. isQuit false only
     * dismisses the dialog.
     */
    public class backBuilderListener implements OnClickListener {

        private boolean isQuit;

        public backBuilderListener(boolean isQuit) {
            this.isQuit = isQuit;
        }

        @Override
        public void onClick(View v) {
            if (isQuit) {
                VolleyHttpUtil.executeRequest(mContext, NoteApi.cancelFollow(GPUtils.userId, user.getUid()), new BaseRequestListener() {
                    @Override
                    public void onSuccess(BaseBean response) {
                        // When the response reports failure, the dialog stays open. A network
                        // error dismisses it instead.
                        if (response == null || StringUtils.isEquals("fail", response.status)) {
                            ToastUtil.showShort("取消关注失败!");
                            return;
                        }
                        followTv.setSelected(false);
                        followTv.setText("+关注");
                        ToastUtil.showShort("取消成功！");
                        user.setFollowing(false);
                        back_dialog.dismiss();
                        if (onFollowListener != null) {
                            onFollowListener.onFollow(false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShort("取消关注失败!");
                        back_dialog.dismiss();
                    }
                });
            } else {
                back_dialog.dismiss();
            }
        }
    }

    /**
     * Optional, and left null if the host never sets it. Both success paths skip the callback when
     * it is null.
     */
    OnFollowListener onFollowListener;

    public interface OnFollowListener{
        void onFollow(boolean follow);
    }

    public void setOnFollowListener(OnFollowListener onFollowListener) {
        this.onFollowListener = onFollowListener;
    }
}

/*
 * Item view for one note, showing the author header, text, tags, an image grid, and read, comment
 * and praise counts. The one-argument constructor inflates the layout and binds the fields.
 * bindData fills them from a NoteBean and keeps that bean in noteBean, which the praise and
 * image-grid clicks read later. A praise tap updates the bean and the count text locally, sends a
 * request with no response handling, saves a local record and flips the icon.
 */
package com.belvatia.ui.fragment.parentscircle.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.GPUtils.ShowDialog;
import com.belvatia.activity.R;
import com.belvatia.api.NoteApi;
import com.belvatia.common.eventbus.FollowEvent;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.model.NoteBean;
import com.belvatia.ui.activity.ImgDetailUtils;
import com.belvatia.ui.activity.note.UserAllNotesActivity;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.ui.fragment.parentscircle.adapter.NoteMainImgAdapter;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.ListUtils;
import com.belvatia.utils.ScreenUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.view.FlipImageView;
import com.belvatia.view.NoteHeaderView;
import com.belvatia.view.customgridview.CustomGridView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

public class NoteMainItemView extends LinearLayout implements ItemViewInterface<NoteBean> {

    @Bind(R.id.cgv_note_img)
    CustomGridView noteImgCgv;

    @Bind(R.id.tv_read_count)
    TextView readCountTv;

    @Bind(R.id.tv_note_comment_count)
    TextView commentCountTv;

    @Bind(R.id.tv_note_praise_count)
    TextView praiseCountTv;

    @Bind(R.id.fiv_praise)
    FlipImageView praiseFiv;

    @Bind(R.id.ll_note_praise)
    LinearLayout praiseLl;

    @Bind(R.id.tv_note_content)
    TextView contentTv;

    @Bind(R.id.nhv_note_header)
    NoteHeaderView header;

    @Bind(R.id.ll_note_tag)
    LinearLayout tagsLl;

    @Bind(R.id.tfl_note_tag)
    TagFlowLayout tagTfl;

    @Bind(R.id.tv_label_publicity)
    TextView publicityLabelTv;

    Context mContext;

    NoteBean noteBean;

    LayoutInflater layoutInflater;

    /**
     * This is the only constructor that builds the layout. mContext and layoutInflater, which
     * bindData and the click handlers use, are set only here.
     */
    public NoteMainItemView(Context context) {
        super(context);
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        bulidView(context);
    }

    /**
     * Only calls super; this constructor inflates no layout and binds no field.
     */
    public NoteMainItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteMainItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bulidView(Context context) {
        inflate(context, R.layout.view_item_note_main, this);
        ButterKnife.bind(this, this);

        // The icon does not take taps itself; praise toggling runs through the click bound on
        // praiseLl.
        praiseFiv.setClickable(false);

    }


    @Override
    public void bindData(NoteBean bean) {
        if (bean != null) {
            // Kept for the praise and image click handlers, which read it when the click happens
            // rather than when bindData ran.
            this.noteBean = bean;
            //头像
            NoteBean.UserBean userBean = bean.getUser();
            if (userBean != null) {
                header.setUser(userBean);
                header.setFollow(userBean.isFollowing());
                header.setOnFollowListener(getOnFollowListener());
            }


            //内容
            if (StringUtils.isEmpty(bean.getText())) {
                contentTv.setVisibility(GONE);
            } else {
                contentTv.setText(bean.getText());
                contentTv.setVisibility(View.VISIBLE);
            }

            //标签
            if (ListUtils.isEmpty(bean.getLabel())) {
                tagsLl.setVisibility(GONE);
            } else {
                tagsLl.setVisibility(VISIBLE);

                // Each tag TextView is inflated against the flow layout for its layout params but
                // not attached; the flow layout places the returned view.
                tagTfl.setAdapter(new TagAdapter<String>(bean.getLabel()) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tagTv = (TextView) layoutInflater.inflate(R.layout.layout_note_tag_main,
                                parent, false);
                        tagTv.setText(s);
                        return tagTv;
                    }
                });

                //标签点击事件
                tagTfl.setOnTagClickListener(new TagFlowLayout.OnTagClickListener(){

                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        String tag = bean.getLabel().get(position);
                        UserAllNotesActivity.actionStart(mContext, tag);
                        return true;
                    }
                });
            }


            //图片
            int imgCount = bean.getImage_count();
            // The column count comes from the reported image count, while the cells come from
            // getImages(). For example, 4 images give a 2-by-2 grid and 5 give 3 columns.
            int columnCount = calculateColumnCount(imgCount);
            noteImgCgv.setColumnCount(columnCount);
            noteImgCgv.setColumnSpace(2);
            noteImgCgv.setRowSpace(2);
            noteImgCgv.setOnGridItemClickListener(getShowBigImageListenner());
            // The height argument 2 matches the column space set above, so each cell's height is
            // the screen width, minus that spacing per column, split evenly.
            noteImgCgv.setAdapter(new NoteMainImgAdapter(mContext, bean.getImages(),
                    calculateItemHeight(columnCount, 2)));

            //阅读量
            readCountTv.setText(switchUnit(bean.getReaded()));
            //type为1,表示普通笔记。2,表示公示信息
            if (bean.getType() == 1) {
                praiseLl.setVisibility(VISIBLE);
                commentCountTv.setVisibility(VISIBLE);
                publicityLabelTv.setVisibility(GONE);

                // A zero or negative count shows the word 赞 instead of a number; the comment count
                // below follows the same rule with 评论.
                if (bean.getPraised() <= 0) {
                    praiseCountTv.setText("赞");
                } else {
                    praiseCountTv.setText(switchUnit(bean.getPraised()));
                }
                if (bean.getCommented() <= 0) {
                    commentCountTv.setText("评论");
                } else {
                    commentCountTv.setText(switchUnit(bean.getCommented()));
                }

                // Syncs the flip icon with the bean; onPraiseClick later treats the icon as the
                // current praise state.
                setIsPraise(bean.getIsPraised());
            } else if (bean.getType() == 2) {
                // Type 2 hides praise and comments and shows the publicity label instead. Any
                // other type leaves these three views as a previous bind set them.
                praiseLl.setVisibility(GONE);
                commentCountTv.setVisibility(GONE);
                publicityLabelTv.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Grid shape per image count: 1 gives one column, 2 and 4 give two, and every other count,
     * including 0, 3 and 9, gives three.
     */
    private int calculateColumnCount(int imgCount) {
        int columnCount;
        switch (imgCount) {
            case 1:
                columnCount = 1;
                break;
            case 2:
                columnCount = 2;
                break;
            case 4:
                columnCount = 2;
                break;
            case 9:
                columnCount = 3;
                break;
            default:
                columnCount = 3;
                break;
        }
        return columnCount;
    }

    /**
     * (width - space * columns) / columns with integer division; a 1080-pixel-wide screen with 3
     * columns gives (1080 - 6) / 3 = 358.
     */
    private int calculateItemHeight(int columnCount, int columnSpace) {
        int screenHeight = ScreenUtils.getScreenWidth(mContext);
        int itemHeight = (screenHeight - columnSpace * columnCount) / columnCount;
        return itemHeight;
    }

    /**
     * Counts of 10000 and up are shown in units of 万 with one decimal, so 12345 becomes 1.2345 and
     * prints as 1.2万. Smaller counts, including negatives, print as plain integers.
     */
    private String switchUnit(int count) {
        String readCount;
        if (count >= 10000) {
            DecimalFormat df = new DecimalFormat("###.0");
            readCount = df.format(count * 1.0 / 10000) + "万";
        } else {
            readCount = Integer.toString(count);
        }
        return readCount;
    }


    public void setIsPraise(boolean isPraise) {
        if (isPraise) {
            praiseFiv.setFlipped(true, false);
        } else {
            praiseFiv.setFlipped(false, false);
        }
    }

    @OnClick(R.id.ll_note_praise)
    void onPraiseClick() {
        // 登录判断
        if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {
            // With neither login flag set, only a login prompt appears and the praise state stays
            // unchanged.
            ShowDialog showloginandre = new ShowDialog(mContext,
                    "- 登录后才能点赞 -");
            showloginandre
                    .showLoginAndRegisterDialog();
        } else {
            // The icon's flipped state decides the direction: flipped means currently praised, so
            // this branch withdraws the praise.
            if (praiseFiv.isFlipped()) {
                noteBean.setIsPraised(false);
                noteBean.setPraised(noteBean.getPraised() - 1);
                if (noteBean.getPraised() <= 0) {
                    praiseCountTv.setText("赞");
                } else {
                    // After a click the count is written as a plain integer, not through
                    // switchUnit.
                    praiseCountTv.setText(Integer.toString(noteBean.getPraised()));
                }
                // Sent with null listeners, so the local count and icon change whatever the server
                // answers. The note id, current user id and author's uid identify the praise.
                VolleyHttpUtil.executeRequest(mContext, NoteApi.cancelPraiseNote(noteBean.getId(), GPUtils.userId, noteBean.getUser().getUid()), null, null);
                CommonUtil.savePraiseRecord(noteBean.getId(), false);
            } else {
                noteBean.setIsPraised(true);
                noteBean.setPraised(noteBean.getPraised() + 1);
                praiseCountTv.setText(Integer.toString(noteBean.getPraised()));
                VolleyHttpUtil.executeRequest(mContext, NoteApi.praiseNote(noteBean.getId(), GPUtils.userId, noteBean.getUser().getUid()), null, null);
                CommonUtil.savePraiseRecord(noteBean.getId(), true);
            }
            // Flipping last keeps the icon matched to the bean state just written, so the next
            // click takes the opposite branch.
            praiseFiv.toggleFlip();
        }
    }

    /**
     * A FollowEvent goes out on the default EventBus only when the listener reports false; true is
     * ignored.
     */
    private NoteHeaderView.OnFollowListener getOnFollowListener() {
        return new NoteHeaderView.OnFollowListener() {
            @Override
            public void onFollow(boolean follow) {
                if (!follow) {
                    //如果未关注，则刷新
                    EventBus.getDefault().post(new FollowEvent());
                }
            }
        };
    }

    /**
     * Opens the image detail screen at the tapped position, using the images of whichever note is
     * bound at click time.
     */
    private CustomGridView.OnGridItemClickListener getShowBigImageListenner() {
        CustomGridView.OnGridItemClickListener listener = new CustomGridView.OnGridItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                ImgDetailUtils.startActivity(mContext, noteBean.getImages(), position);
            }
        };
        return listener;
    }


}

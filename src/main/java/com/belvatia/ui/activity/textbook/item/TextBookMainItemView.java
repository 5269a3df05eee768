/*
 * A list row that shows one textbook's cover, subject and edition, grade and download state. The
 * state appears either as a coloured label or as a progress wheel. The constructor inflates the
 * row layout into this LinearLayout and binds its child views. bindData then fills them from a
 * TextBookItemBean, and updateItemView can later change the state and progress without a new bean.
 */
package com.belvatia.ui.activity.textbook.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.belvatia.activity.R;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.model.litepal.TextBookItemBean;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.utils.LogUtils;
import com.belvatia.view.progressbar.ProgressWheel;

public class TextBookMainItemView extends LinearLayout implements ItemViewInterface {
    @Bind(R.id.niv_book_cover)
    NetworkImageView coverNiv;
    @Bind(R.id.tv_download_status)
    public TextView statusTv;
    @Bind(R.id.tv_book_subject_and_type)
    TextView subjectAndTypeTv;
    @Bind(R.id.tv_book_grade)
    TextView gradeTv;
    @Bind(R.id.pw_progress)
    public ProgressWheel progressWheel;

    /**
     * Holds the bean from the most recent bindData call; it is null before the first call.
     */
    TextBookItemBean textbookItemBean;

    Context mContext;

    public TextBookMainItemView(Context context) {
        super(context);
        mContext = context;
        bulidView(context);
    }

    @Override
    public void bulidView(Context context) {
        // Inflating with this as the root attaches the layout's views to the row, so ButterKnife
        // can find them under view.
        View view = inflate(context, R.layout.view_item_text_book, this);
        ButterKnife.bind(this, view);
        LogUtils.e("bulidView", "bulidView");
    }

    @Override
    public void bindData(Object object) {
        // A null object leaves every view showing its previous content; an object of another type
        // fails at this cast.
        textbookItemBean = (TextBookItemBean) object;
        if (textbookItemBean != null) {
            coverNiv.setImageUrl(textbookItemBean.getCover_img(), ImageLoaderManager.getInstance().getImageLoader());
            statusTv.setText(textbookItemBean.getDownloadStatusString());
            // Subject and edition are joined with no separator.
            subjectAndTypeTv.setText(textbookItemBean.getSubject() + textbookItemBean.getEdition());
            gradeTv.setText(textbookItemBean.getGrade());
            progressWheel.setInstantProgress(textbookItemBean.progress);

            // 0: not downloaded, 1: downloaded, 2: downloading
            switch (textbookItemBean.getDownloadStatus()) {

                // Status 1 shows a green label whose text replaces the one set above, and hides
                // the wheel.
                case 1:
                    statusTv.setBackgroundColor(getResources().getColor(R.color.common_green));
                    statusTv.setText("已下载");
                    statusTv.setVisibility(View.VISIBLE);
                    progressWheel.setVisibility(View.GONE);

                    break;

                // Status 2 shows only the wheel; the label keeps its text but is GONE.
                case 2:
                    statusTv.setVisibility(View.GONE);
                    progressWheel.setVisibility(View.VISIBLE);

                    break;

                // Status 0 and any other value fall back to the gray not-downloaded label.
                default:
                    statusTv.setBackgroundColor(getResources().getColor(R.color.common_gray));
                    statusTv.setText("未下载");
                    statusTv.setVisibility(View.VISIBLE);
                    progressWheel.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Uses the same status meanings as bindData, but ignores any status other than 0, 1 and 2 and
     * leaves the views unchanged. It sets the wheel with setProgress rather than
     * setInstantProgress.
     */
    public void updateItemView(int status, float progress) {
        if (status == 0) {
            progressWheel.setVisibility(View.GONE);
            statusTv.setBackgroundColor(getResources().getColor(R.color.common_gray));
            statusTv.setText("未下载");
            statusTv.setVisibility(View.VISIBLE);
        } else if (status == 1) {
            progressWheel.setVisibility(View.GONE);
            statusTv.setBackgroundColor(getResources().getColor(R.color.common_green));
            statusTv.setText("已下载");
            statusTv.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            statusTv.setVisibility(View.GONE);
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.setProgress(progress);
        }
    }
}

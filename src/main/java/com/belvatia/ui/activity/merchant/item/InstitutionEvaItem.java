/*
 * Shows one institution review in a list: the reviewer and time, the review text, a star rating
 * and an optional three-column grid of photos. bindData casts the model to
 * InstitutionCommentDetail and keeps it in a field. The shared grid click listener reads that
 * field, so tapping a photo opens ImgDetailUtils with the img array and the tapped position.
 * bulidView looks up the child views once, and the constructors run it before any binding.
 */
package com.belvatia.ui.activity.merchant.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.model.BaseBean;
import com.belvatia.model.institution.InstitutionCommentDetail;
import com.belvatia.ui.activity.ImgDetailUtils;
import com.belvatia.ui.activity.merchant.institutionitemview.EvaIconBean;
import com.belvatia.ui.activity.merchant.institutionitemview.EvaIconGridViewAdapter;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.view.CustomRatingBar;
import com.belvatia.view.customgridview.CustomGridView;

import java.util.List;

public class InstitutionEvaItem extends LinearLayout implements ItemViewInterface<BaseBean> {

    private TextView personTextView;
    private TextView detailTextView;
    private CustomGridView imgGridView;
    private CustomRatingBar ratingBar;

    private InstitutionCommentDetail commentDetail;
    private Context mContext;

    /**
     * Created once per item view and reused across binds. It reads commentDetail at click time, so
     * it acts on the most recently bound comment.
     */
    private CustomGridView.OnGridItemClickListener imgClickListener = new CustomGridView.OnGridItemClickListener() {
        @Override
        public void onItemClickListener(int position) {
            // Passes the comment's img array and the grid cell position to the image detail
            // screen.
            ImgDetailUtils.startActivity(mContext, commentDetail.img, position);
        }
    };

    public InstitutionEvaItem(Context context) {
        this(context, null);
    }

    public InstitutionEvaItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstitutionEvaItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        bulidView(context);
    }

    @Override
    public void bulidView(Context context) {
        inflate(context, R.layout.institution_item_eva,this);
        personTextView = (TextView) findViewById(R.id.tv_institution_item_eva_person);
        detailTextView = (TextView) findViewById(R.id.tv_institution_item_eve_detail);
        imgGridView = (CustomGridView) findViewById(R.id.cgv_category);
        ratingBar = (CustomRatingBar) findViewById(R.id.crb_institution_item_eva_rate);
    }

    @Override
    public void bindData(BaseBean model) {
        // The cast throws ClassCastException if this view is bound to any other BaseBean type.
        commentDetail = (InstitutionCommentDetail)model;
        // Replacing T turns a timestamp shaped like yyyy-MM-ddTHH:mm:ss into yyyy-MM-dd HH:mm:ss.
        // time must be non-null here.
        personTextView.setText(commentDetail.user + " " + commentDetail.time.replace("T", " "));
        detailTextView.setText(commentDetail.detail);
        // star_number goes to CustomRatingBar unchanged, and any scaling happens inside
        // setRatingWithTenPoint.
        ratingBar.setRatingWithTenPoint(commentDetail.star_number);
        // Item views are reused for different comments, so the grid must be shown or hidden on
        // every bind. Otherwise a comment without photos would keep the previous comment's grid.
        if (commentDetail.img != null && commentDetail.img.length != 0) {
            imgGridView.setVisibility(VISIBLE);
            imgGridView.setColumnCount(3);
            imgGridView.setRowSpace(10);
            List<EvaIconBean> iconBeanList = EvaIconBean.createIconInstitutionEvaItem(commentDetail.img);
            // A new adapter is built on each bind and holds only the non-empty URLs.
            EvaIconGridViewAdapter adapter = new EvaIconGridViewAdapter(mContext, iconBeanList);
            imgGridView.setOnGridItemClickListener(imgClickListener);
            imgGridView.setAdapter(adapter);
        } else {
            imgGridView.setVisibility(GONE);
        }
    }
}

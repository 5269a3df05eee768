/*
 * Item view that shows an event note as a title plus at most one image. The constructor inflates
 * the layout and binds the fields. bindData then fills them from a NoteBean and does nothing when
 * it gets null.
 */
package com.belvatia.ui.fragment.parentscircle.itemview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.model.NoteBean;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.utils.ListUtils;

public class NoteMainEventItemView extends LinearLayout implements ItemViewInterface<NoteBean> {

    Context mContext;

    @Bind(R.id.iv_event_image)
    public ImageView imgSdv;

    @Bind(R.id.tv_event_title)
    public TextView eventTitle;

    public NoteMainEventItemView(Context context) {
        super(context);
        mContext = context;
        bulidView(context);
    }

    @Override
    public void bulidView(Context context) {
        inflate(context, R.layout.view_item_note_event, this);
        // Must come after the inflate, because the bound views exist only once the layout is
        // inside this view.
        ButterKnife.bind(this, this);
    }

    @Override
    public void bindData(NoteBean noteBean) {
        if (noteBean != null) {
            eventTitle.setText(noteBean.getText());
            // With no images the image view is hidden; otherwise only the first URL is loaded.
            if (ListUtils.isEmpty(noteBean.getImages())) {
                imgSdv.setVisibility(GONE);
            } else {
                imgSdv.setVisibility(VISIBLE);
                ImageLoaderManager.getInstance().loadImage(
                        noteBean.getImages().get(0), imgSdv);
            }

        }
    }
}

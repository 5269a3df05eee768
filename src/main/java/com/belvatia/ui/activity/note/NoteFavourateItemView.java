/*
 * Shows one favourited note as a row. Every constructor inflates item_note_favourite into the view
 * and binds its fields. bindData then fills them from a NoteBean: the first image, the text, the
 * author's portrait and nickname, the praise count and the praise state. NoteFavourateItemFactory
 * creates these rows for the list adapter.
 */
package com.belvatia.ui.activity.note;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvatia.model.NoteBean;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;
import com.belvatia.view.WrapperImageView;
import com.hedgehog.ratingbar.R;

public class NoteFavourateItemView  extends LinearLayout implements ItemViewInterface{
    /**
     * R here is the imported com.hedgehog.ratingbar.R, so image, text and icon take their ids from
     * it. The remaining fields name com.belvatia.activity.R explicitly.
     */
    @Bind(R.id.image)
    public WrapperImageView image;
    @Bind(R.id.text)
    public TextView text;
    @Bind(R.id.icon)
    public WrapperImageView icon;
    @Bind(com.belvatia.activity.R.id.name)
    public TextView name;
    @Bind(com.belvatia.activity.R.id.like)
    public ImageView like;
    @Bind(com.belvatia.activity.R.id.like_text)
    public TextView like_text;


    public NoteFavourateItemView(Context context) {
        // Every constructor leads to the three-argument one, so the layout is inflated and bound
        // exactly once.
        this(context, null, 0);
    }
    public NoteFavourateItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteFavourateItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bulidView(context);
    }

    @Override
    public void bulidView(Context context) {
        View rootView = inflate(context, com.belvatia.activity.R.layout.item_note_favourite, this);
        // The binding runs after the inflation, because the children must already be attached to
        // this view to be found.
        ButterKnife.bind(this,rootView);
    }

    @Override
    public void bindData(Object object) {
        // The object must be a NoteBean, or the cast throws. Its images list needs at least one
        // entry, because only index 0 is shown.
        NoteBean data = (NoteBean) object;
        Uri uri  = Uri.parse(data.getImages().get(0));
        image.setImageURI(uri);
        text.setText(data.getText());
        icon.setImageURI(Uri.parse(data.getUser().getPortrait()));
        name.setText(data.getUser().getNickname());
        like_text.setText(String.valueOf(data.getPraised()));
        // The praise icon follows the current user's praise state, on or off.
        if (data.getIsPraised()){
            like.setImageResource(com.belvatia.activity.R.drawable.ic_praise_on);
        }else {
            like.setImageResource(com.belvatia.activity.R.drawable.ic_praise_off);
        }
    }
}

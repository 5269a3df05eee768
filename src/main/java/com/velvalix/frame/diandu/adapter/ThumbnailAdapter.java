/*
 * Renders a list of page thumbnails with names and highlights the row at selectedIndex. A tap asks
 * the OnThumbnailSelectListener whether the selection may change. Only on true is an analytics
 * event sent and the highlight moved, which redraws every row. Each image comes from the bean's
 * native URL if set, else its cached load URL, else a UrlRequest on its net URL. That request's
 * answer is stored back into the bean so later binds skip it. The bean itself is tagged on the
 * image view, so a late answer is drawn only if the holder still shows that bean.
 */
package com.velvalix.frame.diandu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.bean.ThumbnailBean;
import com.velvalix.frame.diandu.callback.ReqCallBack;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.network2.UrlRequest;
import com.velvalix.frame.diandu.utils.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import base.sdk.core.analytics.event.EventTracker;
import dev.tools.core.util.log.Logger;
import dev.tools.core.util.text.StringUtils;

import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ThumbnailBean> thumbnails;
    private OnThumbnailSelectListener listener;
    private Context context;
    /**
     * Position drawn highlighted; it starts at the first row and is never checked against the list
     * size.
     */
    private int selectedIndex = 0;

    public ThumbnailAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // A full refresh, so both the previously and newly selected rows are redrawn with their
        // colors.
        notifyDataSetChanged();
    }

    public void setOnThumbnailSelectListener(OnThumbnailSelectListener listener) {
        this.listener = listener;
    }

    public void setThumbnails(List<ThumbnailBean> thumbnails) {
        // Null or empty input is ignored and the previous list stays shown.
        if (thumbnails == null || thumbnails.size() == 0) {
            return;
        }
        this.thumbnails = thumbnails;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return thumbnails == null ? 0 : thumbnails.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        try {
            final ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            final ThumbnailBean thumbnail = thumbnails.get(position);
            // Marks which bean this holder currently shows; the request callbacks compare it by
            // reference before drawing.
            holder.numberIcon.setTag(R.id.iv_thumb_num, thumbnail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // With no listener, taps never change the selection. A false return vetoes
                    // both the tracking and the selection change. The tracked payload is the
                    // current book id and the position joined by a comma, e.g. book 42 at position
                    // 3 gives "42,3".
                    if (listener != null && listener.onThumbnailSelect(position)) {
                        // report the page selection
                        EventTracker.track("dd100011", AppConfig.currentBookId + "," + position);
                        setSelectedIndex(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Both branches set both colors because a recycled view keeps the colors of the row it
            // last showed.
            if (selectedIndex == position) {
                holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.ddsdk_theme_color));
                holder.numberText.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.numberText.setTextColor(context.getResources().getColor(R.color.text_thum_num));
            }
            // A non-empty native URL wins even when a load URL is already cached on the bean.
            if (!StringUtils.isEmpty(thumbnail.getNativeUrl())) {
                Logger.log("ThumbnailAdapter", "本地加载");
                ImageLoader.loadImage(context, holder.numberIcon, thumbnail.getNativeUrl(), R.drawable.book_default_bg, R.drawable.book_default_bg);
            } else {
                if (StringUtils.isEmpty(thumbnail.getLoadUrl())) {
                    // Reached only while the bean has no cached load URL; the net URL is resolved
                    // with the access token into one the image loader can use.
                    UrlRequest.getInstance(context).request(context, AppConfig.getAccessToken(), thumbnail.getNetUrl(), new ReqCallBack() {
                        @Override
                        public void onReqSuccess(Object url) {
                            String loadUrl = (String) url;
                            Logger.log("ThumbnailAdapter", "首次网络加载");
                            // Cached before the tag check, so the result is kept for the next bind
                            // even if this holder has moved on to another bean.
                            thumbnail.setLoadUrl(loadUrl);
                            if (holder.numberIcon.getTag(R.id.iv_thumb_num) != thumbnail) {
                                return;
                            }
                            ImageLoader.loadImage(context, holder.numberIcon, loadUrl, R.drawable.book_default_bg, R.drawable.book_default_bg);
                        }

                        @Override
                        public void onReqFailed(int statusCode, String errorMsg) {
                            if (holder.numberIcon.getTag(R.id.iv_thumb_num) != thumbnail) {
                                return;
                            }
                            // Failure mirrors success: it is ignored for a holder now showing
                            // another bean, otherwise the view gets an empty URL with the default
                            // drawables.
                            ImageLoader.loadImage(context, holder.numberIcon, "", R.drawable.book_default_bg, R.drawable.book_default_bg);
                        }
                    });
                } else {
                    Logger.log("ThumbnailAdapter", "网络缓存加载");
                    ImageLoader.loadImage(context, holder.numberIcon, thumbnail.getLoadUrl(), R.drawable.book_default_bg, R.drawable.book_default_bg);
                }
            }
            holder.numberText.setText(thumbnail.getName());
        } catch (Exception e) {
            // Catches cast or index errors from this bind; the row keeps whatever was set before
            // the failure.
            e.printStackTrace();
            Logger.log("ThumbnailAdapter", "缩略图显示错误");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_thumbnail, parent, false);
        return new ThumbnailHolder(v);
    }

    public interface OnThumbnailSelectListener {
        /**
         * Return true to accept the tapped index as the new selection.
         */
        public boolean onThumbnailSelect(int index);
    }

    private static class ThumbnailHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private TextView numberText;
        private ImageView numberIcon;

        ThumbnailHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_thumb_root);
            numberIcon = (ImageView) itemView.findViewById(R.id.iv_thumb_num);
            numberText = (TextView) itemView.findViewById(R.id.tv_thumb_num);
        }
    }
}

/*
 * Shows a list of items, each a thumbnail image with a name, in rows sized to the screen. In mode
 * 0 the thumbnail string is loaded as an image straight away. In any other mode it is first
 * handed, with the access token, to a SignedUrlRequest, and the URL that request reports back is
 * loaded. A per-bind token kept as a view tag lets late callbacks tell whether the holder has
 * since been rebound. Taps on the image go to an optional listener with the row position.
 * setKnowledges does not notify the RecyclerView itself.
 */
package com.velvalix.frame.diandu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvalix.frame.diandu.R;
import com.velvalix.frame.diandu.bean.Knowledges;
import com.velvalix.frame.diandu.config.AppConfig;
import com.velvalix.frame.diandu.network2.SignedUrlRequest;
import com.velvalix.frame.diandu.utils.ImageLoader;
import com.velvalix.frame.diandu.view.DisplayUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class KnowledgeAdapter extends RecyclerView.Adapter<KnowledgeAdapter.KnowledgeHolder> {
    private Context context;
    private List<Knowledges> knowledges;
    /**
     * 0 loads thumbnails directly; any other value routes each one through a signed-URL request
     * before loading.
     */
    private int displayMode = 0;
    private OnItemClickListener listener;
    /**
     * Screen size is read once here, so row sizing in onCreateViewHolder follows the orientation
     * at construction time.
     */
    private final int screenWidth;
    private final int screenHeight;

    public KnowledgeAdapter(Context context, int mode) {
        this.context = context;
        this.displayMode = mode;
        screenWidth = DisplayUtils.getScreenWidth(context);
        screenHeight = DisplayUtils.getScreenHeight(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final KnowledgeHolder holder, final int position) {
        try {
            String url = knowledges.get(position).getThumbnail();
            if (displayMode == 0) {
                ImageLoader.loadImage(context, holder.iconView, url, R.drawable.book_default_bg, R.drawable.book_default_bg);
            } else {
                // A fresh identity object for this bind. If the holder is rebound before the
                // request answers, the tag holds a newer token and the reference comparison in the
                // callbacks drops the stale result instead of painting another row's image.
                final Object token = new Object();
                holder.iconView.setTag(R.id.iv_video_icon, token);
                new SignedUrlRequest(context, AppConfig.getAccessToken(), url) {
                    @Override
                    public void onUrlReady(String url) {
                        if (holder.iconView.getTag(R.id.iv_video_icon) != token) {
                            return;
                        }
                        ImageLoader.loadImage(KnowledgeAdapter.this.context, holder.iconView, url, R.drawable.book_default_bg, R.drawable.book_default_bg);
                    }

                    @Override
                    public void onError(String url, String msg) {
                        if (holder.iconView.getTag(R.id.iv_video_icon) != token) {
                            return;
                        }
                        // On failure the view still gets a load call, with an empty URL and the
                        // same default drawables, so it is refreshed rather than left with a
                        // recycled row's image.
                        ImageLoader.loadImage(KnowledgeAdapter.this.context, holder.iconView, "", R.drawable.book_default_bg, R.drawable.book_default_bg);
                    }
                };
            }
            holder.titleView.setText(knowledges.get(position).getName());
            // Each bind installs a new listener that replaces the previous one; it reports the
            // position passed to this bind.
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            // Any exception here, such as a null list or an out-of-range index, is printed and the
            // row is left as far as it got.
            e.printStackTrace();
        }
    }

    public void setKnowledges(List<Knowledges> list) {
        this.knowledges = list;
    }

    @Override
    public int getItemCount() {
        return knowledges == null ? 0 : knowledges.size();
    }

    @Override
    public KnowledgeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_math_video, parent, false);
        KnowledgeHolder holder = new KnowledgeHolder(v);
        ViewGroup.LayoutParams params = holder.rootLayout.getLayoutParams();
        // Width is the shorter screen side minus 20dp, and height keeps a 1280:720 ratio. For
        // example, a 1080x1920 portrait screen at 3x density gives 1080 - 60 = 1020 wide and
        // 1020*720/1280 = 573 high, since integer division drops the .75.
        if (screenWidth < screenHeight) {
            params.width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 20.0F);
            params.height = params.width * 720 / 1280;
        } else {
            params.width = screenHeight - DisplayUtils.dpToPx(context, 20.0F);
            params.height = params.width * 720 / 1280;
        }
        holder.rootLayout.setLayoutParams(params);
        return holder;
    }

    public class KnowledgeHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        TextView titleView;
        ImageView iconView;

        public KnowledgeHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            titleView = (TextView) itemView.findViewById(R.id.tv_video_title);
            iconView = (ImageView) itemView.findViewById(R.id.iv_video_icon);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

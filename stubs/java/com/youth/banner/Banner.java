// Stand-in for Banner (com.youth.banner.Banner), which the app calls in both its 1.4 form (setImages,
// setImageLoader, OnBannerClickListener/OnBannerListener, startAutoPlay) and its 2.x form (Banner<T, A> with a
// BannerAdapter, an Indicator, a round clip); no registry here serves 1.4, and 2.x lacks the 1.4 calls, so this
// one class serves both: a ViewPager2 of the pages (the adapter's, or image views that the ImageLoader fills),
// with an indicator, auto play every delay ms and the click listeners. Setters return the raw Banner, as 1.4's
// did, so that Kotlin chains reach setAdapter through it.
package com.youth.banner;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.Indicator;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.listener.OnBannerDataListener;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class Banner<T, BA extends BannerAdapter<T, ? extends RecyclerView.ViewHolder>> extends FrameLayout {
    private final ViewPager2 pager;
    private BannerAdapter adapter;
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private Indicator indicator;
    private OnBannerClickListener onBannerClickListener;
    private OnBannerListener onBannerListener;
    private OnBannerDataListener onBannerDataListener;
    private boolean autoPlay = true;
    private int delayTime = 2000;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (count > 1) {
                int item = (pager.getCurrentItem() + 1) % count;
                pager.setCurrentItem(item, item != 0);
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null && adapter != null) {
                    indicator.onPageChanged(adapter.getItemCount(), position);
                }
            }
        });
    }

    // ---- 1.4 form

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** Clicks numbered from 1. */
    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        onBannerClickListener = listener;
        return this;
    }

    /** Clicks numbered from 0. */
    public Banner setOnBannerListener(OnBannerListener listener) {
        onBannerListener = listener;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
        if (isAutoPlay) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public void startAutoPlay() {
        removeCallbacks(next);
        if (autoPlay) {
            postDelayed(next, delayTime);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(next);
    }

    // ---- 2.x form

    public Banner setAdapter(BA adapter) {
        this.adapter = adapter;
        return this;
    }

    public Banner setIndicator(Indicator indicator) {
        if (this.indicator != null) {
            removeView(this.indicator.getIndicatorView());
        }
        this.indicator = indicator;
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(indicator.getIndicatorView(), lp);
        return this;
    }

    /** The corner radius in pixels (the app passes a whole number of pixels). */
    public Banner setBannerRound(final int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
        return this;
    }

    /** Clicks with the page's data, numbered from 0. */
    public Banner setOnBannerListener(OnBannerDataListener listener) {
        onBannerDataListener = listener;
        return this;
    }

    // ---- both

    /** Shows the pages (the adapter's, else the images through the ImageLoader) and starts auto play. */
    public Banner start() {
        if (adapter == null || !images.isEmpty() && imageLoader != null) {
            adapter = new ImagesAdapter(images, imageLoader);
        }
        adapter.setOnBannerListener(new OnBannerDataListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                if (onBannerClickListener != null) {
                    onBannerClickListener.OnBannerClick(position + 1);
                }
                if (onBannerListener != null) {
                    onBannerListener.OnBannerClick(position);
                }
                if (onBannerDataListener != null) {
                    onBannerDataListener.OnBannerClick(data, position);
                }
            }
        });
        pager.setAdapter(adapter);
        if (indicator != null) {
            indicator.onPageChanged(adapter.getItemCount(), 0);
        }
        startAutoPlay();
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoPlay();
    }

    /** The pages of the 1.4 form: one image view each, made and filled by the ImageLoader. */
    private static class ImagesAdapter extends BannerAdapter<Object, RecyclerView.ViewHolder> {
        private final ImageLoader loader;

        ImagesAdapter(List<Object> images, ImageLoader loader) {
            super(images);
            this.loader = loader;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            ImageView view = loader != null ? loader.createImageView(parent.getContext()) : new ImageView(parent.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindView(RecyclerView.ViewHolder holder, Object data, int position, int size) {
            if (loader != null) {
                loader.displayImage(holder.itemView.getContext(), data, (ImageView) holder.itemView);
            }
        }
    }
}

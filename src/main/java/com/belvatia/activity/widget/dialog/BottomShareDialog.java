/*
 * Shows a bottom sheet with two share targets and a cancel button, then shares content through the
 * social share library's ShareAction. The Builder collects the content fields and copies them onto
 * a new dialog. A tap on either target dismisses the dialog, picks the platform, and shares the
 * first content kind that is set, in this order: link, local image path, bitmap, existing file,
 * image resource. An internal listener shows a toast for errors and passes every share event on to
 * the optional caller listener. The ShareCallback runs after every non-cancel tap, whether or not
 * anything was shared.
 */
package com.belvatia.activity.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.belvatia.activity.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class BottomShareDialog extends BottomBaseDialog implements View.OnClickListener {
    private LinearLayout mWechat;
    private LinearLayout mWxCircle;
    private TextView cancel;
    private static final int TOAST = 111;
    private ToastHandler mHandler;

    private Activity activity;
    private String title;
    private String description;
    private String link;
    private String localImagePath;
    /**
     * -1 means no image resource was given; the sharing code tests for this value in the link and
     * resource branches.
     */
    private int imageResource = -1;
    private Bitmap bitmap;
    private UMImage.CompressStyle compressStyle;
    private File file;
    private ShareCallback callback;
    private UMShareListener listener;

    private static class ToastHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TOAST:
                    break;
            }
        }
    }

    public BottomShareDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        // The layout must contain the ids ll_wechat, ll_wxcircle and tv_cancel; each is found here
        // and routed to onClick.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_share, null);
        mWechat = (LinearLayout) view.findViewById(R.id.ll_wechat);
        mWxCircle = (LinearLayout) view.findViewById(R.id.ll_wxcircle);
        cancel = (TextView) view.findViewById(R.id.tv_cancel);
        mWechat.setOnClickListener(this);
        mWxCircle.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        mHandler = new ToastHandler();
    }

    /**
     * The activity provides the context for every UMImage and ShareAction built in onClick, so it
     * must be set before a target is tapped.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCompressStyle(UMImage.CompressStyle compressStyle) {
        this.compressStyle = compressStyle;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void setListener(UMShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Starts as WEIXIN, so a click from any view not listed below shares to WEIXIN without
        // dismissing the dialog.
        SHARE_MEDIA share_media = SHARE_MEDIA.WEIXIN;
        switch (v.getId()) {
            case R.id.ll_wechat:
                share_media = SHARE_MEDIA.WEIXIN;
                dismiss();
                break;
            case R.id.ll_wxcircle:
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                // Cancel returns early, so nothing is shared and the ShareCallback does not run.
                return;
        }
        // Wraps the caller listener so that every share event is passed on only when a listener
        // was set, while errors also get a toast.
        UMShareListener listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                if (BottomShareDialog.this.listener != null) {
                    BottomShareDialog.this.listener.onStart(share_media);
                }
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if (BottomShareDialog.this.listener != null) {
                    BottomShareDialog.this.listener.onResult(share_media);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // The message falls back to throwable.toString() when getMessage() is null.
                // observeOn(mainThread) makes the toast run on the UI thread whatever thread
                // reports the error, and the empty error consumer drops any failure of the toast
                // itself.
                Observable.just(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
                // The caller listener is told about the error after the toast has been scheduled,
                // not after it has been shown.
                if (BottomShareDialog.this.listener != null) {
                    BottomShareDialog.this.listener.onError(share_media, throwable);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (BottomShareDialog.this.listener != null) {
                    BottomShareDialog.this.listener.onCancel(share_media);
                }
            }
        };
        // The first non-empty field wins: a link shares a web page even if images are also set,
        // and an image resource is used alone only when nothing before it is set.
        if (!TextUtils.isEmpty(link)) {
                //分享类型为网页
                UMWeb umWeb = new UMWeb(link);
                umWeb.setTitle(title);
                umWeb.setDescription(description);
                // Writes the default logo into the field itself, so it stays set for later clicks
                // on this dialog.
                if (imageResource == -1) {
                    imageResource = R.mipmap.ic_share_logo;
                }
                UMImage thumb = new UMImage(activity, imageResource);
                umWeb.setThumb(thumb);
                new ShareAction(activity).setPlatform(share_media).withMedia(umWeb).setCallback(listener).share();
        } else if (!TextUtils.isEmpty(localImagePath)) {
                //分享图片
                UMImage umWeb = new UMImage(activity, new File(localImagePath));
                UMImage thumb = new UMImage(activity, new File(localImagePath));
                umWeb.setThumb(thumb);
                new ShareAction(activity).setPlatform(share_media).withMedia(umWeb).setCallback(listener).share();
        } else if (bitmap != null) {
                //分享图片
                UMImage umWeb = new UMImage(activity, bitmap);
                UMImage thumb = new UMImage(activity, bitmap);
                umWeb.setThumb(thumb);
                // The compression style is applied only to bitmap shares; the other branches
                // ignore it.
                if (compressStyle != null) {
                    umWeb.compressStyle = compressStyle;
                }
                new ShareAction(activity).setPlatform(share_media).withMedia(umWeb).setCallback(listener).share();
        } else if (file != null && file.exists()) {
                //分享图片
                UMImage umWeb = new UMImage(activity, file);
                UMImage thumb = new UMImage(activity, file);
                umWeb.setThumb(thumb);
                new ShareAction(activity).setPlatform(share_media).withMedia(umWeb).setCallback(listener).share();
        } else if (imageResource != -1) {
                //分享图片资源
                new ShareAction(activity).setPlatform(share_media).withMedia(new UMImage(activity, imageResource)).setCallback(listener).share();
        }
        // This runs right after share() is called, before the library reports any result, so it
        // does not mean the share succeeded.
        if(callback != null){
            callback.shared();
        }
    }

    public interface ShareCallback{
        void shared();
    }

    /**
     * Holds the same fields as the dialog, with imageResource also starting at -1, so the dialog's
     * no-resource value passes through build unchanged.
     */
    public static class Builder {
        private String title;
        private String description;
        private String link;
        private String localImagePath;
        private int imageResource = -1;
        private Bitmap bitmap;
        private UMImage.CompressStyle compressStyle;
        private File file;
        private ShareCallback callback;
        private UMShareListener listener;

        private Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Builder setLocalImagePath(String localImagePath) {
            this.localImagePath = localImagePath;
            return this;
        }

        public Builder setImageResource(int imageResource) {
            this.imageResource = imageResource;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setCompressStyle(UMImage.CompressStyle compressStyle) {
            this.compressStyle = compressStyle;
            return this;
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        public Builder setCallback(ShareCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setListener(UMShareListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomShareDialog build() {
            // The activity serves both as the dialog's context and as the share context, and every
            // field is copied across even when it is null.
            BottomShareDialog dialog = new BottomShareDialog(activity);
            dialog.setActivity(activity);
            dialog.setTitle(title);
            dialog.setDescription(description);
            dialog.setLink(link);
            dialog.setLocalImagePath(localImagePath);
            dialog.setImageResource(imageResource);
            dialog.setBitmap(bitmap);
            dialog.setCompressStyle(compressStyle);
            dialog.setFile(file);
            dialog.setCallback(callback);
            dialog.setListener(listener);
            return dialog;
        }

    }
}

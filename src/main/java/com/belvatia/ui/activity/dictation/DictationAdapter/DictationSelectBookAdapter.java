/*
 * Lists dictation textbooks and marks each one as downloaded, needing an update, or needing
 * download. Rows come from the online list; each row is matched against the local list by book id
 * and compared by version in checkBookStatus. Tapping a row plays a sound, saves the chosen
 * edition, grade and term to preferences, and finishes the hosting activity, so the Context passed
 * in must be an Activity.
 */
package com.belvatia.ui.activity.dictation.DictationAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.activity.R;
import com.belvatia.http.ImageLoaderManager;
import com.belvatia.model.litepal.DictationBookLitepal;
import com.belvatia.utils.PreferencesUtils;
import com.belvatia.utils.SoundPoolUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 句句助手--选择书籍界面的adapter
 */
public class DictationSelectBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Status codes that checkBookStatus returns and onBindViewHolder switches on.
     */
    public static final int NeedDownload = 1;
    public static final int Downloaded = 2;
    public static final int NeedUpdate = 3;
    Context mContext;
    LayoutInflater mInflater;
    List<DictationBookLitepal> mOnlineBookList;
    List<DictationBookLitepal> mLocalBookList;
    SoundPoolUtils soundPoolUtils;

    /**
     * 第二个 constructor 用同一份书单同时作为在线书单和本地书单
     * @param context
     * @param onlineBookList
     * @param localBookList
     */
    public DictationSelectBookAdapter(Context context, List<DictationBookLitepal> onlineBookList, List<DictationBookLitepal> localBookList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mOnlineBookList = onlineBookList;
        mLocalBookList = localBookList;
        soundPoolUtils = SoundPoolUtils.newInstance(mContext);
        // Only the selection sound is loaded, and it is the one the row click plays.
        soundPoolUtils.init(new SoundPoolUtils.Sound[]{SoundPoolUtils.Sound.SELECT});
    }

    /**
     * With one list serving as both online and local list, each book matches itself by id at an
     * equal version and shows as downloaded. The exception is when an earlier entry shares its id
     * but has a different version.
     */
    public DictationSelectBookAdapter(Context context, List<DictationBookLitepal> localBookList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mOnlineBookList = localBookList;
        mLocalBookList = localBookList;
        soundPoolUtils = SoundPoolUtils.newInstance(mContext);
        soundPoolUtils.init(new SoundPoolUtils.Sound[]{SoundPoolUtils.Sound.SELECT});
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.select_book_info, parent, false);
        return new BookHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DictationBookLitepal bookMsg = mOnlineBookList.get(position);
        BookHolder bookHolder = (BookHolder) holder;
        // With no cover URL the drawable is cleared, so a recycled row does not keep another
        // book's cover.
        if(bookMsg.getCover_url() != null) {
            ImageLoaderManager.getInstance().loadImage(bookMsg.getCover_url(),bookHolder.mBookBg);
        } else {
            bookHolder.mBookBg.setImageDrawable(null);
        }
        // The holder keeps the bound book so that its click listener, which is created once in the
        // constructor, reads the book currently shown.
        bookHolder.setBookMsg(bookMsg);
        bookHolder.mBookBg.setBackgroundColor(Color.parseColor("#000000"));
        bookHolder.mBookEdition.setText(bookMsg.getNew_version());
        bookHolder.mBookGrade.setText(bookMsg.getNew_grade());
        // 根据本地书籍的判定情况，显示下载状态，如已下载/需下载/需更新
        int bookStatus = NeedDownload;
        // An empty local list skips the scan and leaves every row at NeedDownload, which hides the
        // status label.
        if (!mLocalBookList.isEmpty()) {
            bookStatus = checkBookStatus(bookMsg);
        }
        // The default branch hides the label for any value other than the three codes.
        switch (bookStatus) {
            case NeedDownload:
                bookHolder.mBookStatus.setVisibility(View.INVISIBLE);
                break;
            case Downloaded:
                bookHolder.mBookStatus.setVisibility(View.VISIBLE);
                bookHolder.mBookStatus.setText(" 已下载 ");
                bookHolder.mBookStatus.setBackgroundColor(Color.parseColor("#00aa00"));
                break;
            case NeedUpdate:
                bookHolder.mBookStatus.setVisibility(View.VISIBLE);
                bookHolder.mBookStatus.setText(" 需更新 ");
                bookHolder.mBookStatus.setBackgroundColor(Color.parseColor("#aaaa00"));
                break;
            default:
                bookHolder.mBookStatus.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mOnlineBookList.size();
    }

    /**
     * Only the first local book with the same id decides the result. A newer remote version gives
     * NeedUpdate (remote 3, local 2), and an equal version gives Downloaded. An older remote
     * version leaves the loop and falls through to NeedDownload, as does finding no match at all.
     */
    private int checkBookStatus(DictationBookLitepal bookToCheck) {
        for (DictationBookLitepal bookLocal : mLocalBookList) {
            if (bookToCheck.getBookid() == bookLocal.getBookid()) { // 如果书的id一致
                // 网站版本比本地大，证明需重新下载
                if (bookToCheck.getVersion() > bookLocal.getVersion()) {
                    return NeedUpdate;
                } else if (bookToCheck.getVersion() == bookLocal.getVersion()) {
                    return Downloaded;
                } else {
                    break;
                }
            } else {
                continue;   // 继续在本地books中查找
            }
        }
        return NeedDownload;
    }


    private class BookHolder extends RecyclerView.ViewHolder {
        public DictationBookLitepal mBookMsg;
        public ImageView mBookBg;
        public TextView mBookEdition;
        public TextView mBookGrade;
        public TextView mBookStatus;

        public BookHolder(View itemView) {
            super(itemView);
            mBookBg = (ImageView) itemView.findViewById(R.id.iv_dictation_book_bg);
            mBookEdition = (TextView) itemView.findViewById(R.id.tv_dictation_book_edition);
            mBookGrade = (TextView) itemView.findViewById(R.id.tv_dictation_book_grade);
            mBookStatus = (TextView) itemView.findViewById(R.id.tv_book_download_status);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    soundPoolUtils.play(SoundPoolUtils.Sound.SELECT);
                    MobclickAgent.onEvent(mContext, "H_E_DictionClickBook");
                    // The edition is copied from another preference key, with a fixed default when
                    // that key is unset.
                    PreferencesUtils.putString(mContext, "教材版本", PreferencesUtils.getString(mContext, "切换教材版本", "人教版"));
                    // new_grade must have at least five characters. substring(0, 3) keeps indexes
                    // 0 to 2 and substring(3, 5) keeps indexes 3 and 4; a shorter string throws
                    // StringIndexOutOfBoundsException.
                    PreferencesUtils.putString(mContext, "教材年级", mBookMsg.getNew_grade().substring(0, 3));   // 2位 年级＋1位上下册
                    PreferencesUtils.putString(mContext, "学期",  mBookMsg.getNew_grade().substring(3, 5)); // 2位 学期
                    // The cast requires the adapter's Context to be an Activity; any other Context
                    // throws ClassCastException here.
                    Activity activity = (Activity) mContext;
                    activity.finish();
                }
            });
        }
        public void setBookMsg(DictationBookLitepal bookMsg) {
            mBookMsg = bookMsg;
        }
    }
}

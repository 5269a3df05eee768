/*
 * Feeds a RecyclerView the dictation home list: a summary header at position 0, followed by unit
 * and lesson rows from a list of items. getItemViewType picks the row kind from the position and
 * the item's class, onCreateViewHolder inflates the matching layout and wires its clicks, and
 * onBindViewHolder fills it with the item fetched through getItem, which subtracts one for the
 * header. Header counts and download state live in fields set by setHeaderData and
 * setDownloadStatus, and they are read only when the header is bound. Taps are passed on through
 * the two listener interfaces.
 */
package com.belvatia.ui.activity.dictation.DictationAdapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvatia.activity.R;
import com.belvatia.ui.activity.dictation.DictationMainActivity;
import com.belvatia.utils.ListUtils;
import com.belvatia.view.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class DictationMainAdapter extends RecyclerView.Adapter {

    public static final int ITEM_UNIT = 0x00;
    public static final int ITEM_LESSON = 0x01;
    public static final int ITEM_HEADER = 0x02;

    Context mContext;
    /**
     * When non-null, this is the caller's own list, held by reference, so addItems and deleteAll
     * change it as well.
     */
    List<DictationMainActivity.DictationMainItemInterface> mItemList;
    OnItemClickListener mOnItemClickListener;
    OnHeaderClickListener mOnHeaderClickListener;
    DownloadStatus mDownloadStatus;

    int mMaster, mTotal, mWrong;

    public DictationMainAdapter(Context context, List<DictationMainActivity.DictationMainItemInterface> mItemList, OnItemClickListener mOnItemClickListener) {
        this.mContext = context;
        this.mItemList = mItemList;
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Ignores null or empty input; otherwise appends, creating the list on first use, and redraws
     * every row.
     */
    public void addItems(List<DictationMainActivity.DictationMainItemInterface> mItemList) {
        if (!ListUtils.isEmpty(mItemList)) {
            if (this.mItemList == null) {
                this.mItemList = new ArrayList<>();
            }
            this.mItemList.addAll(mItemList);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears in place; no change notification is sent here.
     */
    public void deleteAll() {
        if (!ListUtils.isEmpty(mItemList)) {
            mItemList.clear();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the three codes.
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_UNIT) {
            holder = new UnitViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dictation_unit, parent, false));
        } else if (viewType == ITEM_LESSON) {
            holder = new LessonViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dictation_lesson, parent, false));
            ((LessonViewHolder) holder).ivBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick((View) v.getParent(), (int) v.getTag());
                    }
                }
            });
        } else if (viewType == ITEM_HEADER) {
            holder = new HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dictation_main_header, parent, false));
            ((HeaderViewHolder) holder).flTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header listener is read at click time, so setOnDownloadClickListener can
                    // be called after the header holder exists.
                    if (mOnHeaderClickListener != null) {
                        mOnHeaderClickListener.onDownloadClick();
                    }
                }
            });
            ((HeaderViewHolder) holder).ivWrong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnHeaderClickListener != null) {
                        mOnHeaderClickListener.onWrongClick();
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UnitViewHolder) {
            DictationMainActivity.DictationUnitBean unit = (DictationMainActivity.DictationUnitBean) getItem(position);
            ((UnitViewHolder) holder).tvUnitName.setText(unit.unitName);
        } else if (holder instanceof LessonViewHolder) {
            DictationMainActivity.DictationLessonBean lesson = (DictationMainActivity.DictationLessonBean) getItem(position);
            LessonViewHolder lessonViewHolder = (LessonViewHolder) holder;
            lessonViewHolder.tvLessonName.setText(lesson.lesson.getText_name());
            int master = lesson.lesson.getRight_count();
            int total = lesson.lesson.getWord_num();
            String result;
            // Example: 3 right of 10 words shows "3/10"; 10 of 10 shows one fixed label, and a
            // right count above the word count shows the other.
            if (master < total) {
                result = master + "/" + total;
            } else if (master == total) {
                result = "已掌握";
            } else {
                result = "未知";
            }
            lessonViewHolder.tvMasterWord.setText(result);
            lessonViewHolder.ivBg.setTag(position);
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Html.fromHtml enlarges only the mastered count by nesting three big tags; the total
            // follows at normal size.
            headerViewHolder.tvMaster.setText(Html.fromHtml("已掌握<big><big><big>" + mMaster + "</big></big></big>/" + mTotal + "字"));
            // The badge text is the wrong count; the badge sits on the wrong-words icon.
            headerViewHolder.bvWrong.setText(String.valueOf(mWrong));
            // UN_DOWNLOAD shows the download area and its tip, DOWNLOADING keeps the area but
            // hides the tip, and DOWNLOAD hides the area; with a null status the recycled view
            // keeps whatever visibility it had.
            if (mDownloadStatus == DownloadStatus.UN_DOWNLOAD) {
                headerViewHolder.flDownload.setVisibility(View.VISIBLE);
                headerViewHolder.flTip.setVisibility(View.VISIBLE);
            } else if (mDownloadStatus == DownloadStatus.DOWNLOAD) {
                headerViewHolder.flDownload.setVisibility(View.GONE);
            } else if (mDownloadStatus == DownloadStatus.DOWNLOADING) {
                headerViewHolder.flDownload.setVisibility(View.VISIBLE);
                headerViewHolder.flTip.setVisibility(View.GONE);
            }
        }
    }

    public DictationMainActivity.DictationMainItemInterface getItem(int position) {
        // Position 0 is the header, so adapter position p maps to list index p - 1; for example,
        // position 3 reads mItemList.get(2). Passing 0 would ask for index -1.
        return mItemList.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows nothing, not even the header; otherwise one extra slot is
        // added for it, so 4 items give a count of 5.
        return ListUtils.isEmpty(mItemList) ? 0 : mItemList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (position == 0) {
            type = ITEM_HEADER;
        } else {
            DictationMainActivity.DictationMainItemInterface item = getItem(position);
            // An item that is neither a unit nor a lesson bean falls back to the lesson type.
            type = ITEM_LESSON;
            if (item instanceof DictationMainActivity.DictationUnitBean) {
                type = ITEM_UNIT;
            } else if (item instanceof DictationMainActivity.DictationLessonBean) {
                type = ITEM_LESSON;
            }
        }
        return type;
    }

    /**
     * Stores the values without notifying, so they appear the next time position 0 is bound;
     * setDownloadStatus behaves the same way.
     */
    public void setHeaderData(int master, int total, int wrong) {
        mMaster = master;
        mTotal = total;
        mWrong = wrong;
    }

    public void setDownloadStatus(DownloadStatus downloadStatus) {
        mDownloadStatus = downloadStatus;
    }

    /**
     * One listener receives both the tip tap and the wrong-icon tap.
     */
    public void setOnDownloadClickListener(OnHeaderClickListener mOnHeaderClickListener){
        this.mOnHeaderClickListener = mOnHeaderClickListener;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.fl_download)
        public FrameLayout flDownload;
        @Bind(R.id.pb_download)
        public ProgressBar pbDownload;
        @Bind(R.id.fl_download_tip)
        public FrameLayout flTip;
        @Bind(R.id.tv_master)
        TextView tvMaster;
        @Bind(R.id.iv_wrong)
        ImageView ivWrong;

        BadgeView bvWrong;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Needs ivWrong, so it must come after ButterKnife.bind fills the fields; the badge is
            // sized and shown once here, and only its text changes on bind.
            bvWrong = new BadgeView(itemView.getContext(), ivWrong);
            bvWrong.setTextSize(10);
            bvWrong.show();
        }

        /**
         * Restores the look shown before any download: the area and the tip are visible and the
         * progress is back at zero.
         */
        public void reset() {
            flDownload.setVisibility(View.VISIBLE);
            pbDownload.setProgress(0);
            flTip.setVisibility(View.VISIBLE);
        }
    }

    public static class UnitViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_lesson_name)
        TextView tvUnitName;

        public UnitViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class LessonViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_lesson_name)
        TextView tvLessonName;
        @Bind(R.id.tv_master_word)
        TextView tvMasterWord;
        @Bind(R.id.iv_bg)
        ImageView ivBg;

        public LessonViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public enum DownloadStatus {
        UN_DOWNLOAD, DOWNLOAD, DOWNLOADING
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnHeaderClickListener{
        void onDownloadClick();
        void onWrongClick();
    }
}

/*
 * Maps a row view type to a new item view for the study video main list: 0 gives a video section,
 * 1 an album section, 3 a single video tile and 4 a single album tile. getInstence creates one
 * shared instance on first use and returns it on every later call, while createView builds a fresh
 * view on each call.
 */
package com.belvatia.ui.activity.studyvideo.itemview;

import android.content.Context;

import com.belvatia.ui.commonadapter.ItemViewFactoryInterface;
import com.belvatia.ui.commonadapter.iteminterface.ItemViewInterface;

public class StudyVideoMainItemFactory implements ItemViewFactoryInterface {

    private static StudyVideoMainItemFactory studyVideoMainItemFactory;
    private StudyVideoMainItemFactory(){}

    public static StudyVideoMainItemFactory getInstence(){
        if(null == studyVideoMainItemFactory){
            studyVideoMainItemFactory = new StudyVideoMainItemFactory();
        }
        return studyVideoMainItemFactory;
    }

    public static final int TYPE_STUDY_VIDEO = 0;
    public static final int TYPE_STUDY_ALBUM = 1;
    /**
     * The section views' 'more' links also send 3 and 4 as the itemType extra.
     */
    public static final int TYPE_STUDY_VIDEO_MORE = 3;
    public static final int TYPE_STUDY_ALBUM_MORE = 4;

    @Override
    public ItemViewInterface createView(Context content, int viewType) {
        ItemViewInterface view = null;
        switch (viewType){
            case TYPE_STUDY_VIDEO:
                view = new StudyVideoMainItemView(content);
                break;
            case TYPE_STUDY_ALBUM:
                view = new StudyVideoMainAblumItemView(content);
                break;
            case TYPE_STUDY_ALBUM_MORE:
                view = new StudyVideoMoreAblumItemView(content);
                break;
            case TYPE_STUDY_VIDEO_MORE:
                view = new StudyVideoMoreItemView(content);
                break;
        }
        return view;
    }

}

/*
 * Builds preconfigured dialogs for the app, such as two-button confirm dialogs, list and
 * bottom-sheet pickers, dictation results, speech evaluation and app-styled lists. Most public
 * methods construct a dialog view class, chain setters to fill in text, images and colors,
 * optionally attach an entrance animation, and return the dialog without showing it.
 * createBottomDialog is the one exception: it shows its sheet itself. The two-button builders
 * share the private helpers createCommonDialog and createBaseDialog, so each exit/normal pair
 * differs only in its animation. Button callbacks use the nested listener interfaces, which hand
 * back the dialog so the caller can dismiss it.
 */
package com.belvatia.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.flyco.animation.Attention.Swing;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.belvatia.activity.R;
import com.belvatia.model.TextBookBean;
import com.belvatia.view.dialog.AppDialog;
import com.belvatia.view.dialog.AppListDialog;
import com.belvatia.view.dialog.CommonDialog;
import com.belvatia.view.dialog.CommonListDialog;
import com.belvatia.view.dialog.DialogItemBean;
import com.belvatia.view.dialog.DictationDialog;
import com.belvatia.view.dialog.SpeechEvaluationDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于生成各种风格的dialog
 */
public class DialogFactory {

    /**
     * Sentinel for imageId meaning "no picture": createCommonDialog compares against it to hide
     * the image area, so passing -1 yields a text-only dialog while any other id is shown as an
     * image resource.
     */
    public static final int NO_IMAGE = -1;

    /**
     * 退出dialog（Swing动画）
     * @param context
     * @param leftBtnText
     * @param rightBtnText
     * @param onLeftBtnClick
     * @param onRightBtnClick
     */
    @Deprecated
    public static Dialog createExitDialog(Context context,
                                          int imageId,
                                          String content,
                                          String leftBtnText,
                                          String rightBtnText,
                                          boolean isShowAnim,
                                          OnBtnClickListener onLeftBtnClick,
                                          OnBtnClickListener onRightBtnClick){
        // Shares all construction with createNormalDialog; only the Swing entrance animation
        // chosen below differs.
        final CommonDialog dialog=createCommonDialog(context, imageId, content, leftBtnText,
                                    rightBtnText, onLeftBtnClick, onRightBtnClick);
        // When isShowAnim is false no animation is set, so the dialog appears with whatever
        // default the dialog class applies.
        if(isShowAnim){
            dialog.showAnim(new Swing());
        }
        return dialog;
    }

    @Deprecated
    public static Dialog createNormalDialog(Context context,
                                            int imageId,
                                            String content,
                                            String leftBtnText,
                                            String rightBtnText,
                                            boolean isShowAnim,
                                            OnBtnClickListener onLeftBtnClick,
                                            OnBtnClickListener onRightBtnClick){
        // Same build as createExitDialog, but with a bounce-from-top entrance instead of Swing.
        final CommonDialog dialog=createCommonDialog(context,imageId,content,leftBtnText,rightBtnText,onLeftBtnClick,onRightBtnClick);
        if(isShowAnim){
            dialog.showAnim(new BounceTopEnter());
        }
        return dialog;
    }

    @Deprecated
    private static CommonDialog createCommonDialog(
            Context context,
            int imageId,
            String content,
            String leftBtnText,
            String rightBtnText,
            final OnBtnClickListener onLeftBtnClick,
            final OnBtnClickListener onRightBtnClick){
        // Example: imageId -1 gives isHasImage false, and the image is hidden even though
        // imageRes(-1) is still passed below.
        boolean isHasImage=imageId!=NO_IMAGE;
        final CommonDialog dialog=new CommonDialog(context);
        // The library's click callbacks carry no arguments, so each is wrapped to forward the
        // dialog itself to the caller's listener; a null listener makes that button do nothing
        // here.
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        if(onLeftBtnClick!=null){
                            onLeftBtnClick.onBtnClick(dialog);
                        }
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        if(onRightBtnClick!=null){
                            onRightBtnClick.onBtnClick(dialog);
                        }
                    }
                });
        Resources resources=context.getResources();
        // Styling is fixed: no title, white background, centered default-colored text, left button
        // red and right button green, both with white text. The pressed colors equal the normal
        // ones, so pressing gives no color change, and the width factor is 0.85.
        dialog.isTitleShow(false)
                .bgColor(resources.getColor(R.color.white))
                .cornerRadius(5)
                .imageRes(imageId)
                .isImageShow(isHasImage)
                .content(content)
                .contentGravity(Gravity.CENTER)
                .contentTextColor(resources.getColor(R.color.text_default))
                .btnText(leftBtnText,rightBtnText)
                .btnTextColor(resources.getColor(R.color.white),resources.getColor(R.color.white))
                .btnBgColor(resources.getColor(R.color.common_red),
                        resources.getColor(R.color.common_green))
                .btnBgPressColor(resources.getColor(R.color.common_red),
                        resources.getColor(R.color.common_green))
                .widthScale(0.85f);
        return dialog;
    }

    /**
     * 创建列表型dialog
     * @param context
     * @param title
     * @param items
     * @param selectedItem
     * @param onOperItemClickL
     * @return
     */
    @Deprecated
    public static Dialog createListDialog(Context context,
                                          String title,
                                          String[] items,
                                          String selectedItem,
                                          OnOperItemClickL onOperItemClickL){
        // selectedItem is handed to the list dialog so it can mark the current choice; the item
        // callback is passed straight through, unwrapped.
        final CommonListDialog dialog=new CommonListDialog(context, items, selectedItem);
        dialog.title(title)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit());
        dialog.setOnOperItemClickL(onOperItemClickL);
        return dialog;
    }

    /**
     * 创建列表型dialog
     * @param context
     * @param title
     * @param items
     * @param selectedItem
     * @param onOperItemClickL
     * @return
     */
    @Deprecated
    public static Dialog createListDialog(Context context,
                                          String title,
                                          ArrayList<DialogItemBean> items,
                                          String selectedItem,
                                          OnOperItemClickL onOperItemClickL){
        // Same as the String[] overload, but each item is a DialogItemBean.
        final CommonListDialog dialog=new CommonListDialog(context, items, selectedItem);
        dialog.title(title)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit());
        dialog.setOnOperItemClickL(onOperItemClickL);
        return dialog;
    }

    /**
     * 创建列表型dialog
     * @param context
     * @param title
     * @param adapter
     * @return
     */
    @Deprecated
    public static Dialog createListDialog(Context context,
                                          String title,
                                          BaseAdapter adapter){
        // With a caller-supplied adapter, no item click listener and no dismiss animation are set,
        // so clicks must be handled through the adapter's own views.
        final CommonListDialog dialog=new CommonListDialog(context, adapter);
        dialog.title(title)
                .showAnim(new BounceTopEnter());
        return dialog;
    }

    /**
     * Callback for bottom action sheets; position is the index into the strings array that was
     * passed in.
     */
    public interface OnBottomDialogItemClickListener {
        void onItemClick(Dialog dialog, int position);
    }

    /**
     * Unlike the other builders, this one shows the sheet before returning, so callers must not
     * rely on configuring it before it appears.
     */
    public static Dialog createBottomDialog(Context context, String[] strings, final OnBottomDialogItemClickListener onItemClick) {
        // The third constructor argument is null, and the title is hidden right after, so the
        // sheet shows only the given strings.
        final ActionSheetDialog dialog = new ActionSheetDialog(context, strings, null);
        dialog.isTitleShow(false).show();
        // The listener is attached after show(); the wrapper forwards the clicked index together
        // with the sheet, and does nothing if onItemClick is null.
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClick != null) {
                    onItemClick.onItemClick(dialog, position);
                }
            }
        });
        return dialog;
    }

    /**
     * 创建听写dialog
     * @param context
     * @param myAnswer
     * @param imgPath
     * @param isRight
     * @return
     */
    public static Dialog createDictationDialog(Context context, String myAnswer, String imgPath, boolean isRight) {
        // Fills in the written answer, an image loaded from a path, and the right/wrong flag
        // through chained setters.
        DictationDialog dialog = new DictationDialog(context);
        dialog.setWord(myAnswer)
                .setImgPath(imgPath)
                .setRight(isRight);
        return dialog;
    }
    /**
     * 创建听写dialog
     * @param context
     * @param myAnswer
     * @param bitmap
     * @param isRight
     * @return
     */
    public static Dialog createDictationDialog(Context context, String myAnswer, Bitmap bitmap, boolean isRight) {
        // Same as the path overload, except the image comes from an in-memory Bitmap.
        DictationDialog dialog = new DictationDialog(context);
        dialog.setWord(myAnswer)
                .setBitmap(bitmap)
                .setRight(isRight);
        return dialog;
    }

    /**
     * Paired with createAppExitDialog: both delegate to createBaseDialog and differ only in the
     * entrance animation (bounce from top here).
     */
    public static Dialog createAppDialog(Context context, String paragraph, String leftBtnText, String rightBtnText, boolean isShowAnim, OnBtnClickListener onLeftBtnAction, OnBtnClickListener onRightBtnAction) {
        final AppDialog dialog = createBaseDialog(context, paragraph, leftBtnText, rightBtnText, onLeftBtnAction, onRightBtnAction);
        if (isShowAnim) {
            dialog.showAnim(new BounceTopEnter());
        }
        return dialog;
    }

    /**
     * Uses the Swing animation; with isShowAnim false it builds exactly the same dialog as
     * createAppDialog.
     */
    public static Dialog createAppExitDialog(Context context, String paragraph, String leftBtnText, String rightBtnText, boolean isShowAnim, OnBtnClickListener onLeftBtnAction, OnBtnClickListener onRightBtnAction) {
        final AppDialog dialog = createBaseDialog(context, paragraph, leftBtnText, rightBtnText, onLeftBtnAction, onRightBtnAction);
        if (isShowAnim) {
            dialog.showAnim(new Swing());
        }
        return dialog;
    }

    /**
     * Unlike createCommonDialog, the caller's listeners go directly to AppDialog without a
     * wrapper, so AppDialog decides how they are invoked and how null is handled.
     */
    private static AppDialog createBaseDialog(Context context, String paragraph, String leftBtnText, String rightBtnText, final OnBtnClickListener onLeftBtnAction, final OnBtnClickListener onRightBtnAction) {
        AppDialog appDialog = new AppDialog(context);
        appDialog.setTip(paragraph)
                .setBtnText(leftBtnText, rightBtnText)
                .setOnBtnClickListener(onLeftBtnAction, onRightBtnAction);
        return appDialog;
    }

    /**
     * The zoom-in animation is set before setAudio, so the audio details (book id, track, uri,
     * duration) are supplied last, before the caller shows the dialog.
     */
    public static Dialog CreateSpeechEvaluationDialog(Context context, int bookId, TextBookBean.Track track, String uri, int duration) {
        SpeechEvaluationDialog speechEvaluationDialog = new SpeechEvaluationDialog(context);
        speechEvaluationDialog.showAnim(new ZoomInEnter());
        speechEvaluationDialog.setAudio(bookId, track, uri, duration);
        return speechEvaluationDialog;
    }

    /**
     * Returns the concrete AppListDialog rather than Dialog, so callers keep access to its own
     * methods; defaultString is passed to setData together with the choices.
     */
    public static AppListDialog CreateAppListDialog(Context context, String title, List<String> choices, String defaultString, OnListItemClickListener onListItemClickListener){
        AppListDialog appListDialog = new AppListDialog(context);
        appListDialog.setData(title, choices, defaultString).setOnListItemClickListener(onListItemClickListener);
        return appListDialog;
    }

    /**
     * 弹出框按钮点击回调
     */
    public interface OnBtnClickListener {
        /**
         * Receives the dialog whose button was pressed, so the handler can dismiss it.
         */
        void onBtnClick(Dialog dialog);
    }

    /**
     * 列表弹出框列表项点击回调
     */
    public interface OnListItemClickListener{
        /**
         * position is the index of the clicked entry within the dialog's list.
         */
        void onListItemClick(Dialog dialog, int position);
    }
}

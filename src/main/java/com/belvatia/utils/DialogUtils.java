/*
 * Static helpers that build standard Android and app-specific dialogs: item lists, two-button
 * confirms, custom layouts, loading spinners, date and time pickers, and a membership-expiry
 * reminder. Most methods follow one pattern: a basic overload constructs the dialog through
 * AlertDialog.Builder, a custom Builder or a themed Dialog, and a longer overload wraps it and
 * applies setCancelDialog for outside-touch and back-key behaviour. No dialog is shown here;
 * callers call show() themselves. Pickers report the chosen values through the
 * DatePickerSelectListener callback.
 */
package com.belvatia.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.collection.ArrayMap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belvatia.activity.R;
import com.belvatia.ui.activity.alipay.WebViewActivity;
import com.belvatia.view.customdialog.CustomDialog;
import com.belvatia.view.customdialog.CustomListDialog;

import java.util.Calendar;
import java.util.Date;

public class DialogUtils {
    /**
     * Holds only static helpers; the AssertionError stops instantiation even through reflection.
     */
    private DialogUtils() {
        throw new AssertionError();
    }

    /**
     * 设置是否响应触摸点以外的地方和back按钮
     *
     * @param dialog                          对话框对象
     * @param isCanceledOnTouchOutside        点边界外是否可取消
     * @param isCancelable                    点back按键是否可取消
     */
    public static void setCancelDialog(Dialog dialog, boolean isCanceledOnTouchOutside, boolean isCancelable) {
        // Both flags are applied independently. For example, (dialog, false, true) keeps the
        // dialog open on an outside tap, but the back key still cancels it.
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
    }

    /**
     * 创建一个列表对话框
     *
     * @param context 上下文
     * @param arrayId 列表项
     * @param listener 点击事件
     * @return 对话框
     */
    public static Dialog createArrayDialog(Context context, int arrayId, DialogInterface.OnClickListener listener) {
        // The array resource supplies the rows; the listener's which argument is the index of the
        // tapped row, and AlertDialog dismisses the list after a tap.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(arrayId, listener);
        return builder.create();
    }


    /**
     * 创建一个列表对话框
     *
     * @param context 上下文
     * @param arrayId 列表项
     * @param listener 点击事件
     * @param isCanceledOnTouchOutside        点边界外是否可取消
     * @param isCancelable                    点back按键是否可取消
     * @return 对话框
     */
    public static Dialog createArrayDialog(Context context, int arrayId, DialogInterface.OnClickListener listener, boolean isCanceledOnTouchOutside, boolean isCancelable) {
        // Same list dialog, followed by the caller's cancel settings; the basic overload leaves
        // the platform defaults.
        Dialog dialog = createArrayDialog(context, arrayId, listener);
        setCancelDialog(dialog, isCanceledOnTouchOutside, isCancelable);
        return dialog;
    }

    /**
     * 创建一个列表对话框
     *
     * @param context 上下文
     * @param array 列表项
     * @param listener 点击事件
     * @return 对话框
     */
    public static Dialog createArrayDialog(Context context, String[] array, DialogInterface.OnClickListener listener) {
        // Same as the resource-id overload, but the rows come from an in-memory String array.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(array, listener);
        return builder.create();
    }

    /**
     * 创建一个列表对话框
     *
     * @param context 上下文
     * @param array 列表项
     * @param listener 点击事件
     * @param isCanceledOnTouchOutside        点边界外是否可取消
     * @param isCancelable                    点back按键是否可取消
     * @return 对话框
     */
    public static Dialog createArrayDialog(Context context, String[] array, DialogInterface.OnClickListener listener, boolean isCanceledOnTouchOutside, boolean isCancelable) {
        Dialog dialog = createArrayDialog(context, array, listener);
        setCancelDialog(dialog, isCanceledOnTouchOutside, isCancelable);
        return dialog;
    }

    /**
     * 自定义对话框列表选择
     */
    public static Dialog createCustomArrayDialog(Context context, String title, String[] array, DialogInterface.OnClickListener listener, boolean isCanceledOnTouchOutside, boolean isCancelable, String selectedStr) {
        // Built with the app's CustomListDialog builder, which takes a title and selectedStr so
        // the current choice can be marked; cancel flags are always applied.
        CustomListDialog.Builder builder = new CustomListDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(array, listener, selectedStr);
        Dialog dialog = builder.create();
        setCancelDialog(dialog, isCanceledOnTouchOutside, isCancelable);
        return dialog;
    }

    /**
     * Identical to the String[] variant except that the items are read from an array resource.
     */
    public static Dialog createCustomArrayDialog(Context context, String title, int arrayResource, DialogInterface.OnClickListener listener, boolean isCanceledOnTouchOutside, boolean isCancelable, String selectedStr) {
        CustomListDialog.Builder builder = new CustomListDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(arrayResource, listener, selectedStr);
        Dialog dialog = builder.create();
        setCancelDialog(dialog, isCanceledOnTouchOutside, isCancelable);
        return dialog;
    }

    /**
     * 创建一个通用对话框
     *
     * @param context 上下文
     * @param titleId 标题
     * @param messId 文本内容
     * @param listener 左右相应的点击事件
     * @return  对话框
     */
    public static Dialog createCommonDialog(Context context, int titleId, int messId, DialogInterface.OnClickListener listener) {
        // The same listener serves both buttons; on AlertDialog the which argument is
        // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE, which is how the handler tells them
        // apart. Button labels come from fixed string resources.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(titleId).setMessage(messId)
                .setPositiveButton(R.string.dialog_sure, listener)
                .setNegativeButton(R.string.dialog_cancel, listener);
        return builder.create();
    }


    /**
     * 创建一个通用对话框
     *
     * @param context 上下文
     * @param titleId 标题
     * @param messId 文本内容
     * @param listener 左右相应的点击事件
     * @param isCanceledOnTouchOutside        点边界外是否可取消
     * @param isCancelable                    点back按键是否可取消
     * @return 对话框
     */
    public static Dialog createCommonDialog(Context context, int titleId, int messId, DialogInterface.OnClickListener listener, boolean isCanceledOnTouchOutside, boolean isCancelable) {
        // Adds the caller's cancel settings to the resource-based confirm dialog.
        Dialog dialog = createCommonDialog(context, titleId, messId, listener);
        setCancelDialog(dialog, isCanceledOnTouchOutside, isCancelable);
        return dialog;
    }

    /**
     * 创建一个通用对话框
     *
     * @param context 上下文
     * @param titleStr 标题
     * @param messageStr 文本内容
     * @param listener 左右相应的点击事件
     * @return  对话框
     */
    public static Dialog createCommonDialog(Context context, String titleStr, String messageStr, DialogInterface.OnClickListener listener) {
        // String version of the confirm dialog; the labels still come from the app's
        // confirm/cancel resources.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleStr).setMessage(messageStr)
                .setPositiveButton(R.string.dialog_sure, listener)
                .setNegativeButton(R.string.dialog_cancel, listener);
        return builder.create();
    }

    /**
     * 创建一个通用对话框
     *
     * @param context 上下文
     * @param titleStr 标题
     * @param messageStr 文本内容
     * @param listener 左右相应的点击事件
     * @param isCanceledOnTouchOutside        点边界外是否可取消
     * @param isCancelable                    点back按键是否可取消
     * @return 对话框
     */
    public static Dialog createCommonDialog(Context context, String titleStr, String messageStr, DialogInterface.OnClickListener listener, boolean isCanceledOnTouchOutside, boolean isCancelable) {
        // Adds the caller's cancel settings to the String-based confirm dialog.
        Dialog dialog = createCommonDialog(context, titleStr, messageStr, listener);
        setCancelDialog(dialog, isCanceledOnTouchOutside, isCancelable);
        return dialog;
    }

    /**
     * 创建一个通用对话框
     *
     * @param context 上下文
     * @param titleStr 标题
     * @param messageStr 文本内容
     * @param listener 左右相应的点击事件
     * @param isCanceledOnTouchOutside        点边界外是否可取消
     * @param isCancelable                    点back按键是否可取消
     * @return 对话框
     */
    public static Dialog createCommonDialog(Context context, String titleStr, String messageStr, DialogInterface.OnClickListener listener, String positiveStr, String negativeStr, boolean isCanceledOnTouchOutside, boolean isCancelable) {
        // Caller-chosen button labels; one listener again handles both buttons, distinguished by
        // which.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleStr).setMessage(messageStr)
                .setPositiveButton(positiveStr, listener)
                .setNegativeButton(negativeStr, listener);
        Dialog dialog = builder.create();
        setCancelDialog(dialog, isCanceledOnTouchOutside, isCancelable);
        return dialog;
    }

    /**
     * 自定义对话框样式
     *
     * @param context 上下文
     * @param resource 自定义布局资源布局
     * @param isCanceledOnTouchOutside        点边界外是否可取消
     * @param isCancelable                    点back按键是否可取消
     * @return 对话框
     */
    public static Dialog createCustomDialog(Context context, int resource, boolean isCanceledOnTouchOutside, boolean isCancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The layout is inflated with no parent, so its root view's layout params are not applied;
        // the builder then wraps the view in a standard alert window.
        builder.setView(LayoutInflater.from(context).inflate(resource, null));
        Dialog dialog = builder.create();
        setCancelDialog(dialog, isCanceledOnTouchOutside, isCancelable);
        return dialog;
    }

    /**
     * 自定义对话框样式
     *
     * @param context 上下文
     * @param resource 自定义布局资源布局
     * @param style 对话框主题
     * @param isCanceledOnTouchOutside        点边界外是否可取消
     * @param isCancelable                    点back按键是否可取消
     * @return 对话框
     */
    public static Dialog createCustomDialog(Context context, int resource, int style, boolean isCanceledOnTouchOutside, boolean isCancelable) {
        // Uses a plain Dialog with the given theme instead of AlertDialog, so the layout fills the
        // whole themed window with no alert chrome.
        Dialog dialog = new Dialog(context, style);
        dialog.setContentView(resource);
        setCancelDialog(dialog, isCanceledOnTouchOutside, isCancelable);
        return dialog;
    }

    public static Dialog createCustomDialog(Context context, int title, int message, int positiveText, int negativeText, DialogInterface.OnClickListener listener, boolean isCanceledOnTouchOutside, boolean isCancelable) {
        // Resource-id form for the app's CustomDialog; one listener is attached to both buttons.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, listener);
        builder.setNegativeButton(negativeText, listener);
        Dialog dialog = builder.create();
        setCancelDialog(dialog, isCanceledOnTouchOutside, isCancelable);
        return dialog;
    }

    public static Dialog createCustomDialog(Context context, String title, String message, String positiveText, String negativeText, DialogInterface.OnClickListener listener, boolean isCanceledOnTouchOutside, boolean isCancelable) {
        // String form of the previous method, with the same single shared listener and cancel
        // settings.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, listener);
        builder.setNegativeButton(negativeText, listener);
        Dialog dialog = builder.create();
        setCancelDialog(dialog, isCanceledOnTouchOutside, isCancelable);
        return dialog;
    }

    /**
     * No title and no setCancelDialog call, so cancel behaviour stays at the dialog's defaults.
     */
    public static Dialog createCustomDialog(Context context, String message, String positiveText, String negativeText, DialogInterface.OnClickListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, listener);
        builder.setNegativeButton(negativeText, listener);
        return builder.create();
    }

    /**
     * Resource-id version of the previous method, also without a title or cancel settings.
     */
    public static Dialog createCustomDialog(Context context, int messageRes, int positiveTextRes, int negativeTextRes, DialogInterface.OnClickListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(messageRes);
        builder.setPositiveButton(positiveTextRes, listener);
        builder.setNegativeButton(negativeTextRes, listener);
        return builder.create();
    }

    public static Dialog createLoadingDialog(Context context, boolean isCanceledOnTouchOutside, boolean isCancelable) {
        // The LoadingDialog theme plus the loading layout give a spinner-style window, and the
        // layout's default text is kept.
        Dialog dialog = new Dialog(context, R.style.LoadingDialog);
        dialog.setContentView(R.layout.view_dialog_loading);
        setCancelDialog(dialog, isCanceledOnTouchOutside, isCancelable);
        return dialog;
    }

    public static Dialog createLoadingDialog(Context context, String message, boolean isCanceledOnTouchOutside, boolean isCancelable) {
        Dialog dialog = new Dialog(context, R.style.LoadingDialog);
        dialog.setContentView(R.layout.view_dialog_loading);
        // Replaces the layout's message view text with the caller's message; the layout must
        // contain tv_loading_message.
        TextView messageTv = (TextView) dialog.findViewById(R.id.tv_loading_message);
        messageTv.setText(message);
        setCancelDialog(dialog, isCanceledOnTouchOutside, isCancelable);
        return dialog;
    }

    /**
     * DatePickerDialog 默认样式
     */
    public static Dialog createDefaultDatePickerDialog(Context context, Date preDate, final DatePickerSelectListener listener) {
        // Copies preDate into a Calendar to seed the picker; preDate must be non-null, because
        // setTime reads it.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(preDate);
        // The same Calendar object is updated and passed to the listener on each selection, so
        // hour, minute and other fields keep preDate's values. The month is zero-based, so
        // choosing March 5 gives monthOfYear 2, matching Calendar.MONTH. listener must be
        // non-null.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                listener.getCalendar(calendar);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        return datePickerDialog;
    }

    /**
     * TimePickerDialog 默认样式
     */
    public static Dialog createDefaultTimePickerDialog(Context context, Date preDate, final DatePickerSelectListener listener) {
        // Seeded from preDate in the same way; only the hour and minute are replaced when the user
        // confirms, so the date part stays that of preDate.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(preDate);
        // The final true argument opens the picker in 24-hour mode, and hourOfDay comes back from
        // 0 to 23.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                listener.getCalendar(calendar);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        return timePickerDialog;
    }

    /**
     * Receives the Calendar that the picker dialog changed; it is the same instance on each
     * callback.
     */
    public interface DatePickerSelectListener {
        void getCalendar(Calendar calendar);
    }

    /**
     * 创建VIP到期提醒的弹出框
     */
    public static Dialog createVIPExpireDialog(final Context context, int expire_day) {
        // The dialog is built from a themed layout, and each control is looked up by id, so the
        // layout must contain all four views.
        final Dialog dialog = new Dialog(context,R.style.VIPExpireDialog);
        dialog.setContentView(R.layout.view_dialog_vip_expire);
        ImageButton alertClose = (ImageButton) dialog.findViewById(R.id.ib_vip_expire_close);
        TextView alertText = (TextView) dialog.findViewById(R.id.tv_vip_expire_alert);
        ImageView alertImage = (ImageView) dialog.findViewById(R.id.iv_vip_expire_alert);
        Button continueButton = (Button) dialog.findViewById(R.id.btn_vip_expire_alert);
        // The day count is wrapped in an HTML font tag and rendered by Html.fromHtml so that it
        // appears colored. For example, expire_day 3 inserts "3天" in the colored span.
        String text = "您的会员还有<font color='#ff393a'>"+expire_day+"天</font>就到期了!为了不影响正常学习，赶快去续费吧~";
        alertText.setText(Html.fromHtml(text));
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends an entrance parameter with the value 1, which CommonUtil appends to the
                // renewal page URL before WebViewActivity opens it.
                ArrayMap<String, String> urlParams = new ArrayMap<String, String>();
                urlParams.put("entrance", String.valueOf(1));
                WebViewActivity.actionStart(context, CommonUtil.appendParamsForUrl("http://vip.example/share/dev/3.7/vip.html", urlParams),true);
                // Dismisses after starting the page, so the reminder is gone when the user
                // returns.
                dialog.dismiss();
            }
        });
        alertClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button only dismisses; it starts nothing.
                dialog.dismiss();
            }
        });
        return dialog;
    }

}

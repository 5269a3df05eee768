/*
 * Square single-character handwriting pad that draws finger strokes and passes them to the
 * WWHandWrite engine. Touch down, move and up build a smoothed Path for onDraw and also append raw
 * (x, y) shorts to a static buffer shared by every instance, with a (-1, 0) pair closing each
 * stroke. recognize appends a (-1, -1) terminator, hands a copy of the used part to the engine and
 * returns the first result character, then sets recognizing, which makes touches be ignored until
 * reset. reset reallocates the buffers and clears the drawing.
 */
package com.belvatia.activity.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvatia.activity.AppLike;
import com.belvatia.activity.ExtensionsKt;
import com.belvatia.activity.utils.DensityUtils;
import com.wwengine.hw.WWHandWrite;

import java.io.InputStream;

public class HandWritingView extends View {
    private Path path;
    private Paint paint;

    private float lastX;
    private float lastY;

    /**
     * These are static, so every instance shares the results, the stroke buffer and the count;
     * loadEngine and reset reallocate them.
     */
    private static char[] recognizedChars;
    private static short[] strokeData;
    /**
     * Number of shorts used in strokeData, two per point or marker, not a count of points.
     */
    private static int strokePointCount;
    /**
     * Set by recognize and setPath and cleared only by reset; while it is set, onTouchEvent does
     * not draw.
     */
    private boolean recognizing;
    //是否写过汉字
    private boolean hasStrokes;

    private Context context;

    //当前笔画数
    private int currentStrokeCount;
    //上一个笔画数
    private int lastStrokeCount;

    /**
     * Computed once, when the class loads.
     */
    private static int strokeWidth = DensityUtils.INSTANCE.dp2px(4.0F);

    //是否需要Toast提示
    private boolean needToast;

    public HandWritingView(Context context) {
        this(context, null);
    }

    public HandWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandWritingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initPaint();
        loadEngine();
    }

    private void loadEngine() {
        // If the asset cannot be read or hwInit returns nonzero, this method allocates no buffers.
        byte[] engineData = readAsset(context.getAssets(), "hwdata.bin");
        if (engineData == null) {
            return;
        }

        //绑定应用上下文
        WWHandWrite.apkBinding(context);
        //加载手写数据
        int status = WWHandWrite.hwInit(engineData, 0);
        if (status != 0) {  // 加载文件异常
            return;
        }
        //初始化数据
        recognizedChars = new char[256];
        //分配笔画数据缓冲区
        strokeData = new short[1024 * 2];
        strokePointCount = 0;
    }

    /**
     * 读取assets目录下的文件，失败时返回null
     */
    private static byte[] readAsset(AssetManager mgr, String path) {
        InputStream is;
        try {
            is = mgr.open(path);
            if (null == is) {
                return null;
            }

            // The asset is read in one call sized by available(); an empty stream, an immediate
            // end of stream or any exception gives null.
            int bytesAvailable = is.available();
            if (bytesAvailable <= 0) {
                is.close();
                return null;
            }

            byte[] data = new byte[bytesAvailable];
            int status = is.read(data, 0, bytesAvailable);
            if (status == -1) {
                is.close();
                return null;
            }
            is.close();
            return data;

        } catch (Exception ex) {
            return null;
        }
    }

    //书写笔画结束
    private void endStroke() {
        //绘制当前位置到路径中
        path.lineTo(lastX, lastY);

        try {
            //记录笔画结束标记
            if (strokePointCount <= 2043) {
                // (short) 0xffff is -1, so each stroke ends with the pair (-1, 0). Near the end of
                // the buffer the marker goes into slots 2044 and 2045 without moving the count, so
                // a count of 2044 stays 2044.
                strokeData[strokePointCount++] = (short) 0xffff;
                strokeData[strokePointCount++] = 0;
            } else {
                strokeData[2044] = (short) 0xffff;
                strokeData[2045] = 0;
            }
        } catch (Exception e) {
            //笔画数据异常，重置
            strokePointCount = 0;
            ExtensionsKt.toast(AppLike.instance, "手写识别失败，请重试！");
        }

        //恢复父控件对触摸事件的拦截
        ViewParent parent = getParent();
        // Walks every ancestor so scrolling containers can intercept touches again once the stroke
        // is done.
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
            parent = parent.getParent();
        }
    }

    /**
     * 初始化画笔
     */
    public void initPaint() {
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * 调用手写识别引擎进行识别
     * @return 识别结果的第一个字符
     */
    public String recognize() {
        //如果已经在识别中，忽略本次调用
        if (recognizing) {
            return null;
        }
        recognizing = true;
        //如果一个笔画都没有写，不需要进行识别
        if (!hasStrokes) {
            return null;
        }
        // Appends the (-1, -1) end pair: a count of 2044 writes slots 2044 and 2045 and becomes
        // 2046, while the else branch fills the last two slots and sets the count to the full
        // 2048.
        if (strokePointCount <= 2045) {
            strokeData[strokePointCount++] = (short) 0xffff;
            strokeData[strokePointCount++] = (short) 0xffff;
        } else {
            strokeData[2046] = (short) 0xffff;
            strokeData[2047] = (short) 0xffff;
            strokePointCount = 2048;
        }
        //拷贝当前笔画数据
        final short[] strokeDataCopy = new short[strokePointCount];
        // Only the used prefix is copied, so the terminator is the last pair the engine sees.
        System.arraycopy(strokeData, 0, strokeDataCopy, 0, strokePointCount);

        //同步调用识别引擎进行识别
        WWHandWrite.hwRecognize(strokeDataCopy, recognizedChars,
                5,
                32774
        );
        // The engine fills recognizedChars during the call on this thread, and only the first
        // character is returned.
        String ch = String.valueOf(recognizedChars[0]);
        // This character's stroke count moves to lastStrokeCount, and counting starts again from
        // zero.
        lastStrokeCount = currentStrokeCount;
        currentStrokeCount = 0;
        return ch;
    }


    /**
     * 重置控件，清空画布和笔画数据。重置之后可重新绘制内容
     */
    public void reset() {
        //笔画数据
        strokePointCount = 0;
        //识别结果缓冲区
        recognizedChars = new char[10];

        //分配笔画数据缓冲区
        strokeData = new short[1024 * 2];

        // Clearing recognizing turns touch input back on; needToast lets the next blocked touch
        // show its hint again.
        recognizing = false;
        hasStrokes = false;
        needToast = true;
        currentStrokeCount = 0;

        path = new Path();
        invalidate();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public int getCurrentStrokeCount() {
        return currentStrokeCount;
    }

    public int getLastStrokeCount() {
        return lastStrokeCount;
    }

    public Path getPath() {
        return path;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //控件为正方形，高度等于宽度
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 正在识别中，屏幕点击不会触发重写
        if (recognizing) {
            // The hint shows once per locked period, until reset or setPath sets needToast again;
            // the event then goes to default View handling and nothing is drawn.
            if (needToast) {
                ExtensionsKt.toast(AppLike.instance, "点击删除按钮重写");
                needToast = false;
            }

            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_UP:
                endStroke();
                break;
        }
        invalidate();
        return true;
    }

    private void addPoint(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        // A curve is added only after a move of at least 4 px on either axis, ending at the
        // midpoint: last (10, 10) and touch (20, 14) give control (10, 10) and end (15, 12). The
        // raw point is stored either way.
        if (dx >= 4 || dy >= 4) {
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }

        //记录当前屏幕笔画数据，用于手写识别
        if (strokePointCount <= 2043) {
            strokeData[strokePointCount++] = (short) x;
            strokeData[strokePointCount++] = (short) y;
        }

    }

    private void startStroke(float x, float y) {
        path.moveTo(x, y);
        lastX = x;
        lastY = y;

        //记录当前屏幕笔画数据，用于手写识别
        if (strokePointCount <= 2043) {
            strokeData[strokePointCount++] = (short) x;
            strokeData[strokePointCount++] = (short) y;
        }
        hasStrokes = true;

        //禁止父控件拦截触摸事件，书写时的滑动由当前View处理
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
        // Counts touch-downs, meaning strokes, since the last recognize, reset or setPath.
        currentStrokeCount++;
    }

    /**
     * 设置路径
     */
    public void setPath(Path path) {
        // The new path replaces the drawing without touching the stroke buffer, and the view locks
        // as it does after recognize.
        this.path = path;
        recognizing = true;
        needToast = true;
        currentStrokeCount = 0;
        invalidate();
    }

    public void setNeedToast(boolean needToast) {
        this.needToast = needToast;
    }

    public boolean isWritten() {
        return hasStrokes; //是否写过汉字
    }
}

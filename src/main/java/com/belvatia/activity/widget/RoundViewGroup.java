/*
 * Clips its children to a rounded rectangle and can draw a border around it. The corner radius,
 * border width and border colour come from XML attributes, defaulting to 0, 0 and white.
 * dispatchDraw draws the children into an offscreen layer, erases the four corner areas outside
 * the rounded outline, merges the layer back and only then draws the border, so the border is
 * never erased.
 */
package com.belvatia.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvatia.activity.R;
import com.belvatia.activity.utils.DensityUtils;

public class RoundViewGroup extends FrameLayout {

    private Paint fillPaint;    //填充边界的画笔
    private Paint strokePaint;  //描边画笔
    private int cornerRadius;   //圆角半径
    private int strokeWidth;    //描边宽度
    private int strokeColor;    //描边颜色

    public RoundViewGroup(@NonNull Context context) {
        this(context, null);
    }

    public RoundViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundViewGroup);
        // With the default radius of 0 the corner shapes have no area, so nothing is erased.
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundViewGroup_rvg_corner_radius, 0);
        strokeWidth = a.getDimensionPixelSize(R.styleable.RoundViewGroup_rvg_border_width, 0);
        strokeColor = a.getColor(R.styleable.RoundViewGroup_rvg_border_color, Color.WHITE);
        a.recycle();

        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        // With DST_OUT only the paint's alpha matters: an opaque paint removes whatever it covers,
        // so the white colour itself never shows.
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));//重合处做擦除处理，即canvas.drawPath(fillPath, fillPaint)处

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);//描边宽度
        strokePaint.setColor(strokeColor);//描边颜色
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        int height = canvas.getHeight();

        Path fillPath = new Path();
        // The two edges along the corner and the quarter arc of a circle of radius cornerRadius
        // bound the piece outside the rounded outline; e.g. with radius 20 the bottom-left piece
        // lies in the 20 × 20 corner square, and the arc spans 90° to 180° of the circle fitted in
        // (0, h - 40, 40, h).
        fillPath.moveTo(0, height - cornerRadius);
        fillPath.lineTo(0, height);
        fillPath.lineTo(cornerRadius, height);
        fillPath.addArc(new RectF(0, height - cornerRadius * 2, cornerRadius * 2, height), 90, 90);
        fillPath.close(); //可略
        canvas.drawPath(fillPath, fillPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        Path fillPath = new Path();
        fillPath.moveTo(width - cornerRadius, height);
        fillPath.lineTo(width, height);
        fillPath.lineTo(width, height - cornerRadius);
        fillPath.addArc(new RectF(width - cornerRadius * 2, height - cornerRadius * 2, width, height), 0, 90);
        fillPath.close(); //可略
        canvas.drawPath(fillPath, fillPaint);
    }

    private void drawTopLeftCorner(Canvas canvas) {
        Path fillPath = new Path();
        fillPath.moveTo(0, cornerRadius);
        fillPath.lineTo(0, 0);
        fillPath.lineTo(cornerRadius, 0);
        // The top corners sweep the arc with a negative angle, here from 270° back to 180°, which
        // still traces the quarter facing the corner.
        fillPath.addArc(new RectF(0, 0, cornerRadius * 2, cornerRadius * 2), 270, -90);
        fillPath.close(); //可略
        canvas.drawPath(fillPath, fillPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        int width = canvas.getWidth();

        Path fillPath = new Path();
        fillPath.moveTo(width - cornerRadius, 0);
        fillPath.lineTo(width, 0);
        fillPath.lineTo(width, cornerRadius);
        fillPath.addArc(new RectF(width - cornerRadius * 2, 0, width, cornerRadius * 2), 0, -90);
        fillPath.close(); //可略
        canvas.drawPath(fillPath, fillPaint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The offscreen layer makes DST_OUT erase only the children's pixels; drawn straight onto
        // the canvas, it would also cut away whatever lies behind this view.
        canvas.saveLayer(new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight()), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);

        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        // restore composites the layer, now with transparent corners, back onto the canvas.
        canvas.restore();

        // Drawn after restore so the erasing paint never touches the border.
        drawBorder(canvas);
    }

    private void drawBorder(Canvas canvas) {
        // A zero width, the default, skips the border entirely.
        if(strokeWidth == 0) return;

        int halfWidth = strokeWidth / 2;
        // The rectangle is inset by half the stroke so the line, which is centred on the path,
        // stays inside the bounds; e.g. a width of 6 gives an inset of 3.
        RectF rectF = new RectF(halfWidth, halfWidth, canvas.getWidth() - halfWidth, canvas.getHeight() - halfWidth);
        int dp2px = DensityUtils.DensityHelper.dp2px(2);
        // The border's corner radius is 2 dp smaller than the clipping radius.
        canvas.drawRoundRect(rectF, cornerRadius - dp2px, cornerRadius - dp2px, strokePaint);
    }
}

/*
 * Builds a one-line subject label. setText prefixes a single subject character chosen by type, and
 * optionally a tag, to the caller's text, then attaches two ReplacementSpans. TagSpan turns the
 * first character into a filled box (rounded square or circle) in the label colour with white
 * text. OutlineSpan turns the tag characters into one stroked box in the tag colour with bold
 * text. Both spans draw with the view's shared paint, paths, padding and colours rather than the
 * paint they are given, so setText calls applyTypeColors before the spans ever draw.
 */
package com.belvatia.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.belvatia.activity.R;

/**
 * 学科标签
 */
public class SubjectLabelTextView extends AppCompatTextView {

    /**
     * Text size in px for both spans; it is re-applied to the shared paint on every span draw.
     */
    private int textSize;
    /**
     * Extra px added to each span's reported width, giving the gap after a box.
     */
    private int spacing;
    /**
     * Half the side of a box in px; spanHeight is twice this value.
     */
    private float padding;
    /**
     * 0 draws rounded rectangles; any other value draws circles.
     */
    private int shape;
    private Typeface typeface;
    /**
     * Paint shared by both spans. Each draw sets its own style, colour, size and typeface because
     * the other span changes them.
     */
    private Paint paint;
    private int cornerRadius;
    private float spanHeight;
    /**
     * Eight radii in x/y pairs for the four corners, as Path.addRoundRect expects; the constructor
     * fills all of them with cornerRadius.
     */
    private float[] cornerRadii = new float[]{
            0, 0, 0, 0,
            0, 0, 0, 0
    };
    private int labelColor;
    private int tagColor;
    /**
     * Reset and refilled on each TagSpan draw when shape is 0; outlinePath plays the same role for
     * OutlineSpan.
     */
    private Path tagPath;
    private Path outlinePath;
    private DisplayMetrics displayMetrics;

    public SubjectLabelTextView(Context context) {
        this(context, null);
    }

    public SubjectLabelTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SubjectLabelTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        displayMetrics = context.getResources().getDisplayMetrics();
        // Loads the label typeface from the app assets; TagSpan draws its text with it.
        typeface = Typeface.createFromAsset(context.getAssets(), "font/FangzhengSimple.ttf");
        // The defaults are in px, for example padding 9dp = 18px at density 2.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SubjectLabelTextView);
        shape = typedArray.getInt(R.styleable.SubjectLabelTextView_slt_shape, 0);
        // Default text size is 14.7sp converted to px and truncated, e.g. 14.7 × 2 = 29px at
        // scaled density 2.
        textSize = typedArray.getDimensionPixelSize(R.styleable.SubjectLabelTextView_slt_text_size, (int) (displayMetrics.scaledDensity * 14.7f));
        padding = typedArray.getDimensionPixelSize(R.styleable.SubjectLabelTextView_slt_padding, (int) (displayMetrics.density * 9));
        spacing = typedArray.getDimensionPixelSize(R.styleable.SubjectLabelTextView_slt_label_spacing, (int) (displayMetrics.density * 3));
        typedArray.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        // Corner radius is 4dp truncated to whole px, e.g. 4 × 2.75 = 11px.
        cornerRadius = (int) (displayMetrics.density * 4);
        // The box is square with side 2 × padding, e.g. 18px padding gives a 36px box.
        spanHeight = padding * 2;
        tagPath = new Path();
        outlinePath = new Path();
        cornerRadii[0] = cornerRadius;
        cornerRadii[1] = cornerRadius;
        cornerRadii[2] = cornerRadius;
        cornerRadii[3] = cornerRadius;
        cornerRadii[4] = cornerRadius;
        cornerRadii[5] = cornerRadius;
        cornerRadii[6] = cornerRadius;
        cornerRadii[7] = cornerRadius;
    }

    /**
     * Rounds to the nearest px instead of truncating, e.g. 1dp at density 2.75 gives 2.75 + 0.5 =
     * 3.25, so 3px.
     */
    private int dpToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 根据不同的学科设置颜色
     * type: 1 语文 2 数学 3 英语
     */
    private void applyTypeColors(int type) {
        // The defaults match case 1, so any type other than 2 or 3 gets the type-1 colours.
        String labelColor = "#FF7C64";
        String tagColor = "#ff395b";
        switch (type) {
            case 1:
                labelColor = "#FF7C64";
                tagColor = "#ff395b";
                break;
            case 2:
                labelColor = "#31BFFF";
                tagColor = "#00cf5c";
                break;
            case 3:
                labelColor = "#A9DD38";
                tagColor = "#c658eb";
                break;
        }
        // Stored as ints so the spans can set them on the paint when drawing.
        this.labelColor = Color.parseColor(labelColor);
        this.tagColor = Color.parseColor(tagColor);
    }

    public void setText(int type, String label) {
        // Passing a null tag means only the subject box is drawn.
        setText(type, null, label);
    }

    public void setText(int type, String tag, String label) {

        // Must run before the spans are created, since both spans read labelColor and tagColor
        // when they draw.
        applyTypeColors(type);

        // Stays empty for types other than 1 to 3. The TagSpan below then covers the first
        // character of the tag or label instead, so the combined text needs at least one
        // character.
        String subject = "";
        switch (type) {
            case 1:
                subject += "语";
                break;
            case 2:
                subject += "数";
                break;
            case 3:
                subject += "英";
                break;
        }

        // The literal string "null" is treated the same as a missing tag.
        if (tag == null || tag.equals("null")) {
            label = subject + label;
        } else {
            label = subject + tag + label;
        }

        SpannableString spannableString = new SpannableString(label);

        // Example: type 2, tag "AB", label "x" gives "数ABx". TagSpan covers [0,1) and OutlineSpan
        // covers [1,3).
        spannableString.setSpan(new TagSpan(), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (tag != null && !tag.equals("null")) {
            // All tag characters share a single span, so the whole tag is drawn inside one box of
            // fixed width.
            spannableString.setSpan(new OutlineSpan(), 1, tag.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        setText(spannableString);
    }

    private class TagSpan extends ReplacementSpan {

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            // Width depends only on the box size, e.g. 36 + 6 = 42px, whatever the text. fm is
            // left untouched, so line height comes from the text itself.
            return (int) (spanHeight + spacing);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {

            // Used only to centre the text horizontally inside the box.
            float width = spanHeight;
            float rectTop = top;
            float rectRight = x + padding * 2;
            float availableHeight = bottom - top;
            float rectBottom;

            // Worked example with spanHeight 36 and a 30px line: diff is -6 and shrunkPadding is
            // 15. The box becomes 30 wide, runs from x to x + 30, and its bottom edge is set to y
            // = 30.
            if (availableHeight < spanHeight) {
                // 行高不足时按行高缩小标签
                float diff = availableHeight - spanHeight;
                float shrunkPadding = padding + diff / 2;
                width = spanHeight + diff;
                rectBottom = shrunkPadding * 2;
                rectRight = x + rectBottom;
            } else {
                // With a 48px line and a 36px box, offset is 6, so the box spans top + 6 to bottom
                // - 6.
                float offset = (availableHeight - spanHeight) / 2;
                rectTop += offset;
                rectBottom = bottom - offset;
            }

            // The style is set explicitly because OutlineSpan switches this shared paint to STROKE
            // while drawing.
            SubjectLabelTextView.this.paint.setStyle(Paint.Style.FILL);

            String spanText = text.subSequence(start, end).toString();
            SubjectLabelTextView.this.paint.setColor(labelColor);
            RectF rect = new RectF(x, rectTop, rectRight, rectBottom);

            // A rounded square when shape is 0. Otherwise a circle whose radius is half the box
            // width, touching the box's left and top edges.
            if (shape == 0) {
                tagPath.reset();
                tagPath.addRoundRect(rect, cornerRadii, Path.Direction.CW);
                canvas.drawPath(tagPath, SubjectLabelTextView.this.paint);
            } else {
                float smallR = (rect.right - rect.left) / 2;
                canvas.drawCircle(rect.left + smallR, rect.top + smallR, smallR, SubjectLabelTextView.this.paint);
            }

            // Size and typeface are restored here because OutlineSpan leaves the shared paint in
            // the bold default typeface.
            SubjectLabelTextView.this.paint.setTextSize(textSize);
            SubjectLabelTextView.this.paint.setTypeface(typeface);
            // Centres the text horizontally, e.g. a 36px box and 20px-wide text start at x + 8.
            int startX = (int) ((width - SubjectLabelTextView.this.paint.measureText(spanText)) / 2 + x);
            // ascent is negative, so subtracting the average of ascent and descent from the box's
            // vertical centre gives a baseline that centres the glyphs.
            int startY = (int) ((rectBottom + rectTop) / 2f - (SubjectLabelTextView.this.paint.ascent() + SubjectLabelTextView.this.paint.descent()) / 2);
            SubjectLabelTextView.this.paint.setColor(Color.WHITE);

            canvas.drawText(spanText, startX, startY, SubjectLabelTextView.this.paint);
        }
    }

    private class OutlineSpan extends ReplacementSpan {

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            return (int) (spanHeight + spacing);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {

            float width = spanHeight;
            // The outline is 1dp wide, rounded to px.
            float strokeWidthPx = dpToPx(1);
            float halfStroke = strokeWidthPx / 2f;
            // Insets the rectangle by half the stroke on each side so the stroke, which is centred
            // on the path, stays inside the box.
            float rectLeft = halfStroke + x;
            float rectRight = padding * 2 + x - halfStroke;
            float availableHeight = bottom - top;
            float rectTop;
            float rectBottom;

            // Same shrink rule as TagSpan, with half a stroke taken off each edge. Here the top is
            // the absolute halfStroke rather than relative to top.
            if (availableHeight < spanHeight) {
                // 行高不足时按行高缩小标签
                float diff = availableHeight - spanHeight;
                float shrunkPadding = padding + diff / 2;
                width = spanHeight + diff;
                float shrunkSize = shrunkPadding * 2;
                rectRight = x + shrunkSize - halfStroke;
                rectBottom = shrunkSize - halfStroke;
                rectTop = halfStroke;
            } else {
                float offset = (availableHeight - spanHeight) / 2;
                // Vertically centres the outline within the line, then insets it by half a stroke.
                rectTop = top + offset + halfStroke;
                rectBottom = bottom - offset - halfStroke;
            }

            String spanText = text.subSequence(start, end).toString();
            SubjectLabelTextView.this.paint.setColor(tagColor);
            SubjectLabelTextView.this.paint.setStyle(Paint.Style.STROKE);
            SubjectLabelTextView.this.paint.setStrokeWidth(strokeWidthPx);
            RectF rect = new RectF(rectLeft,
                    rectTop,
                    rectRight,
                    rectBottom
            );

            if (shape == 0) {
                outlinePath.reset();
                outlinePath.addRoundRect(rect, cornerRadii, Path.Direction.CW);
                canvas.drawPath(outlinePath, SubjectLabelTextView.this.paint);
            } else {
                float smallR = (rect.right - rect.left) / 2;
                canvas.drawCircle(rect.left + smallR, rect.top + smallR, smallR, SubjectLabelTextView.this.paint);
            }

            // Switches back to FILL so the text is filled rather than outlined.
            SubjectLabelTextView.this.paint.setStyle(Paint.Style.FILL);
            SubjectLabelTextView.this.paint.setTextSize(textSize);
            // Tag text is drawn in the bold default typeface, not the asset font.
            SubjectLabelTextView.this.paint.setTypeface(Typeface.DEFAULT_BOLD);

            // Text is centred with the same formulas as TagSpan, using the uninset width.
            int startX = (int) ((width - SubjectLabelTextView.this.paint.measureText(spanText)) / 2f + x);
            int startY = (int) ((rectBottom + rectTop) / 2f - (SubjectLabelTextView.this.paint.ascent() + SubjectLabelTextView.this.paint.descent()) / 2);

            canvas.drawText(spanText, startX, startY, SubjectLabelTextView.this.paint);
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}

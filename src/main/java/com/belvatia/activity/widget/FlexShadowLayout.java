/*
 * Frame layout that paints its own background as a soft shadow around a rounded rectangle. Corner
 * radius, shadow radius, shadow color and padding come from the fsl_ attributes or the setters,
 * and the padding both insets the children and decides which sides get a shadow. After a size
 * change, or after the layout that follows applyPadding, updateBackground draws a new alpha-only
 * bitmap of the view's size and sets it as the background. Most setters only store values;
 * applyPadding is what applies padding and forces a redraw.
 */
package com.belvatia.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belvatia.activity.R;

public class FlexShadowLayout extends FrameLayout
{
  // ------------------------------------------------------------------------
  // Fields
  // ------------------------------------------------------------------------
  private float cornerRadius;
  private float shadowRadius;
  private int shadowColor;
  private boolean invalidateOnSizeChanged = true;
  private float paddingTop;
  private float paddingLeft;
  private float paddingRight;
  private float paddingBottom;

  /**
   * Set by applyPadding so the next onLayout rebuilds the background even when the size is
   * unchanged; cleared by whichever of onLayout or onSizeChanged rebuilds first.
   */
  private boolean needsLayout = false;
  private boolean shadowEnabled = true;

  /**
   * One paint is reused for every build; createShadowBitmap resets its color and shadow layer each
   * time.
   */
  Paint shadowPaint = new Paint();

  /**
   * Returning 0 keeps the generated background bitmap's size from becoming a minimum size during
   * measurement.
   */
  @Override
  protected int getSuggestedMinimumHeight() {
    return 0;
  }

  @Override
  protected int getSuggestedMinimumWidth() {
    return 0;
  }

  public FlexShadowLayout(Context context) {
    super(context);
    init(context, null);
  }

  public FlexShadowLayout(Context context, AttributeSet attrs)    {
    super(context, attrs);
    init(context, attrs);
  }

  public FlexShadowLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
    initPaint();
  }

  private void initPaint() {
    Paint paint = shadowPaint;
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
  }

  public void applyPadding() {
    this.needsLayout = true;
    // With int arguments this calls View.setPadding, which applies the padding; the float overload
    // below only stores values.
    setPadding((int)paddingLeft, (int)paddingTop, (int)paddingRight, (int)paddingBottom);
    requestLayout();
    invalidate();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (this.needsLayout) {
      this.needsLayout = false;
      updateBackground(right - left, bottom - top);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Rebuilds only for a non-empty size, since a bitmap cannot have zero width or height. When
    // invalidateOnSizeChanged is false, an existing background is kept unless applyPadding asked
    // for a rebuild.
    if (w > 0 && h > 0 && (getBackground() == null || this.invalidateOnSizeChanged || this.needsLayout)) {
      this.needsLayout = false;
      updateBackground(w, h);
    }
  }

  /**
   * Takes effect at the next rebuild of the background, for example after applyPadding or a size
   * change.
   */
  public void setCornerRadius(float cornerRadius) {
    this.cornerRadius = cornerRadius;
  }

  public void setCornerRadius(float cornerRadius1, float cornerRadius2, float cornerRadius3, float cornerRadius4) {
  }

  public void setInvalidateShadowOnSizeChanged(boolean invalidateShadowOnSizeChanged) {
    this.invalidateOnSizeChanged = invalidateShadowOnSizeChanged;
  }

  /**
   * Only stores the values; applyPadding applies them and redraws the shadow.
   */
  public void setPadding(float left, float top, float right, float bottom) {
    this.paddingLeft = left;
    this.paddingTop = top;
    this.paddingRight = right;
    this.paddingBottom = bottom;
  }

  // ------------------------------------------------------------------------
  // Private Methods
  // ------------------------------------------------------------------------
  private void init(Context context, AttributeSet attrs) {
    {
      // Read params from layout attributes
      readAttributes(context, attrs);
    }

    {
      // Applies the padding read from the attributes at construction, cut to whole pixels, so the
      // children start inset by the shadow area.
      setPadding((int) paddingLeft, (int) paddingTop, (int) paddingRight, (int) paddingBottom);

    }
  }

  private void updateBackground(int w, int h) {
    // Passes 0 as the fill color, so the rectangle itself is transparent and only its shadow layer
    // shows.
    Bitmap bitmap = createShadowBitmap(w, h, this.shadowRadius, shadowColor, 0);
    setBackground(new BitmapDrawable(getResources(), bitmap));
  }

  private TypedArray obtainAttributes(Context context, AttributeSet attrs,
                                      int[] styleable) {
    return context.obtainStyledAttributes(attrs, styleable, 0, 0);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray attributes = obtainAttributes(context, attrs,
        R.styleable.FlexShadowLayout);

    if (attributes == null) {
      return;
    }

    try {
      cornerRadius = attributes.getDimension(
          R.styleable.FlexShadowLayout_fsl_corner_radius,
          getResources().getDimension(R.dimen.flex_shadow_corner_radius)
      );

      // the per-corner radii are read but not used
      attributes.getDimension(
          R.styleable.FlexShadowLayout_fsl_corner_radius_bottom_right,
          getResources().getDimension(R.dimen.flex_shadow_corner_radius)
      );

      attributes.getDimension(
          R.styleable.FlexShadowLayout_fsl_corner_radius_top_right,
          getResources().getDimension(R.dimen.flex_shadow_corner_radius)
      );

      attributes.getDimension(
          R.styleable.FlexShadowLayout_fsl_corner_radius_bottom_left,
          getResources().getDimension(R.dimen.flex_shadow_corner_radius)
      );

      attributes.getDimension(
          R.styleable.FlexShadowLayout_fsl_corner_radius_top_left,
          getResources().getDimension(R.dimen.flex_shadow_corner_radius)
      );

      shadowRadius = attributes.getDimension(
          R.styleable.FlexShadowLayout_fsl_shadow_radius,
          getResources().getDimension(R.dimen.flex_shadow_radius)
      );

      paddingLeft = attributes.getDimension(R.styleable.FlexShadowLayout_fsl_padding_left, 0f);
      paddingTop = attributes.getDimension(R.styleable.FlexShadowLayout_fsl_padding_top, 0f);
      paddingRight = attributes.getDimension(R.styleable.FlexShadowLayout_fsl_padding_right, 0f);
      paddingBottom = attributes.getDimension(R.styleable.FlexShadowLayout_fsl_padding_bottom, 0f);

      shadowColor = attributes.getColor(
          R.styleable.FlexShadowLayout_fsl_shadow_color,
          getResources().getColor(R.color.flex_shadow_color)
      );
    } finally {
      // The TypedArray is recycled even if one of the reads throws.
      attributes.recycle();
    }
  }

  private Bitmap createShadowBitmap(int w, int h, float shadowRadius, int shadowColor, int backgroundColor) {
    // Only alpha is stored, so the shadow color adds only its transparency; with shadows disabled
    // the bitmap stays fully transparent.
    Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
    if (shadowEnabled) {
      Canvas canvas = new Canvas(output);
      RectF rect = new RectF(
          shadowRadius,
          shadowRadius,
          w - shadowRadius,
          h - shadowRadius);
      // A side with zero padding stretches the rectangle to the bitmap edge and gets no shadow;
      // for example, w 200, h 100, shadowRadius 8 and only paddingTop 0 give the rectangle (8, 0,
      // 192, 92).
      if (paddingTop == 0) {
        rect.top = 0;
      }
      if (paddingBottom == 0) {
        rect.bottom = h;
      }
      if (paddingLeft == 0) {
        rect.left = 0;
      }
      if (paddingRight == 0) {
        rect.right = w;
      }
      shadowPaint.setColor(backgroundColor);

      // The shadow layer is skipped in the layout editor preview.
      if (!isInEditMode()) {
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
      }
      canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);
    }

    return output;
  }

  public void setShadowEnabled(Boolean shadowEnabled) {
    if (this.shadowEnabled != shadowEnabled) {
      this.shadowEnabled = shadowEnabled;
      applyPadding();
    }
  }
}

/*
 * Rounded, center-cropped image whose border takes selectedColor while selected or pressed and is
 * transparent otherwise. setResult replaces that color with one of two fixed colors and shows it
 * at once.
 */
package com.belvatia.activity.widget.linklineview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.belvatia.activity.utils.DensityUtils
import com.makeramen.roundedimageview.RoundedImageView

class LinkLineImageView
  @JvmOverloads
  constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
  ) : RoundedImageView(context, attrs, defStyle) {

  // Starts as 0, which is fully transparent, so a highlight before any color is set shows no
  // visible border.
  private var selectedColor: Int = 0

  init {
    scaleType = ImageView.ScaleType.CENTER_CROP
    cornerRadius = DensityUtils.dp2px(10f).toFloat()
    borderWidth = 1f * DensityUtils.dp2px(3f)
    mutateBackground(true)
    borderColor = 0x00000000
    // The listener returns false, so the view's own touch handling, including clicks, still runs.
    setOnTouchListener(getOnTouchListener())
  }

  override fun setSelected(selected: Boolean) {
    super.setSelected(selected)
    if (selected) {
      highlightBorder()
    } else {
      resetBorder()
    }
  }

  // Highlights the border while pressed, clears it when the press is cancelled
  private fun getOnTouchListener() = View.OnTouchListener { _, event ->
    if (!isSelected) {
      // ACTION_UP is not handled, so after a finished press the border stays highlighted until
      // resetBorder or setSelected(false) runs.
      when (event.action) {
        MotionEvent.ACTION_DOWN -> highlightBorder()
        MotionEvent.ACTION_CANCEL -> resetBorder()
      }
    }
    false
  }

  fun resetBorder() {
    borderColor = 0x00000000
  }

  fun highlightBorder() {
    borderColor = selectedColor
  }

  // Only stores the color; it shows on the next highlightBorder call.
  fun setSelectedColor(color: Int) {
    selectedColor = color
  }

  // The value is used directly as pixels, unlike the dp conversion in init.
  fun setRound(round: Int) {
    this.cornerRadius = round.toFloat()
  }

  fun setResult(result: Boolean) {
    selectedColor = if (result) Color.parseColor("#00DEAB") else Color.parseColor("#FF7C64")
    highlightBorder()
  }

  companion object
}

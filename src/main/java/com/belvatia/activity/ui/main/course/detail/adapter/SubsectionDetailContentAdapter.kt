/*
 * Binds course sub-section content rows of three view types, each with its own layout registered
 * in init. convert dispatches on itemType. Type 1 rows get a step background, an icon, texts and a
 * locked or unlocked state. Type 2 rows get a cover and a lock, done or play icon. Type 3 rows get
 * a live cover, button text and a status area driven by score and liveStatus. Taps on learn
 * buttons and live status areas go to the adapter's item click listener, and guideListener is told
 * when type 1 and type 2 rows are bound.
 */
package com.belvatia.activity.ui.main.course.detail.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.widget.ArithmeticStars
import com.belvatia.activity.widget.CommonShapeButton
import com.makeramen.roundedimageview.RoundedImageView

class SubsectionDetailContentAdapter(
    list: MutableList<SubSectionDetailBean2.Content>,
    private val guideListener: com.belvatia.activity.ui.main.course.listener.OnItemClickListener
) : BaseMultiItemQuickAdapter<SubSectionDetailBean2.Content, BaseViewHolder>(list) {

    /**
     * Normal and locked text colours are parsed once per adapter. They are applied on every bind
     * of a type 1 row, since recycled views keep the last colour they were given.
     */
    private val titleColor: Int = Color.parseColor("#464646")
    private val lockedTitleColor: Int = Color.parseColor("#7D8289")
    private val subtitleColor: Int = Color.parseColor("#7D8289")
    private val lockedSubtitleColor: Int = Color.parseColor("#A9AFB3")

    /**
     * convert handles only these three codes, and it leaves rows with any other code unbound.
     */
    init {
        addItemType(1, R.layout.item_content_live)
        addItemType(2, R.layout.item_content_video)
        addItemType(3, R.layout.item_content_test)
    }

    /**
     * Null items are skipped. Visibility is set in both directions because holders are recycled
     * between rows.
     */
    override fun convert(helper: BaseViewHolder, item: SubSectionDetailBean2.Content?) {
        item ?: return
        val itemView = helper.itemView
        when (item.itemType) {
            1 -> {
                // For type 1, guideListener gets the bind-time position before the row's views are
                // filled.
                guideListener.onItemBound(helper.itemView, 1, helper.adapterPosition)

                applyLockedOrUnlockedLive(itemView, item, helper)
            }
            2 -> {
                itemView.findViewById<RoundedImageView>(R.id.content_video_cover_iv)
                    .let { XXBImageLoader.instance.displayImage(itemView.context, item.cover, it) }
                // The lock takes priority over done. An unavailable item that is also done still
                // shows the lock, an available done item shows the done icon, and any other item
                // shows the play icon.
                val id = when {
                    !item.isAvailable -> R.mipmap.lock_ic
                    item.done -> R.mipmap.play_done_ic
                    else -> R.mipmap.play_icon
                }
                itemView.findViewById<ImageView>(R.id.content_video_status_iv)
                    .apply { setImageResource(id) }
                // Unlike type 1, this guide callback runs after the cover and icon are set.
                guideListener.onItemBound(helper.itemView, 2, helper.adapterPosition)
            }
            3 -> {
                // A null liveInfo passes null text and a null cover to the views and the loader.
                itemView.findViewById<TextView>(R.id.content_live_status_tv).text = item.liveInfo?.button
                XXBImageLoader.instance.displayImage(
                    itemView.context,
                    item.liveInfo?.cover,
                    itemView.findViewById<RoundedImageView>(R.id.content_live_cover_iv)
                )

                // A score of -1 means the live lesson has not been completed yet
                if (item.score == -1) {
                    // A row that is not completed shows the status area and hides the done mark,
                    // and the else branch does the reverse.
                    itemView.findViewById<LinearLayout>(R.id.content_live_status_ll).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.content_live_done_iv).visibility = View.GONE
                    // Statuses 1, 2 and 3 each pick a status image. Any other value, or a null
                    // liveInfo, leaves whatever image the recycled view last had.
                    when(item.liveInfo?.liveStatus) {
                        1 -> {
                            itemView.findViewById<ImageView>(R.id.content_live_status_iv).setImageResource(R.mipmap.live_status_wait_reservation)
                        }
                        2 -> {

                            // Status 2 loads a drawable through the image loader, while statuses 1
                            // and 3 set mipmap images directly.
                            XXBImageLoader.instance.displayResImage(itemView.context, R.drawable.live_status_reservation, itemView.findViewById<ImageView>(R.id.content_live_status_iv))
                        }
                        3 -> {
                            itemView.findViewById<ImageView>(R.id.content_live_status_iv).setImageResource(R.mipmap.live_status_end)
                        }
                    }
                    // A fresh listener bound to this holder is attached on every bind. In the
                    // completed branch the area is GONE, so its old listener receives no taps.
                    itemView.findViewById<LinearLayout>(R.id.content_live_status_ll).setOnClickListener(LiveStatusClickListener(itemView,this,item,helper))
                } else {
                    itemView.findViewById<LinearLayout>(R.id.content_live_status_ll).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.content_live_done_iv).visibility = View.VISIBLE

                }
            }
        }
    }

    /**
     * Fills the parts shared by all type 1 rows, then branches on availability. The learn button's
     * listener is set before the branch, even though the locked state hides the button.
     */
    private fun applyLockedOrUnlockedLive(
        view: View,
        item: SubSectionDetailBean2.Content,
        holder: BaseViewHolder
    ) {
        // Only the current step gets the highlighted background, and every other step gets the
        // waiting one.
        val backgroundRes = if (item.currentStep) {
            R.drawable.current_step_bg
        } else {
            R.drawable.waiting_step_bg
        }
        view.findViewById<ConstraintLayout>(R.id.root_cl)
            .setBackgroundResource(backgroundRes)
        // contentIcon is used directly as an image resource id.
        view.findViewById<ImageView>(R.id.content_icon_iv)
            .setImageResource(item.contentIcon)
        view.findViewById<TextView>(R.id.content_title_tv)
            .text = item.typeString
        view.findViewById<TextView>(R.id.content_subtitle_tv)
            .text = item.subtitle
        view.findViewById<CommonShapeButton>(R.id.content_learn_csb)
            .setOnClickListener {
                // The position is read at tap time, and the adapter's item click listener must
                // already be set by then.
                onItemClickListener.onItemClick(this@SubsectionDetailContentAdapter, holder.itemView, holder.adapterPosition)
            }
        if (item.isAvailable) {
            applyUnlockedState(view, item)
        } else {
            applyLockedState(view)

        }
    }

    /**
     * A locked row hides the score, stars and learn button, shows the lock, and dims the title and
     * subtitle, so nothing is left over from a previous done row.
     */
    private fun applyLockedState(view: View) {
        view.findViewById<ImageView>(R.id.content_lock_iv).visibility =
            View.VISIBLE
        view.findViewById<TextView>(R.id.content_score_tv).visibility =
            View.GONE
        view.findViewById<ArithmeticStars>(R.id.content_stars_as).visibility =
            View.GONE
        view.findViewById<CommonShapeButton>(R.id.content_learn_csb).visibility =
            View.GONE
        view.findViewById<TextView>(R.id.content_title_tv)
            .setTextColor(lockedTitleColor)
        view.findViewById<TextView>(R.id.content_subtitle_tv)
            .setTextColor(lockedSubtitleColor)
    }

    /**
     * An available row restores the normal colours and hides the lock, and done then decides
     * between the result display and the learn button.
     */
    private fun applyUnlockedState(view: View, item: SubSectionDetailBean2.Content) {
        view.findViewById<TextView>(R.id.content_title_tv)
            .setTextColor(titleColor)
        view.findViewById<TextView>(R.id.content_subtitle_tv)
            .setTextColor(subtitleColor)
        view.findViewById<ImageView>(R.id.content_lock_iv).visibility =
            View.GONE
        if (item.done) {
            view.bindScoreOrStars(item)
        } else {
            view.showLearnButton()
        }
    }

    /**
     * Only the learn button is shown, and both result views are hidden.
     */
    private fun View.showLearnButton() {
        findViewById<CommonShapeButton>(R.id.content_learn_csb).visibility =
            View.VISIBLE
        findViewById<ArithmeticStars>(R.id.content_stars_as).visibility =
            View.GONE
        findViewById<TextView>(R.id.content_score_tv).visibility =
            View.GONE
    }

    /**
     * For a done row, hides the learn button and shows exactly one of the score text or the star
     * bar.
     */
    private fun View.bindScoreOrStars(item: SubSectionDetailBean2.Content) {
        findViewById<CommonShapeButton>(R.id.content_learn_csb).visibility =
            View.GONE
        // Type 7 content is graded with a point score instead of stars
        if (item.type == 7) {
            findViewById<ArithmeticStars>(R.id.content_stars_as).visibility =
                View.GONE
            findViewById<TextView>(R.id.content_score_tv).visibility = View.VISIBLE
            // The score text uses a font loaded from the app assets on each bind.
            val typeFace =
                Typeface.createFromAsset(context.assets, "font/FangzhengSimple.ttf")
            findViewById<TextView>(R.id.content_score_tv).typeface = typeFace

            // The one suffix character after the score is drawn at half size. For score 85 the
            // string has length 3, so the span covers index 2 to 3 and the digits stay full size.
            val ss = SpannableString("${item.score}" + "分")
            ss.setSpan(
                RelativeSizeSpan(0.5f),
                ss.length - 1,
                ss.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            findViewById<TextView>(R.id.content_score_tv).text = ss

        } else {
            findViewById<ArithmeticStars>(R.id.content_stars_as).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.content_score_tv).visibility =
                View.GONE

            // Hands item.stars to the star bar as the count to light.
            findViewById<ArithmeticStars>(R.id.content_stars_as).setLightStars(item.stars)
        }
    }

}

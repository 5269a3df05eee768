/*
 * Shows one page of guide gifts as a two-column grid. newInstance stores the list in the
 * arguments, onViewCreated reads it back and attaches the adapter, and onFirstAppear later turns
 * on the progress bars and redraws.
 */
package com.belvatia.activity.ui.guide.wishplanb

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.WishListBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.widget.NormalProgressBar
import com.makeramen.roundedimageview.RoundedImageView

class GuideWishBGiftFragment : BaseFragment() {

    override fun provideLayout(): Int = 2131493167

    /**
     * The adapter stays null until onViewCreated finds gifts in the arguments, so a call before
     * then, or with no list, does nothing.
     */
    override fun onFirstAppear() {
        adapter?.setShowProgress(true)
    }

    private var adapter: GuideWishBGiftAdapter? = null

    class GuideWishBGiftAdapter(list: List<WishListBean.Data>) : BaseQuickAdapter<WishListBean.Data, BaseViewHolder>(2131493372, list) {

        private var showProgress = false
        /**
         * Redraws only when turning progress on; the rebind it requests runs on a later layout
         * pass, after the flag below is set.
         */
        fun setShowProgress(show: Boolean) {
            if (show) notifyDataSetChanged()
            showProgress = show
        }

        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, item: WishListBean.Data?) {
            helper.itemView.let {
                XXBImageLoader.instance.displayImage(it.context, item?.image, it.findViewById<RoundedImageView>(R.id.img))
                it.findViewById<TextView>(R.id.titleTv).text = item?.title
                // The label is 200 divided by scholarship, truncated: 4 gives 50%, 3 gives 66%,
                // and a null item or scholarship uses 2, giving 100%.
                it.findViewById<TextView>(R.id.progressTv).text = "${(200 / (item?.scholarship ?: 2f)).toInt()}%"
                // Bars are filled only after onFirstAppear; a null scholarship passes 2 for both
                // values.
                if (showProgress) it.findViewById<NormalProgressBar>(R.id.progressBar).setProgress(2f, item?.scholarship ?: 2f, item?.scholarship ?: 2f)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getParcelableArrayList<WishListBean.Data>(KEY_GIFTS)?.let { gifts ->
            requireView().findViewById<RecyclerView>(R.id.giftRv).layoutManager = GridLayoutManager(context, 2)
            adapter = GuideWishBGiftAdapter(gifts)
            requireView().findViewById<RecyclerView>(R.id.giftRv).adapter = adapter
        }
    }

    companion object {

        private const val KEY_GIFTS = "gifts"

        /**
         * Stores the list as a parcelable array list under KEY_GIFTS, which onViewCreated reads
         * back.
         */
        fun newInstance(gifts: ArrayList<WishListBean.Data>) = GuideWishBGiftFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(KEY_GIFTS, gifts)
            }
        }
    }
}

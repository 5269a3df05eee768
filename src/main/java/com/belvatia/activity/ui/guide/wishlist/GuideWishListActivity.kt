/*
 * Shows a wish list's gifts in a two-column grid and leaves the logic to GuideWishListPresenter,
 * which gets this activity both as context and as the WishListView. The presenter pushes the gift
 * list through showWishList and reports each change of choice through notifySelectionChanged; the
 * activity only redraws. Taps on a gift and on the save button go straight to the presenter. The
 * activity's pause and destroy are forwarded as pause and stop.
 */
package com.belvatia.activity.ui.guide.wishlist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.WishListBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_guide_wish_list.*
import kotlinx.android.synthetic.main.item_guide_wish_list.view.*

/**
 * 心愿单：选出最多四个心仪礼品，保存后进入领红包的第二步（或直接回首页）。
 */
class GuideWishListActivity : BaseActivity(), WishListView {

    companion object {
        /**
         * From an activity the screen is started for a result under requestCode.
         */
        fun start(context: Context?, needSecondStep: Boolean = true, requestCode: Int) {
            // A null context returns before any intent is built.
            val intent = Intent(context ?: return, GuideWishListActivity::class.java)
            intent.putExtra("needSecondStep", needSecondStep)
            // Only an Activity can receive the result, so any other context starts the screen
            // plainly and requestCode goes unused.
            if (context is Activity) context.startActivityForResult(intent, requestCode)
            else context.startActivity(intent)
        }
    }

    private val presenter: WishListPresenter = GuideWishListPresenter(this, this)
    private var gifts: List<WishListBean.Data> = emptyList()

    override fun provideLayout() = R.layout.activity_guide_wish_list

    override fun enableToolbar() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "心愿单"
        wish_list_rv.layoutManager = GridLayoutManager(this, 2)
        // The adapter field is created with the activity, so it exists before onCreate attaches
        // it.
        wish_list_rv.adapter = adapter
        wish_list_save.setOnClickListener { presenter.saveWishList() }
        presenter.start()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.stop()
    }

    override fun showWishList(list: List<WishListBean.Data>) {
        // The whole grid is redrawn because the list is replaced, not edited.
        gifts = list
        adapter.notifyDataSetChanged()
    }

    override fun notifySelectionChanged() {
        adapter.notifyDataSetChanged()
    }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_guide_wish_list, parent, false)) {}

        override fun getItemCount() = gifts.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val gift = gifts[position]
            holder.itemView.apply {
                XXBImageLoader.instance.displayImage(context, gift.image, wish_gift_iv)
                wish_gift_title.text = gift.title
                wish_gift_price.text = "${gift.scholarship}元"
                // The row's selected state mirrors the gift's flag, so the layout's selector can
                // highlight chosen gifts.
                isSelected = gift.selected
                // The holder's position is read when the row is tapped, not when it is bound, so
                // it gives the row's current place in the list.
                setOnClickListener { presenter.toggleSelection(holder.adapterPosition) }
            }
        }
    }
}

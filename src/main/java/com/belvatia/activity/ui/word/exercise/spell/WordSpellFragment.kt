/*
 * Shows one spelling question: a picture or translation as the prompt, a grid of letter keys, and
 * a PasswordView that collects tapped letters against the target word. Tapping a key moves its
 * letter into the PasswordView, and deleting there moves it back to the keyboard. On completion,
 * the result goes to the parent BaseWordExerciseFragment, the keys stop responding and the next
 * button is enabled. A WordSpellPresenter, created in onViewCreated and stopped in onDestroyView,
 * loads the question through showWords and drives audio and collection state through the view
 * callbacks.
 */
package com.belvatia.activity.ui.word.exercise.spell

import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.toast
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.RecordView
import com.belvatia.activity.ui.base.ResultHost
import com.belvatia.activity.ui.word.WordCollectHost
import com.belvatia.activity.ui.word.exercise.base.BaseWordExerciseFragment
import com.belvatia.view.passwordview.PasswordView
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.OperatorSoundUtils
import com.belvatia.activity.utils.ScrollUtils
import kotlinx.android.synthetic.main.fragment_word_spell.*

class WordSpellFragment : BaseFragment(), WordSpellView, ResultHost{

    private var presenter: WordSpellPresenterContract? = null
    private var keyboardAdapter: SpellKeyboardAdapter? = null
    // Kept so that a RecordView given before the presenter exists can be passed on once the
    // presenter is created.
    private var callback:RecordView? = null

    override fun provideLayout(): Int {
        return R.layout.fragment_word_spell
    }

    private fun postEnableNextButton(){
        // Posted to the button's message queue, so the enabling runs after the completion callback
        // has returned rather than inside it.
        sb_next.post {
            sb_next.enable = true
        }
    }

    override fun showWords(question: CourseWordBean.Question, letters: List<String>) {
        // With an image, the picture is the prompt and the translation stays hidden; without one,
        // the translation text is shown instead.
        if (!TextUtils.isEmpty(question.word.img)) {
            XXBImageLoader.instance.displayImage(context, question.word.img, iv_pic)
            iv_pic?.visibility = View.VISIBLE
            tv_word?.visibility = View.GONE
        } else {
            tv_word?.text = question.word.translate
            tv_word?.visibility = View.VISIBLE
            iv_pic?.visibility = View.GONE
        }
        view_password.setOriginalWord(question.word.word)
        // Clearing before adding replaces the whole keyboard, so a refresh does not stack a second
        // set of letters.
        keyboardAdapter?.data?.clear()
        keyboardAdapter?.addData(letters)
        // A null id only switches the icon; the parent WordCollectHost is told only when the id is
        // non-null.
        if (question.word.collected){
            showCollected(null)
        }else{
            showUncollected(null)
        }
    }

    override fun showAudioLoading() {
        iv_play?.setImageResource(R.drawable.loading)
        (iv_play?.drawable as? AnimationDrawable)?.start()
    }

    override fun showNextLabel(text: String) {
        sb_next.text = text
    }

    override fun dismissLoading() {
        (iv_play?.drawable as? AnimationDrawable)?.apply {
            stop()
        }
        iv_play?.setImageResource(R.mipmap.monkey_anim3)
    }

    // Adds a 2dp right and bottom gap to every key, except for no bottom gap from lastRow onward.
    // For 10 keys in 5 spans, lastRow = ((10-1)/5)*5 = 5, so the second row. Requires a
    // GridLayoutManager.
    class GridItemDecoration : RecyclerView.ItemDecoration(){
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemPosition = parent.getChildAdapterPosition(view)
            val itemCount = (parent.layoutManager as GridLayoutManager).spanCount
            val totalCount = parent.adapter?.itemCount ?: 0
            val lastRow = ((totalCount-1)/itemCount) * itemCount
            outRect.set(0,0,DensityUtils.dp2px(2f),DensityUtils.dp2px(2f))
            if (itemPosition >= lastRow){
                outRect.bottom = 0
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the presenter and drops the listeners whose lambdas refer to this fragment, since
        // their views go away with the view hierarchy.
        presenter?.stop()
        sb_next?.setDisableClickListener(null)
        sb_next?.setOnClickListener(null)
        iv_play?.setOnClickListener(null)
        view_password?.setPasswordListener(null)
    }

    override fun showNoAudio() {
        iv_play.visibility = View.GONE
    }


    override fun onCollectDone() {
        (activity as? BaseActivity)?.judgeQuestionCollectAlertVisibility()
    }

    override fun onFirstAppear() {
        presenter?.refresh()
    }

    override fun onInvisible() {
        super.onInvisible()
        // Pauses playback so the audio does not keep playing while the fragment is hidden.
        presenter?.pauseAudio()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? BaseActivity)?.let {
            ScrollUtils.attachScrollListener(it.getShadow(),nsv_scroll_word_spell)
        }
        nsv_scroll_word_spell.isNestedScrollingEnabled = false

        // Five keys per row. GridItemDecoration casts the layout manager to GridLayoutManager, so
        // this must stay a grid.
        rv_keyboard.layoutManager = GridLayoutManager(context,5)
        rv_keyboard.itemAnimator = DefaultItemAnimator()
        rv_keyboard.addItemDecoration(GridItemDecoration())
        keyboardAdapter = SpellKeyboardAdapter(arrayListOf())

        keyboardAdapter?.setOnItemClickListener { adapter, view, position ->
            keyboardAdapter?.apply {
                // Ignores any position outside the current list before it reads and removes the
                // key.
                if (position in 0 until data.size){
                    val letter = getItem(position)
                    letter?.let { view_password.appendWord(it) }
                    // Removing the tapped key means each letter can be used only once until it is
                    // deleted back from the PasswordView.
                    data.removeAt(position)
                    notifyItemRemoved(position)
                }
            }
        }
        rv_keyboard.adapter = keyboardAdapter
        iv_play.setOnClickListener {
            presenter?.playAudio()
        }

        view_password.setPasswordListener(object : PasswordView.PasswordListener {
            override fun delete(letter: String) {
                keyboardAdapter?.apply {
                    // The returned letter goes to the end of the keyboard, not back to its old
                    // slot. For example, if the 'a' is tapped from keys [a,b,c] and then deleted,
                    // the keyboard becomes [b,c,a].
                    addData(letter)
                    notifyItemInserted(data.size-1)
                }
            }

            override fun complete(pass: Boolean) {
                val we = parentFragment as? BaseWordExerciseFragment
                // The answer image is shown only for a correct spelling. The sound and the result
                // go to the parent either way, as long as the parent is a
                // BaseWordExerciseFragment.
                if (pass && we != null){
                    we.showAnswerImage(R.mipmap.study_mipmap_0332)
                }
                we?.playSound(if (pass) OperatorSoundUtils.correctSoundId else OperatorSoundUtils.wrongSoundId)
                we?.onAnswerResult(pass)
                presenter?.setUserVisible(pass)
                // keyboard stays visible but no longer reacts once the word is finished
                keyboardAdapter?.setOnItemClickListener { _, _, _ -> }
                postEnableNextButton()
            }
        })

        // Tapping the button while it is disabled shows a toast instead of moving on.
        sb_next.setDisableClickListener {
            context?.let { it.toast("请完成答题哦～") }
        }

        sb_next.setOnClickListener {
            (parentFragment as? BaseWordExerciseFragment)?.toNext()
        }


        collectLl.setOnClickListener {
            presenter?.toggleCollect()
        }
        // The presenter is created only after every view and listener above is wired, so its
        // callbacks find the views ready.
        presenter = WordSpellPresenter(context, this)
        presenter?.start()
        // Hands over a RecordView that arrived through setListener before the presenter existed.
        callback?.let { presenter?.setCallback(it) }
    }

    override fun setListener(call: RecordView) {
        callback = call
        // Stores the callback and also forwards it, so it reaches the presenter whether this runs
        // before or after onViewCreated.
        presenter?.setCallback(call)
    }

    override fun showCollected(id: Long?) {
        collectIv.setImageResource(R.mipmap.collected)
        if (id != null){
            (parentFragment as? WordCollectHost)?.onWordCollected(id)
        }
    }

    override fun showUncollected(id: Long?) {
        collectIv.setImageResource(R.mipmap.uncollected)
        if (id != null){
            (parentFragment as? WordCollectHost)?.onWordUncollected(id)
        }
    }

    companion object {
        private const val Q_KEY =  "question"
        private const val L_KEY = "last"

        /**
         * Packs the question as a Parcelable and the last flag into the fragment's arguments,
         * under Q_KEY and L_KEY.
         */
        fun newInstance(question: CourseWordBean.Question, last: Boolean): WordSpellFragment {
            val fragment = WordSpellFragment()
            val bundle = Bundle()
            bundle.putParcelable(Q_KEY, question)
            bundle.putBoolean(L_KEY,last)
            fragment.arguments = bundle
            return fragment
        }
    }
}

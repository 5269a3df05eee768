/*
 * start sends the grade names from GradeUtils to the view and plays the say_grade sound. A
 * selection converts the name to its index and stores it in AppLike and MmkvPreferences. It then
 * opens GuideWishListActivity with request code 1000 and closes the view. pause stops the player
 * and stop releases it.
 */
package com.belvatia.activity.ui.guide.grade

import android.content.Context
import android.media.MediaPlayer
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.ui.guide.wishlist.GuideWishListActivity
import com.belvatia.activity.utils.GradeUtils

class GradePresenterImpl(private val context: Context?, private val view: GradeView): GradePresenter {

    private var mediaPlayer: MediaPlayer? = null

    override fun onGradeSelected(grade: String) {
        val index = GradeUtils.getGradeFromName(grade)
        // The same index goes to both stores, so the in-memory stage and the saved temporary grade
        // agree.
        AppLike.instance.selectedStage = index
        MmkvPreferences.tempGrade = index
        GuideWishListActivity.start(context, requestCode = 1000)
        view.finish()
    }

    override fun stop() {
        mediaPlayer?.release()
    }

    override fun pause() {
        mediaPlayer?.stop()
    }

    override fun start() {
        view.showGrades(arrayListOf<String>().apply {
            GradeUtils.getGrades().forEach {
                add(it.name)
            }
        })
        // MediaPlayer.create returns null if the resource cannot be prepared, hence the safe
        // calls. Each call to start creates a new player.
        mediaPlayer = MediaPlayer.create(context, R.raw.say_grade)
        mediaPlayer?.start()
    }

}

/*
 * Shows the user's profile and lets each row be edited, with PersonalPresenter doing the loading
 * and saving. The activity implements PersonalView, so the presenter fills the rows through the
 * set methods. Each row's click either edits in place or opens another screen. Gender and avatar
 * changes update the view at once and then call the presenter. Name, city and phone are edited in
 * other screens launched with request codes 112, 111 and 113, and their results are forwarded to
 * presenter.onActivityResult. Both back paths call submitUserInfo instead of finishing, so closing
 * the screen is left to the presenter.
 */
package com.belvatia.activity.ui.personal

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.photopicker.app.PhotoPickerActivity
import com.belvatia.activity.photopicker.model.CropOptions
import com.belvatia.activity.photopicker.model.TResult
import com.belvatia.activity.ui.bind.BindPhoneActivity
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.ui.city.CityPickerActivity
import com.belvatia.activity.utils.StorageUtils

import kotlinx.android.synthetic.main.activity_personal.*

import java.io.File

class PersonalActivity : PhotoPickerActivity(), PersonalView {

    companion object Launcher {
        fun start(context: Context?) {
            if (context != null) {
                context.startActivity(Intent(context, PersonalActivity::class.java))
            }
        }
    }

    /**
     * The presenter is set only in onCreate. Every call goes through ?., so a click before that
     * does nothing.
     */
    private var presenter: PersonalPresenterContract? = null

    private fun createCropOptions(): CropOptions {
        // Equal aspect values give a square crop, and the output is scaled to 500 by 500 pixels.
        return CropOptions.Builder().setAspectX(500).setAspectY(500)
                .setOutputX(500).setOutputY(500).create()
    }

    private fun showGenderDialog() {
        val items = ArrayList<com.flyco.dialog.entity.DialogMenuItem>()
        items.add(com.flyco.dialog.entity.DialogMenuItem("男", 0))
        items.add(com.flyco.dialog.entity.DialogMenuItem("女", 0))
        val dialog = com.flyco.dialog.widget.ActionSheetDialog(this, items, null)
        dialog.isTitleShow(false)
        dialog.itemTextColor(ContextCompat.getColor(this, R.color.color_333333))
        dialog.dividerColor(ContextCompat.getColor(this, R.color.color_6E8DFF))
        dialog.itemPressColor(ContextCompat.getColor(this, R.color.color_33000000))
        dialog.show()
        dialog.setOnOperItemClickL { _, _, position, _ ->
            dialog.dismiss()
            // Positions 0 and 1 match the order of the two items added above. The label changes
            // before the presenter is told, so the row shows the choice even if the update fails.
            when (position) {
                0 -> {
                    setGender("男")
                    presenter?.updateGender("男")
                }
                1 -> {
                    setGender("女")
                    presenter?.updateGender("女")
                }
            }
        }
    }

    private fun showAvatarDialog() {
        val items = ArrayList<com.flyco.dialog.entity.DialogMenuItem>()
        items.add(com.flyco.dialog.entity.DialogMenuItem("拍照", 0))
        items.add(com.flyco.dialog.entity.DialogMenuItem("从相册中选择", 0))
        val dialog = com.flyco.dialog.widget.ActionSheetDialog(this, items, null)
        dialog.isTitleShow(false)
        dialog.itemTextColor(ContextCompat.getColor(this, R.color.color_333333))
        dialog.dividerColor(ContextCompat.getColor(this, R.color.color_6E8DFF))
        dialog.itemPressColor(ContextCompat.getColor(this, R.color.color_33000000))
        dialog.show()
        dialog.setOnOperItemClickL { _, _, position, _ ->
            dialog.dismiss()
            // The current time in milliseconds names the file, so each pick writes a new file
            // under the temp folder. That file's URI is the crop output handed to the photo
            // picker.
            val file = File(StorageUtils.getCacheDir(AppLike.instance, true), "/temp/${System.currentTimeMillis()}.jpg")
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            val uri = Uri.fromFile(file)
            when (position) {
                // Either path delivers its result to takeSuccess.
                0 -> photoPicker.onPickFromCaptureWithCrop(uri, createCropOptions())
                1 -> photoPicker.onPickFromGalleryWithCrop(uri, createCropOptions())
            }
        }
    }

    override fun setThirdPartyBound(bound: Boolean) {
        iiv_parent.setRightLabel(if (bound) "已绑定" else "未绑定")
    }

    override fun setHjzId(id: String?) {
        iiv_id.setRightLabel(id)
    }

    override fun setGender(gender: String?) {
        iiv_gender.setRightLabel(gender)
    }

    override fun setCity(city: String?) {
        iiv_city.setRightLabel(city)
    }


    override fun setPhone(phone: String?) {
        iiv_phone.setRightLabel(phone)
    }

    override fun setAvatarAndGender(avatar: String?, gender: String?) {
        // placeholder avatar resource chosen by gender
        val errorId = when (gender) {
            "男" -> R.mipmap.mine_avatar_boy
            "女" -> R.mipmap.mine_avatar_girl
            else -> R.mipmap.mine_avatar_default
        }
        // errorId is the fallback image for the loader. A null gender, as passed from takeSuccess,
        // selects the default placeholder.
        XXBImageLoader.instance.displayCircleImage(this, avatar, iv_avatar, errorId)
    }

    override fun setUserName(name: String?) {
        iiv_name.setRightLabel(name)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super runs first so the photo picker can handle its own results. The presenter then
        // handles the 111, 112 and 113 request codes.
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // super is not called, so the system back key no longer closes the screen by itself.
        presenter?.submitUserInfo()
    }

    override fun onClickBack() {
        presenter?.submitUserInfo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("个人信息页")
        setToolbarTitle("个人信息")
        // Shows a loading state before the presenter starts; enableMultiStatus returning true
        // turns on these status views.
        showContentLoading()
        presenter = PersonalPresenter(this, this)
        presenter?.start()
        rl_avatar.setOnClickListener { showAvatarDialog() }
        iiv_gender.setOnClickListener { showGenderDialog() }
        iiv_name.setOnClickListener {
            // The current label is sent as the old name, or an empty string when the row has none.
            ChangeNameActivity.start(this, iiv_name.getRightLabel() ?: "", 112)
        }
        iiv_city.setOnClickListener {
            CityPickerActivity.startForResult(this, 111)
        }
        iiv_phone.setOnClickListener {
            // The presenter decides what happens next, which can lead to
            // setPhoneBindPromptVisible.
            presenter?.checkPhoneBinding()
        }
        iiv_parent.setOnClickListener { view ->
            BrowserActivity.launch(this, WebUrls.introBindParentUrl, null)
        }
        presenter?.loadPersonalInfo()
        // Loading starts before the grade and subject rows are handed to the presenter.
        presenter?.bindInformationViews(iiv_grade, iiv_chinese, iiv_math, iiv_english)
    }

    override fun provideLayout(): Int = R.layout.activity_personal

    override fun takeSuccess(result: TResult) {
        // Only the original path is used. When the result has no image, neither the avatar nor the
        // server is updated.
        val originPath = result.image?.originalPath
        if (originPath != null) {
            setAvatarAndGender(originPath, null)
            presenter?.uploadAvatar(originPath)
        }
    }

    override fun setPhoneBindPromptVisible(visible: Boolean) {
        // This always starts BindPhoneActivity, with visible passed on as a flag rather than
        // hiding anything here.
        BindPhoneActivity.startForResult(this, visible, 113)
    }

    override fun enableMultiStatus(): Boolean = true
}

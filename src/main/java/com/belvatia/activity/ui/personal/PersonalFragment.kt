/*
 * Shows the user's profile and lets the user edit it through dialogs and child screens.
 * onViewCreated shows a loading state, creates and starts PersonalPresenter, and wires each row.
 * The data request waits until the enter animation ends. The presenter fills the screen back
 * through the load* methods. The name, city and phone screens are started for a result under the
 * RC_ codes, and those results are passed on to the presenter. Leaving through the title back
 * button or the back key calls uploadUserInfo, and no code here pops the fragment.
 */
package com.belvatia.activity.ui.personal

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import android.view.View
import com.flyco.dialog.entity.DialogMenuItem
import com.flyco.dialog.widget.ActionSheetDialog
import com.belvatia.activity.R
import com.belvatia.activity.image.ImageLoader
import com.belvatia.activity.photopicker.app.PhotoPickerFragment
import com.belvatia.activity.photopicker.model.CropOptions
import com.belvatia.activity.photopicker.model.TResult
import com.belvatia.activity.ui.bind.BindPhoneFragment
import com.belvatia.activity.ui.browser.BrowserFragment
import com.belvatia.activity.ui.city.CityPickerFragment
import com.belvatia.activity.utils.FileUtils
import kotlinx.android.synthetic.main.fragment_personal.*
import java.io.File
import com.belvatia.activity.ui.personal.single.PersonalPresenter

class PersonalFragment : PhotoPickerFragment(), PersonalContract.View {

    /**
     * This is null until onViewCreated runs, so the safe calls make any earlier call do nothing.
     */
    private var presenter: PersonalContract.Presenter? = null

    override fun provideLayout(): Int {
        return R.layout.fragment_personal
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("个人信息")
        showContentLoading()
        presenter = PersonalPresenter(context, this)
        presenter?.start()
        rl_avatar.setOnClickListener {
            showPhotoPickerDialog()
        }
        iiv_gender.setOnClickListener {
            showChangeGenderDialog()
        }
        iiv_name.setOnClickListener {
            // The current label is passed as the old name. A null label becomes "", so the name
            // screen opens with an empty field.
            val nameFragment = ChangeNameFragment.newInstance(iiv_name.rightLabel ?: "")
            startForResult(nameFragment, RC_NAME)
        }
        iiv_city.setOnClickListener {
            val cityFragment = CityPickerFragment()
            startForResult(cityFragment, RC_CITY)
        }
        iiv_phone.setOnClickListener {
            presenter?.onClickPhone()
        }
        iiv_parent.setOnClickListener {
            start(BrowserFragment.newInstance("https://host.example/share/dev/4.2/introBindParent.html", null))
        }
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // The profile is requested here rather than in onViewCreated, so loading starts only after
        // the enter animation has finished.
        presenter?.requestPersonalInfo()
        presenter?.bindGradeEditions(iiv_grade, iiv_chinese, iiv_math, iiv_english)
    }

    override fun loadAvatar(url: String?) {
        context?.let { ImageLoader.loadAvatar(it, iv_avatar, url) }
    }

    override fun loadName(name: String?) {
        iiv_name.rightLabel = name
    }

    override fun loadGender(gender: String?) {
        iiv_gender.rightLabel = gender
    }

    override fun loadCity(city: String?) {
        iiv_city.rightLabel = city
    }

    override fun loadHjzId(hjzId: String?) {
        iiv_id.rightLabel = hjzId
    }

    override fun loadPhone(phone: String?) {
        iiv_phone.rightLabel = phone
    }

    override fun loadWechatBind(bind: Boolean) {
        // Only the flag is shown, as one of two fixed labels. No account detail is displayed.
        iiv_parent.rightLabel = if (bind) "已绑定" else "未绑定"
    }

    override fun changePhone(bindParent: Boolean) {
        val bindPhoneFragment = BindPhoneFragment.newInstance(bindParent)
        startForResult(bindPhoneFragment, RC_PHONE)
    }

    /**
     * Each read of this getter builds a new CropOptions. A 500:500 aspect with 500x500 output
     * gives a square 500-pixel crop.
     */
    private val cropOption: CropOptions
        get() = CropOptions.Builder()
                .setAspectX(500)
                .setAspectY(500)
                .setOutputX(500)
                .setOutputY(500)
                .create()

    /**
     * The result is ignored if there is no image or no original path. Otherwise the local file is
     * shown at once as a preview, before the presenter uploads it.
     */
    override fun takeSuccess(result: TResult) {
        result.image?.originalPath?.let {
            loadAvatar(it)
            presenter?.uploadAvatar(it)
        }
    }

    /**
     * The base class handles the result first. The presenter then tells the child screens apart by
     * requestCode (RC_NAME, RC_CITY or RC_PHONE).
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        presenter?.onFragmentResult(requestCode, resultCode, data)
    }

    override fun onClickBack(view: View) {
        presenter?.uploadUserInfo()
    }

    /**
     * Returning true consumes the back press, so the default back handling does not run.
     */
    override fun onBackPressedSupport(): Boolean {
        presenter?.uploadUserInfo()
        return true
    }

    private fun showChangeGenderDialog() {
        context?.let { ctx ->
            val dialog = ActionSheetDialog(ctx, arrayListOf(DialogMenuItem("男", 0), DialogMenuItem("女", 0)), null)
            dialog.isTitleShow(false)
                    .itemTextColor(ContextCompat.getColor(ctx, R.color.colorPrimaryText))
                    .dividerColor(ContextCompat.getColor(ctx, R.color.divider))
                    .cancelText(ContextCompat.getColor(ctx, R.color.blue))
                    .show()
            dialog.setOnOperItemClickL { _, _, position, _ ->
                dialog.dismiss()
                // The position follows the order of the menu items: 0 is the first item and 1 the
                // second. The label is updated here directly, and the presenter is told separately
                // so it can include the change when the info is uploaded.
                when (position) {
                    0 -> {
                        loadGender("男")
                        presenter?.onGenderChanged("男")
                    }
                    1 -> {
                        loadGender("女")
                        presenter?.onGenderChanged("女")
                    }
                }
            }
        }
    }

    /**
     * 显示拍照获拿相册图片
     */
    private fun showPhotoPickerDialog() {
        context?.let { ctx: Context ->
            val dialog = ActionSheetDialog(ctx, arrayListOf(DialogMenuItem("拍照", 0), DialogMenuItem("从相册中选择", 0)), null)
            dialog.isTitleShow(false)
                    .itemTextColor(ContextCompat.getColor(ctx, R.color.colorPrimaryText))
                    .dividerColor(ContextCompat.getColor(ctx, R.color.divider))
                    .cancelText(ContextCompat.getColor(ctx, R.color.blue))
                    .show()
            dialog.setOnOperItemClickL { _, _, position, _ ->
                dialog.dismiss()
                // A new file name is built from the current time in milliseconds for each pick, so
                // separate picks do not overwrite one another.
                val file = File(FileUtils.getAppPath(), "/temp/" + System.currentTimeMillis() + ".jpg")
                // This check is true only when the parent exists as a path but the directory is
                // missing. In that case the temp directory is created before the picker writes to
                // it.
                if (file.parentFile?.exists() == false) {
                    file.parentFile?.mkdirs()
                }
                // This URI is the output target for both the camera and the gallery path, and the
                // cropped result is written there.
                val imageUri = Uri.fromFile(file)
                when (position) {
                    0 -> photoPicker.onPickFromCaptureWithCrop(imageUri, cropOption)
                    1 -> photoPicker.onPickFromGalleryWithCrop(imageUri, cropOption)
                }
            }
        }
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    /**
     * These codes are passed to startForResult and come back in onFragmentResult, which tells the
     * presenter which child screen returned.
     */
    companion object {
        const val RC_CITY = 111
        const val RC_NAME = 112
        const val RC_PHONE = 113
    }
}

/*
 * Lets a screen use PhotoPicker by subclassing: it creates one picker lazily and forwards every
 * activity result to it, and the picker reports back through this screen's take* methods.
 */
package com.belvatia.activity.photopicker.app;

import android.content.Intent;

import com.belvatia.activity.photopicker.model.TResult;
import com.belvatia.activity.ui.base.BaseActivity;

/** Screen base that owns a PhotoPicker and receives its results through the take* callbacks. */
public abstract class PhotoPickerActivity extends BaseActivity implements PhotoPicker.Callback {

    private PhotoPicker photoPicker;

    public PhotoPicker getPhotoPicker() {
        // Created once and kept, so the picker's pending output uri is still there when the result
        // arrives.
        if (photoPicker == null) photoPicker = new PhotoPicker(this, this);
        return photoPicker;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded; the picker ignores codes it did not start.
        getPhotoPicker().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty by default, so a subclass overrides only the outcomes it handles.
     */
    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }
}

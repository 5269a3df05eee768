/*
 * Callback receiving a non-null Toast once one has been created.
 */
package com.belvatia.activity.widget.toast;

import android.widget.Toast;

import androidx.annotation.NonNull;

public interface ToastCallback {

    void onToastCreated(@NonNull final Toast toast);
}

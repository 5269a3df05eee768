package com.belvatia.activity.widget.voicewave.wave

import android.graphics.SurfaceTexture

/** Owns a wave view's SurfaceTexture once TextureView no longer releases it. */
interface TextureHolder {
    fun releaseSurfaceTexture(surfaceToRelease: SurfaceTexture?)
}

/*
 * Turns a temperature setting, an intensity and a dim percentage into one ARGB overlay color. The
 * setting maps to kelvin and then to an RGB tint. A black dim layer is then composited over that
 * tint.
 */
package com.belvatia.activity.eye

import android.graphics.Color

data class ColorProfile(var color: Int, var intensity: Int, var dim: Int) {
    companion object {
        fun kelvinToColor(kelvin: Int): Int {
            // Clamps each channel to 0..255 and truncates any fraction.
            val transform2RGB = { c: Double -> (if (c < 0) 0 else (if (c > 255) 255 else c.toInt())) }
            // Setting 100 gives 3500 K, so temp is 35. That yields red 255, green 192 and blue 140
            // after truncation.
            val temp = kelvin.toKelvin() / 100.0
            val red = if (temp <= 66) 255.0 else (329.698727446 * Math.pow(temp - 60, -0.1332047592))
            val green = if (temp <= 66) (99.4708025861 * Math.log(temp) - 161.1195681661) else (288.1221695283 * Math.pow(temp - 60, -0.0755148492))
            val blue =
                if (temp >= 66) 255.0 else (if (temp < 19) 0.0 else (138.5177312231 * Math.log(temp - 10) - 305.0447927307))
            return Color.argb(255, transform2RGB(red), transform2RGB(green), transform2RGB(blue))
        }

        fun Int.toKelvin(): Int = this * 30 + 500

        /**
         * Truncates toward zero, so 0.5 gives 127.
         */
        private val Float.channel: Int get() = (this * 255).toInt()
        private fun Int.normalize(): Float = this.toFloat() / 255
    }

    private fun blendColors(src: Int, dst: Int): Int {
        val sa = Color.alpha(src).normalize()
        val da = Color.alpha(dst).normalize()
        val sr = Color.red(src).normalize()
        val dr = Color.red(dst).normalize()
        val sg = Color.green(src).normalize()
        val dg = Color.green(dst).normalize()
        val sb = Color.blue(src).normalize()
        val db = Color.blue(dst).normalize()

        // alpha compositing of src over dst: co = αr * Cr + αs * (1 − αr) * Cs,
        // with both source alphas scaled by 0.75
        val αs = da * 0.75f
        // With intensity 50 and dim 0, the source alpha is 0, so αo equals αs at about 0.37. The
        // tint's RGB then passes through unchanged at alpha 95.
        val αo = (0.90f - αs) * sa + αs
        val αr = sa * 0.75f
        val ro = (sr * αr + dr * αs * (1 - αr)) / αo
        val go = (sg * αr + dg * αs * (1 - αr)) / αo
        val bo = (sb * αr + db * αs * (1 - αr)) / αo
        return Color.argb(αo.channel, ro.channel, go.channel, bo.channel)
    }

    fun toArgb(): Int {
        val night = kelvinToColor(color)
        // Intensity and dim are percentages, so 100 means fully opaque before blending.
        val coverA = intensity / 100f
        val coverB = dim / 100f
        val colorA = Color.argb(coverA.channel, Color.red(night), Color.green(night), Color.blue(night))
        val cover = Color.argb(coverB.channel, 0, 0, 0)
        return blendColors(cover, colorA)
    }
}

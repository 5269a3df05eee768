/*
 * Shows a story screen where shaking the phone or tapping the cat image plays a one-shot GIF and a
 * sound, then asks the presenter for a story. The presenter is created in onViewCreated. It calls
 * back onStoryLoaded, which fills in and reveals the subject panel, and showStory, which pushes a
 * browser page. The accelerometer listener is registered in onSupportVisible and removed in
 * onViewDisappear, so shakes count only while the screen is shown. Shake detection goes through
 * the cat image's click, so both inputs share one path.
 */
package com.belvatia.activity.ui.story

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.belvatia.activity.R
import com.belvatia.activity.data.model.StoryBean
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.browser.BrowserFragment
import com.belvatia.activity.utils.OperatorSoundUtils

class StoryFragment : BaseFragment(), StoryContract.View {

    private var presenter: StoryContract.Presenter? = null

    private var sensorManager: SensorManager? = null

    private var vibrator: Vibrator? = null

    /**
     * Runs on every accelerometer reading and checks each of the three axes against one fixed
     * threshold.
     */
    private val sensorEventListener = object : SensorEventListener {

        override fun onSensorChanged(event: SensorEvent) {
            val values = event.values
            val x = values[0]
            val y = values[1]
            val z = values[2]
            // Accelerometer values are in m/s², and gravity alone is about 9.8, so a phone at rest
            // never passes. A reading above 19 on any axis, such as x = 20.5, counts as a shake.
            val medium = 19
            if (Math.abs(x) > medium || Math.abs(y) > medium || Math.abs(z) > medium) {
                vibrator?.vibrate(200)
                // Reuses the cat's click handler, so a shake replays the animation and sound and
                // requests a story exactly as a tap does. Each reading above the threshold
                // triggers it again.
                requireView().findViewById<ImageView>(R.id.big_cat).performClick()
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

        }

    }

    override fun provideLayout(): Int = R.layout.fragment_story

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("讲故事")
        // The presenter must be created and started before any click, because start loads the
        // account that requestStory depends on.
        presenter = StoryPresenter(context, this)
        presenter?.start()
        sensorManager = context?.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        requireView().findViewById<ImageView>(R.id.big_cat).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: android.view.View) {
                val view = requireView().findViewById<ImageView>(R.id.big_cat)
                val drawable = view.drawable
                // Only the GIF set in onFirstAppear is replayed. A loop count of one makes it play
                // once per click.
                if (drawable is GifDrawable) {
                    drawable.setLoopCount(1)
                    drawable.start()
                }
                OperatorSoundUtils.instance.playSound(OperatorSoundUtils.MEW)
                presenter?.requestStory()
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.show_subject).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: android.view.View) {
                presenter?.onClickStory()
            }
        })
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Paired with the unregister in onViewDisappear, so readings arrive only while this screen
        // is visible.
        sensorManager?.registerListener(sensorEventListener, sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
    }

    /**
     * The GIF is stopped as soon as it is ready, so the cat shows a still frame until a click
     * starts it.
     */
    override fun onFirstAppear() {
        Glide.with(this)
                .asGif()
                .load(R.mipmap.shake)
                .listener(object : RequestListener<GifDrawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<GifDrawable>, isFirstResource: Boolean): Boolean = false

                    override fun onResourceReady(resource: GifDrawable, model: Any, target: Target<GifDrawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        resource.setLoopCount(1)
                        resource.stop()
                        return false
                    }

                })
                .into(requireView().findViewById<ImageView>(R.id.big_cat))
    }

    override fun onViewDisappear() {
        super.onViewDisappear()
        sensorManager?.unregisterListener(sensorEventListener)
    }

    override fun onStoryLoaded(story: StoryBean) {
        // A story of type "story" shows its category, and any other type shows a fixed label
        // instead.
        requireView().findViewById<TextView>(R.id.random_text).text = (if ("story" == story.type) story.data?.category else "卡通动漫")
        requireView().findViewById<TextView>(R.id.shake_intro).text = story.data?.title
        // Hides the shake prompt and slides in the subject panel, whose click opens the loaded
        // story through the presenter.
        requireView().findViewById<ImageView>(R.id.shake_phone).visibility = android.view.View.GONE
        requireView().findViewById<RelativeLayout>(R.id.show_subject).visibility = android.view.View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.show_subject).startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_push_in_appear))
    }

    override fun showStory(url: String) {
        start(BrowserFragment.newInstance(url, null))
    }

}

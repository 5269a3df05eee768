/*
 * Device management screen that lists devices and removes one after the user confirms in a dialog.
 * The activity creates a DeviceManagePresenter with itself as the view and starts it. The
 * presenter then calls showDevices with the rows, and notifyItemRemoved after a removal. The retry
 * button on the multi-status layout asks the presenter to load the devices again.
 */
package com.belvatia.activity.ui.devices

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.widget.dialog.AppDialog
import kotlinx.android.synthetic.main.activity_device_manage.*

class DeviceManageActivity: BaseActivity(), DeviceManageView {

    private var presenter: DeviceManageContract? = null

    private var adapter: DeviceManageAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("设备管理页")
        setToolbarTitle("设备管理")
        // Uses a safe call, so a retry before the presenter is created does nothing.
        setRetryClickListener(View.OnClickListener { presenter?.loadDevices() })
        // The layout manager is set here, before any adapter arrives from the presenter.
        devicesRv.layoutManager = LinearLayoutManager(this)
        presenter = DeviceManagePresenter(this, this)
        presenter?.start()
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    override fun provideLayout(): Int {
        return R.layout.activity_device_manage
    }

    // Each call builds a new adapter over the given list and replaces the previous one, so later
    // removal notices go to the latest list.
    override fun showDevices(devices: MutableList<DeviceManageAdapter.Item>) {
        adapter = DeviceManageAdapter(devices, object : DeviceManageAdapter.RemoveListener{
            override fun onRemoveClick(position: Int) {
                showRemoveDialog(position)
            }
        })
        devicesRv.adapter = adapter
    }

    // Only signals the removal to the adapter and does not change its list.
    override fun notifyItemRemoved(position: Int) {
        adapter?.notifyItemRemoved(position)
    }


    private fun showRemoveDialog(position: Int) {
        AppDialog(this).run {
            setMessage("你确定要移除该设备吗？")
            // Confirming removes the position captured when the dialog opened. The cancel button
            // has no action and only dismisses the dialog.
            setLeftButton("确认", View.OnClickListener {
                presenter?.removeDevice(position)
            })
            setRightButton("取消", null)
            show()
        }
    }


    companion object Launcher {
        /**
         * A null context starts nothing.
         */
        fun start(context: Context?) {
            context?.run {
                startActivity(Intent(this, DeviceManageActivity::class.java))
            }
        }
    }

}

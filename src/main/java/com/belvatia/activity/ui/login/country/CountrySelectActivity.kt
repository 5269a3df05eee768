/*
 * Shows a searchable list of countries and returns the one the user taps to the calling activity
 * as an activity result. onCreate builds a custom toolbar whose search field sends each text
 * change to the presenter, then creates the presenter, which starts loading at once. The presenter
 * pushes each full or filtered list back through showCountries, which replaces the adapter data.
 * The retry button on the error state runs the full load again.
 */
package com.belvatia.activity.ui.login.country

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvatia.activity.R
import com.belvatia.activity.data.model.GlobalPhoneListBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.widget.ClearEditText
import kotlinx.android.synthetic.main.activity_refresh.*

class CountrySelectActivity : BaseActivity(), CountrySelectView {

    companion object {
        /**
         * A null activity launches nothing; the caller gets the picked country in onActivityResult
         * under request code 123, with the extra key "country".
         */
        fun launch(activity: Activity?) {
            activity?.startActivityForResult(Intent(activity, CountrySelectActivity::class.java), 123)
        }
    }

    private val adapter = CountrySelectAdapter(arrayListOf())

    private var presenter: CountrySelectContract? = null

    override fun provideLayout(): Int {
        return R.layout.activity_refresh
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("国家选择页")
        // Retry goes back to the network and shows the loading state again; it does not reuse the
        // cached list.
        setRetryClickListener(View.OnClickListener { presenter?.loadCountries() })
        val customToolbar = LayoutInflater.from(this).inflate(R.layout.toolbar_country_select, null).apply {
            findViewById<ImageView>(R.id.close).setOnClickListener { onClickBack() }
            findViewById<ClearEditText>(R.id.searchEt).apply {
                addTextChangedListener(object : TextWatcher{
                    override fun afterTextChanged(s: Editable?) {
                        // Clearing the field restores the cached full list without fetching again;
                        // before the first load finishes, the presenter has no list and neither
                        // branch changes the screen.
                        if(s.isNullOrEmpty()){
                            presenter?.showAllCountries()
                        }else{
                            presenter?.filterCountries(s.toString())
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                })
            }
        }
        setCustomToolbar(customToolbar)
        // start() triggers loadCountries right away, so the loading state shows before the list
        // view is wired below.
        presenter = CountrySelectPresenter(this, this).apply { start() }
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                setResult(Activity.RESULT_OK, Intent().apply { putExtra("country",it) })
                finish()
            }
        }
        countryRv.apply {
            layoutManager = LinearLayoutManager(this@CountrySelectActivity)
            adapter = this@CountrySelectActivity.adapter
        }
        // The empty view is shown whenever the current data is empty, for example when a search
        // matches no country.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.empty_edit_country, countryRv, false)
        adapter.setEmptyView(emptyView)
    }

    override fun showCountries(it: List<GlobalPhoneListBean.Country>) {
        adapter.replaceData(it)
    }
}

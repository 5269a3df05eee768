/*
 * Loads the composition home data for a CompositionView. start sets module 4 on SyncTimeHelper and
 * then loads. loadHomeData runs a coroutine through the view's Main() scope. The coroutine shows
 * loading, fetches from CompositionRepository, then passes either the fetched bean or a built-in
 * fallback to showHomeData before switching to content. Because of the fallback, this path never
 * leaves the screen empty after a load.
 */
package com.belvatia.activity.ui.composition

import android.content.Context
import com.google.gson.Gson
import com.belvatia.activity.data.model.CompositionHomeBean
import com.belvatia.activity.http.repository.CompositionRepository
import com.belvatia.activity.Main
import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.utils.SyncTimeHelper
import kotlinx.coroutines.launch

class CompositionPresenter(context: Context?, private val view: CompositionView): CompositionContract {

    override fun start() {
        // Called before the load, so the module is set even if the fetch fails.
        SyncTimeHelper.singleton.setModule(4)
        loadHomeData()
    }

    /**
     * The view must be a LifecycleOwner (the screen or the tools tab's page) or this cast throws.
     * Content is shown even when the fetch returns null, because the built-in data below is used
     * instead.
     */
    override fun loadHomeData() {
        (view as LifecycleOwner).Main().launch {
            view.showContentLoading()
            val resource = CompositionRepository.instance.getCompositionHomePage()
            // A null value is the only failure case checked here; any non-null bean is shown as
            // is.
            val data = resource.value
            if(data!=null){
                view.showHomeData(data)
            }else{
                view.showHomeData(getDefaultData())
            }
            // Runs after both branches, so the screen always ends in the content state rather than
            // an error state.
            view.showContent()
        }
    }


    /**
     * Parses a fixed JSON document with six type_data entries and six grade_data entries, each
     * with click_num 998, using a new Gson on every call. The key names must match the bean's
     * serialized field names, or those fields stay unset.
     */
    fun getDefaultData():CompositionHomeBean{
        return Gson().fromJson("" +
                "{\n" +
                "\t\"status\": true,\n" +
                "\t\"data\": {\n" +
                "\t\t\"type_data\": [{\n" +
                "\t\t\t\"type_id\": 1,\n" +
                "\t\t\t\"type_name\": \"人物描写\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"type_id\": 2,\n" +
                "\t\t\t\"type_name\": \"景物描写\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"type_id\": 3,\n" +
                "\t\t\t\"type_name\": \"诗词成语\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"type_id\": 4,\n" +
                "\t\t\t\"type_name\": \"满分首尾\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"type_id\": 5,\n" +
                "\t\t\t\"type_name\": \"优美句段\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"type_id\": 6,\n" +
                "\t\t\t\"type_name\": \"哲理故事\"\n" +
                "\t\t}],\n" +
                "\t\t\"grade_data\": [{\n" +
                "\t\t\t\"grade\": 1,\n" +
                "\t\t\t\"click_num\": 998\n" +
                "\t\t}, {\n" +
                "\t\t\t\"grade\": 2,\n" +
                "\t\t\t\"click_num\": 998\n" +
                "\t\t}, {\n" +
                "\t\t\t\"grade\": 3,\n" +
                "\t\t\t\"click_num\": 998\n" +
                "\t\t}, {\n" +
                "\t\t\t\"grade\": 4,\n" +
                "\t\t\t\"click_num\": 998\n" +
                "\t\t}, {\n" +
                "\t\t\t\"grade\": 5,\n" +
                "\t\t\t\"click_num\": 998\n" +
                "\t\t}, {\n" +
                "\t\t\t\"grade\": 6,\n" +
                "\t\t\t\"click_num\": 998\n" +
                "\t\t}]\n" +
                "\t}\n" +
                "}" +
                "",CompositionHomeBean::class.java)
    }

}

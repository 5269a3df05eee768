/*
 * Turns a parsed home-screen payload into a flat list of multi-type rows for a list adapter. Gson
 * fills Data through the @SerializedName keys. getList then emits a title row, one row per type
 * entry, a second title row, and six grade rows that mix fixed local titles, hints and drawables
 * with the server's grade and click counts. Item.getItemType hands each row's type constant to the
 * adapter. The companion holds those constants and a default payload in the same JSON shape.
 */
package com.belvatia.activity.data.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.belvatia.activity.R

data class CompositionHomeBean(var data: Data): BaseBean() {

    /**
     * Builds a new list on every call in a fixed order (title, types, title, grades), so adapter
     * positions follow that order.
     */
    fun getList(): java.util.ArrayList<Item> {
        val list = java.util.ArrayList<Item>()

        list.add(Item().apply {
            type = DATA_TYPE_TITLE
            titleName = "写作素材"
            titleHint = "小学素材大全"
        })
        data.typeData.forEach {
            list.add(Item().apply {
                typeId = it.typeId
                typeName = it.typeName
                type = DATA_TYPE_ITEM
            })
        }

        list.add(Item().apply {
            type = DATA_TYPE_TITLE
            titleName = "范文欣赏"
            titleHint = "全年级适龄内容阅读"
        })
        val gradeTitle = "一年级适用,二年级适用,三年级适用,四年级适用,五年级适用,六年级适用".split(",")
        // Splitting on the ASCII comma keeps the full-width comma inside each hint, which gives
        // six hints to match the six titles.
        val gradeHint = "观察生活，积累词句,看图写话，言之有趣,谋篇布局，言之有序,深入思考，言之有物,善用修辞，言之有情,审题立意，言之有悟".split(",")
        val gradeRes = listOf(R.drawable.bg_image_grade_1, R.drawable.bg_image_grade_2, R.drawable.bg_image_grade_3, R.drawable.bg_image_grade_4, R.drawable.bg_image_grade_5, R.drawable.bg_image_grade_6)
        // gradeHint and gradeRes are read at the titles' indices, so all three lists must keep the
        // same length.
        for (i in gradeTitle.indices) {
            list.add(Item().apply {
                this.gradeTitle = gradeTitle[i]
                this.gradeRes = gradeRes[i]
                this.gradeHint = gradeHint[i]
                this.grade = i
                // If gradeData has fewer entries, say 4, then the rows at i = 4 and 5 keep grade 4
                // and 5 and clickNum 0.
                if(i<data.gradeData.size){
                    this.grade = data.gradeData[i].grade
                    this.clickNum = data.gradeData[i].clickNum
                }
                type = DATA_TYPE_GRADE
            })
        }
        return list
    }

    data class Data(
        @SerializedName("type_data")
        var typeData: List<TypeData>,
        @SerializedName("grade_data")
        var gradeData: List<GradeData>
    )

    data class TypeData(
        @SerializedName("type_id")
        var typeId: Int,
        @SerializedName("type_name")
        var typeName: String
    )

    data class GradeData(
        @SerializedName("grade")
        var grade: Int,
        @SerializedName("click_num")
        var clickNum: Int
    )

    class Item: MultiItemEntity {
        var clickNum = 0
        var grade = 0
        var gradeRes = 0
        var type = 0
        var typeId = 0
        var typeName = ""
        var gradeTitle = ""
        var gradeHint = ""
        var titleName = ""
        var titleHint = ""
        override fun getItemType(): Int {
            return type
        }
    }

    companion object {
        const val DATA_TYPE_TITLE = 1
        const val DATA_TYPE_ITEM = 2
        const val DATA_TYPE_GRADE = 3

        @JvmField
        val defaultResult = """
{
	"status": true,
	"data": {
		"type_data": [{
			"type_id": 1,
			"type_name": "人物描写"
		}, {
			"type_id": 2,
			"type_name": "景物描写"
		}, {
			"type_id": 3,
			"type_name": "诗词成语"
		}, {
			"type_id": 4,
			"type_name": "满分首尾"
		}, {
			"type_id": 5,
			"type_name": "优美句段"
		}, {
			"type_id": 6,
			"type_name": "哲理故事"
		}],
		"grade_data": [{
			"grade": 1,
			"click_num": 998
		}, {
			"grade": 2,
			"click_num": 998
		}, {
			"grade": 3,
			"click_num": 998
		}, {
			"grade": 4,
			"click_num": 998
		}, {
			"grade": 5,
			"click_num": 998
		}, {
			"grade": 6,
			"click_num": 998
		}]
	}
}""".trimIndent()

    }
}

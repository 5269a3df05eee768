/*
 * One catalog list row: a header built from a title, or an item wrapping a SubjectClass, with a
 * lock flag defaulting to false.
 */
package com.belvatia.activity.ui.subject.single

import com.chad.library.adapter.base.entity.SectionEntity
import com.belvatia.activity.data.model.SubjectClass

class CatalogSectionBean: SectionEntity<SubjectClass> {

    var lock = false

    constructor(isHeader: Boolean, header: String): super(isHeader, header)

    constructor(classBean: SubjectClass): super(classBean)
}

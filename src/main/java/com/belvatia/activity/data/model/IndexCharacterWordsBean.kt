/*
 * Response wrapper whose payload holds a title plus separate write and read lists of
 * CharacterWord.
 */
package com.belvatia.activity.data.model

data class IndexCharacterWordsBean(
        var data: Data
) : BaseBean() {
    data class Data(
            var write: List<CharacterWord>,
            var read: List<CharacterWord>,
            var title: String
    )
}

// Stand-in for RxDownload3 1.2 (zlc.season.rxdownload3.core.Mission), which no registry here serves: what to
// download (url) and where to keep it (savePath/saveName); the tag names the mission.
package zlc.season.rxdownload3.core

open class Mission(var url: String, var saveName: String, var savePath: String, var rangeFlag: Boolean? = null, var tag: String = url)

// Stand-in for RxDownload3 1.2 (zlc.season.rxdownload3.core.Status and its kinds): the state of a mission with
// the bytes downloaded so far and the total size.
package zlc.season.rxdownload3.core

open class Status(var downloadSize: Long = 0L, var totalSize: Long = 0L) {
    constructor(status: Status) : this(status.downloadSize, status.totalSize)
}

class Normal(status: Status) : Status(status)

class Downloading(status: Status) : Status(status)

class Succeed(status: Status) : Status(status)

class Failed(status: Status, val throwable: Throwable) : Status(status)

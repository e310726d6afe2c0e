package com.melnolix.mediatype

// One audio file of the device; updateTime is in ms.
class AudioItem(
    var name: String,
    var path: String,
    var size: Long,
    var updateTime: Long
) {
    var isSelect: Boolean = false
}

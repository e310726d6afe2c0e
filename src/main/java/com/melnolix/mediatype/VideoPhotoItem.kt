package com.melnolix.mediatype

// One video or image file of the device; updateTime is in ms, mode_type 1 image / 2 video.
class VideoPhotoItem(
    var name: String,
    var path: String,
    var size: Long,
    var updateTime: Long,
    var mode_type: Int
) {
    var isSelect: Boolean = false
}

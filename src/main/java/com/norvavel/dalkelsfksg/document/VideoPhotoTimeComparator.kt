package com.norvavel.dalkelsfksg.document

import com.melnolix.mediatype.FileTimeUtils
import com.melnolix.mediatype.VideoPhotoItem
import java.io.File

class VideoPhotoTimeComparator :Comparator<VideoPhotoItem>{

    override fun compare(o1: VideoPhotoItem, o2: VideoPhotoItem): Int {
        // The operands are swapped so newer files sort first. Each comparison reads both files'
        // modified times again.
        return compareValues(FileTimeUtils.getModifiedTime(File(o2.path)), FileTimeUtils.getModifiedTime(File(o1.path)))
    }
}

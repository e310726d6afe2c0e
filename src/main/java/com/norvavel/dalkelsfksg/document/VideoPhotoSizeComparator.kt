package com.norvavel.dalkelsfksg.document

import com.melnolix.mediatype.VideoPhotoItem

class VideoPhotoSizeComparator :Comparator<VideoPhotoItem>{

    override fun compare(o1: VideoPhotoItem, o2: VideoPhotoItem): Int {
        // Negating both sizes puts the larger item first, e.g. 900 before 200.
        return compareValues(-o1.size, -o2.size)
    }
}

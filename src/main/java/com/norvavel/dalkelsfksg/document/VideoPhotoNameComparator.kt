package com.norvavel.dalkelsfksg.document

import com.melnolix.mediatype.VideoPhotoItem
import com.github.promeg.pinyinhelper.Pinyin

class VideoPhotoNameComparator :Comparator<VideoPhotoItem>{

    override fun compare(o1: VideoPhotoItem, o2: VideoPhotoItem): Int {
        // Only the pinyin of the first character is compared, so names sharing it tie. An empty
        // name throws.
        return compareValues(Pinyin.toPinyin(o1.name[0]), Pinyin.toPinyin(o2.name[0]))
    }
}

package com.norvavel.dalkelsfksg.document

import com.melnolix.mediatype.VideoPhotoItem
import com.github.promeg.pinyinhelper.Pinyin

class VideoPhotoNameComparator :Comparator<VideoPhotoItem>{

    override fun compare(o1: VideoPhotoItem, o2: VideoPhotoItem): Int {
        // The pinyin of the whole name is compared, character by character.
        return compareValues(o1.name.map { Pinyin.toPinyin(it) }.joinToString(""), o2.name.map { Pinyin.toPinyin(it) }.joinToString(""))
    }
}

package com.norvavel.dalkelsfksg.document

import com.melnolix.mediatype.AudioItem
import com.github.promeg.pinyinhelper.Pinyin

class AudioNameComparator :Comparator<AudioItem>{

    override fun compare(o1: AudioItem, o2: AudioItem): Int {
        // The pinyin of the whole name is compared, so "张三" (ZHANGSAN) comes before "张四" (ZHANGSI).
        return compareValues(o1.name.map { Pinyin.toPinyin(it) }.joinToString(""), o2.name.map { Pinyin.toPinyin(it) }.joinToString(""))
    }
}

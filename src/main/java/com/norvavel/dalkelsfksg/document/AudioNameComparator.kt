package com.norvavel.dalkelsfksg.document

import com.melnolix.mediatype.AudioItem
import com.github.promeg.pinyinhelper.Pinyin

class AudioNameComparator :Comparator<AudioItem>{

    override fun compare(o1: AudioItem, o2: AudioItem): Int {
        // Only the pinyin of the first character is compared, so "张三" and "张四" tie. An empty name
        // throws.
        return compareValues(Pinyin.toPinyin(o1.name[0]), Pinyin.toPinyin(o2.name[0]))
    }
}

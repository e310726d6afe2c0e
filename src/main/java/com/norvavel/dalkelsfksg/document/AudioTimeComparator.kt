/*
 * Orders audio items newest first by file modification time, because o2's time is compared against
 * o1's.
 */
package com.norvavel.dalkelsfksg.document

import com.melnolix.mediatype.AudioItem
import com.melnolix.mediatype.FileTimeUtils
import java.io.File

class AudioTimeComparator :Comparator<AudioItem>{

    override fun compare(o1: AudioItem, o2: AudioItem): Int {
        return compareValues(FileTimeUtils.getModifiedTime(File(o2.path)), FileTimeUtils.getModifiedTime(File(o1.path)))
    }
}

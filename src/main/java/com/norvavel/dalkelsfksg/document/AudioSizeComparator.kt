/*
 * Orders audio items by size, largest first, by comparing negated sizes.
 */
package com.norvavel.dalkelsfksg.document

import com.melnolix.mediatype.AudioItem

class AudioSizeComparator :Comparator<AudioItem>{

    override fun compare(o1: AudioItem, o2: AudioItem): Int {
        return compareValues(-o1.size, -o2.size)
    }
}

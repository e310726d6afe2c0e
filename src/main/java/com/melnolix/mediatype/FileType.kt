/*
 * The four categories that FileTypeDetector.getFileType returns; DocumentRepository matches AUDIO,
 * VIDEO and IMAGE.
 */
package com.melnolix.mediatype

enum class FileType {
    IMAGE, VIDEO, AUDIO, OTHER
}

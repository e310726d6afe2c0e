/*
 * Immutable value pairing a file with its name, directory flag, modification time and size.
 */
package com.data.bean

import java.io.File

data class DocumentItem(
    val file: File,
    val name: String,
    val isDirectory: Boolean,
    val lastModified: Long,
    val size: Long
)

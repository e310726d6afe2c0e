/*
 * Opens the gallery once and copies each returned image into the app picture folder. It answers
 * 701 only when the pick was OK and at least one copy worked. Otherwise no result is set and the
 * caller gets the default cancel.
 */
package com.obmeren.app.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import com.nkadjkaef.alekwlesg.CapturedPhotos
import com.obmeren.app.ui.util.ImageFileUtil

/**
 * 从相册选图片, 复制到应用图片目录后以 701 返回 "photos":
 * 拍照页(带 contentType)得到 CapturedPhotos, 翻译相机得到一张图片的路径.
 */
class PhotoPickerActivity : Activity() {

    private val forCapture by lazy { intent.hasExtra("contentType") }
    private val maxNumber by lazy { intent.getIntExtra("isSelectorqNumber", 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation, so a recreated activity does not open a second gallery.
        if (savedInstanceState == null) {
            startActivityForResult(
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, forCapture && maxNumber != 1), 1
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uris = mutableListOf<Uri>()
        val clip = data?.clipData
        if (clip != null) {
            for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
        } else {
            data?.data?.let { uris.add(it) }
        }
        // A maxNumber of 0 means no cap. With 3 and five picked, only the first three are copied.
        val picked = if (maxNumber > 0) uris.take(maxNumber) else uris
        // Failed copies are dropped but keep their index in the name: _0.png and _2.png when the
        // second one fails.
        val paths = picked.mapIndexedNotNullTo(mutableListOf()) { i, uri -> copy(uri, i) }
        if (resultCode == RESULT_OK && paths.isNotEmpty()) {
            if (forCapture) {
                setResult(701, Intent().putExtra("photos", CapturedPhotos(paths)))
            } else {
                setResult(701, Intent().putExtra("photos", paths[0]))
            }
        }
        finish()
    }

    private fun copy(uri: Uri, i: Int): String? = try {
        val file = ImageFileUtil.getSaveFile(this, "${System.currentTimeMillis()}_$i.png")
        // A null stream fails the !! and lands in the catch, giving null.
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        file.absolutePath
    } catch (e: Exception) {
        null
    }
}

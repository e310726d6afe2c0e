/*
 * Acts on copyPhotos at the pager's current page. The image is decoded, first turned by the degree
 * CropView reads from the file, then turned -90 degrees. Only after a successful save is the path
 * replaced and the adapter refreshed.
 */
package com.obmeren.app.ui

import android.graphics.BitmapFactory
import androidx.viewpager2.widget.ViewPager2
import com.baidu.ocr.ui.crop.CropView
import com.talvitra.compres.ssys.R
import com.prisator.ext.rotaingImageView
import com.prisator.ext.saveBitmap
import com.obmeren.app.ui.util.ImageFileUtil
import java.io.File

/**
 * Rotates the currently shown photo by -90 degrees, saves it as a new PNG file
 * and replaces the photo's path with the saved file.
 */
internal class RotatePhotoAction(private val activity: PhotoResultActivity) : () -> Unit {
    override fun invoke() {
        // Skipped when copyPhotos is null or has no paths, and paths is asserted non-null.
        if (activity.copyPhotos != null && activity.copyPhotos!!.paths!!.size > 0) {
            val options = BitmapFactory.Options()
            val currentItem: Int = activity.findViewById<ViewPager2>(R.id.hixvn_szkxcc).currentItem
            val paths = activity.copyPhotos!!.paths!!
            var sourceBitmap = BitmapFactory.decodeFile(paths[currentItem], options)
            val degree: Int = CropView.readPictureDegree(paths[currentItem])
            // The stored orientation is applied first, so a file reporting 90 ends up turned 90
            // and then -90 degrees.
            if (degree != 0) {
                sourceBitmap = CropView.rotateBitmap(sourceBitmap, degree)
            }
            if (sourceBitmap != null) {
                val rotateImg = rotaingImageView(-90, sourceBitmap)
                if (rotateImg != null) {
                    val file: File =
                        ImageFileUtil.getSaveFile(activity, "" + System.currentTimeMillis() + ".png")
                    if (saveBitmap(rotateImg, file)) {
                        // Only the rotated bitmap is recycled here, and sourceBitmap is not.
                        rotateImg.recycle()
                        // The index is read from the pager again, and the path changes in
                        // copyPhotos, not in photos.
                        paths[activity.findViewById<ViewPager2>(R.id.hixvn_szkxcc)
                            .currentItem] = file.absolutePath
                        // If the save fails, the path stays unchanged and no refresh happens.
                        activity.mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}

/*
 * Saves the crop as a new timestamped PNG and swaps it in for the current page's path.
 * showCorp(false) runs on every call, even when nothing was saved. If the crop, photos or the save
 * fails, no list changes.
 */
package com.obmeren.app.ui

import androidx.viewpager2.widget.ViewPager2
import com.baidu.ocr.ui.crop.CropView
import com.nkadjkaef.alekwlesg.CapturedPhotos
import com.obmeren.app.ui.util.ImageFileUtil
import com.prisator.ext.saveBitmap
import com.talvitra.compres.ssys.R

/**
 * 把裁剪框内的图片存为新文件, 替换 croppedPhotos(第一次裁剪时从 photos 复制)里的当前页并显示
 */
internal class ConfirmCropAction(private val activity: PhotoResultActivity) : () -> Unit {
    override fun invoke() {
        val bitmap = activity.findViewById<CropView>(R.id.fhfbqx_zuscnqr_fghx).crop()
        val file = ImageFileUtil.getSaveFile(activity, "" + System.currentTimeMillis() + ".png")
        if (bitmap != null && activity.photos != null && saveBitmap(bitmap, file)) {
            val photos = activity.photos!!
            if (activity.croppedPhotos == null) {
                // The paths are copied into a new ArrayList, so later swaps never touch
                // photos.paths.
                activity.croppedPhotos = CapturedPhotos(ArrayList(photos.paths!!), photos.type, photos.title,
                    photos.cardType, 0, photos.creatTime)
            }
            // The ViewPager2 page index picks the entry to replace; on page 2, index 1 is
            // replaced.
            val currentItem = activity.findViewById<ViewPager2>(R.id.hixvn_szkxcc).currentItem
            activity.croppedPhotos!!.paths!![currentItem] = file.absolutePath
            activity.mAdapter.setNewInstance(activity.croppedPhotos!!.paths)
        }
        activity.showCorp(false)
    }
}

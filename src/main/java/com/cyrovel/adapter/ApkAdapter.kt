/*
 * Binds APK list rows with an icon, name, formatted size and selected state. A row uses the item's
 * own drawable when it has one. Otherwise getApkIcon reads the icon from the archive at the item's
 * path, and a bundled image is used when that yields null.
 */
package com.cyrovel.adapter

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnolix.mediatype.ApkItem
import com.melnolix.mediatype.FileTimeUtils
import com.talvitra.compres.ssys.R

class ApkAdapter(mContext: Context) :
 BaseQuickAdapter<ApkItem, BaseViewHolder>(R.layout.pycfbnw_bmebcp) {

 override fun convert(holder: BaseViewHolder, item: ApkItem) {
  var imageView = holder.getView<ImageView>(R.id.esivzb_bemqeof_tszfs)
  var check = holder.getView<ImageView>(R.id.joadj_yaqdz)
  if (item.drawable!=null){
   imageView.setImageDrawable(item.drawable)
  }else{
   val icon = getApkIcon(context, item.path)
   if (icon!=null){
    imageView.setImageDrawable(icon)
   }else{
    imageView.setImageResource(R.mipmap.ibeal_urzud)
   }
  }
  holder.setText(R.id.wwiqfy_qnxpmhj_lamz, item.getName())
  holder.setText(R.id.wdki_zkssmy_fxxxtbn, FileTimeUtils.formetFileSize(item.getSize()).toString())
  check.isSelected=item.isSelect
 }
 /**
  * Returns null for a null path, for an archive the package manager cannot parse, or when loading
  * the icon runs out of memory.
  */
 fun getApkIcon(context: Context, apkPath: String?): Drawable? {
  var packageArchiveInfo: PackageInfo?
  val packageManager = context.packageManager
  packageArchiveInfo = if (apkPath == null) {
   null
  } else {
   packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES)
  }
  return if (packageArchiveInfo != null) {
   val applicationInfo = packageArchiveInfo.applicationInfo
   // Archive info comes without source paths, so both are pointed at the file so that loadIcon can
   // read resources from it.
   applicationInfo.sourceDir = apkPath
   applicationInfo.publicSourceDir = apkPath
   try {
    applicationInfo.loadIcon(packageManager)
   } catch (e: OutOfMemoryError) {
    null
   }
  } else {
   null
  }
 }
}

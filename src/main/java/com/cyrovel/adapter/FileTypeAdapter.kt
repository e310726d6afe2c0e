/*
 * Binds DocumentItem rows with an icon, the name and the last-modified time. The icon comes first
 * from listType, then from FileTypeDetector's media type, and for OTHER from the number returned
 * by FileTimeUtils.getDocumentType.
 */
package com.cyrovel.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnolix.mediatype.FileType
import com.melnolix.mediatype.FileTimeUtils
import com.melnolix.mediatype.FileTypeDetector
import com.talvitra.compres.ssys.R
import com.data.bean.DocumentItem

/**
 * When listType is 2, every row gets one fixed icon. Any other value picks the icon from the file's
 * detected type.
 */
class FileTypeAdapter(var listType:Int) : BaseQuickAdapter<DocumentItem, BaseViewHolder>(R.layout.bqziyn_wqhrnpc) {
    override fun convert(helper: BaseViewHolder, item: DocumentItem) {
        if (listType==2){
            helper.setImageResource(R.id.vsbtdit_hwmqua_hgbwiby, R.mipmap.dyww_ndqpbl)
        }else{
            var path = item.file.path
            // Image, video and audio each map to one icon; only OTHER reaches the document-type
            // lookup.
            when (FileTypeDetector.getFileType(path)) {
                FileType.IMAGE -> helper.setImageResource(R.id.vsbtdit_hwmqua_hgbwiby, R.mipmap.rxhafj_pxanlau_tvsw)
                FileType.VIDEO -> helper.setImageResource(R.id.vsbtdit_hwmqua_hgbwiby, R.mipmap.rjcayi_dyffemg_trda)
                FileType.AUDIO -> helper.setImageResource(R.id.vsbtdit_hwmqua_hgbwiby, R.mipmap.uibm_xlfi)
                FileType.OTHER -> {
                    // Values 1 to 6 pick icons. Value 6 here shows a different image from the
                    // listType 2 icon, which FileEditAdapter uses for mode_type 6. Anything else
                    // sets no icon.
                    when(FileTimeUtils.getDocumentType(item.file.path)){
                        1->helper.setImageResource(R.id.vsbtdit_hwmqua_hgbwiby, R.mipmap.zujc_mopchm)
                        2->helper.setImageResource(R.id.vsbtdit_hwmqua_hgbwiby, R.mipmap.qrdb_pyizp_zzklq)
                        3->helper.setImageResource(R.id.vsbtdit_hwmqua_hgbwiby, R.mipmap.utlcju_nobaiwq_zrxr)
                        4->helper.setImageResource(R.id.vsbtdit_hwmqua_hgbwiby, R.mipmap.abgre_qfpg)
                        5->helper.setImageResource(R.id.vsbtdit_hwmqua_hgbwiby, R.mipmap.zecctmk_sszn)
                        6->helper.setImageResource(R.id.vsbtdit_hwmqua_hgbwiby, R.mipmap.eavw_hkswbiv_cddm)
                    }
                }
            }
        }
        helper.setText(R.id.wwiqfy_qnxpmhj_lamz, item.name)
        // A new formatter is built on each bind, with a 24-hour pattern in the default locale and
        // the device's time zone; lastModified is read as milliseconds since the epoch.
        helper.setText(R.id.esufd_tdnh_fvtoddt, java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            java.util.Locale.getDefault())
            .format(java.util.Date(item.lastModified)))
    }
}

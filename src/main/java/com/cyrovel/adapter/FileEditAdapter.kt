/*
 * Binds document rows with a type icon, the name plus the path's extension, the modified time and
 * a background chosen by the row's place in the list. isEdit switches each row between a check
 * mark and a more button; the check mark's selected state follows item.isSelect. Both views are
 * registered as child click views, so the host's child-click listener receives their taps.
 */
package com.cyrovel.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnolix.mediatype.DocumentBean
import com.melnolix.mediatype.FileTimeUtils
import com.talvitra.compres.ssys.R
import java.io.File

class FileEditAdapter(mContext: Context) : BaseQuickAdapter<DocumentBean, BaseViewHolder>(R.layout.whlad_vwujnv) {
    var isEdit = false
    /**
     * Only stores the flag; rows already on screen change only when the host rebinds them, for
     * example through notifyDataSetChanged.
     */
    fun setIsEdite(isEdit: Boolean) {
        this.isEdit = isEdit
    }



    override fun convert(helper: BaseViewHolder, item: DocumentBean) {
        var check = helper.getView<ImageView>(R.id.myckc_upxhctg)
        var more = helper.getView<ImageView>(R.id.cpnnj_myvu_nwyoouy)
        if (isEdit) {
            check.visibility = View.VISIBLE
            more.visibility = View.GONE
        } else {
            check.visibility = View.GONE
            more.visibility = View.VISIBLE
        }
        var imageView = helper.getView<ImageView>( R.id.esivzb_bemqeof_tszfs)
        helper.setText(R.id.esufd_tdnh_fvtoddt,FileTimeUtils.getModifiedTime(File(item.getPath())).toString())
        check.isSelected=item.isSelect
        helper.setText(R.id.wwiqfy_qnxpmhj_lamz,item.getName()+item.path.substring(item.path.lastIndexOf(".")))
        // Each mode_type from 1 to 6 picks an icon; other values set none in this bind.
        when(item.mode_type){
            1->imageView.setImageResource(R.mipmap.zujc_mopchm)
            2->imageView.setImageResource(R.mipmap.qrdb_pyizp_zzklq)
            3->imageView.setImageResource(R.mipmap.utlcju_nobaiwq_zrxr)
            4->imageView.setImageResource(R.mipmap.abgre_qfpg)
            5->imageView.setImageResource(R.mipmap.zecctmk_sszn)
            6->imageView.setImageResource(R.mipmap.dyww_ndqpbl)
        }
        // With three rows, index 0 gets the top background, index 2 the bottom one and index 1 the
        // plain color; a lone row gets its own background. indexOf matches by equality, so an item
        // equal to an earlier one takes that earlier row's background.
        if (data.size >= 2) {
            if (data.indexOf(item) == 0) {
                helper.setBackgroundResource(R.id.rotffmv_rxxofxa_dogd,R.drawable.bfmjrb_oezme_iutk)
            } else if (data.indexOf(item) == data.size - 1) {
                helper.setBackgroundResource(R.id.rotffmv_rxxofxa_dogd,R.drawable.lfcrz_gtmx_mnsozhu)
            } else {
                helper.setBackgroundResource(R.id.rotffmv_rxxofxa_dogd,R.color.bqsm_ngbkj)
            }
        } else {
            helper.setBackgroundResource(R.id.rotffmv_rxxofxa_dogd,R.drawable.kfxz_buxb)
        }
    }

    init {
        addChildClickViewIds(R.id.cpnnj_myvu_nwyoouy)
        addChildClickViewIds(R.id.myckc_upxhctg)
    }
}

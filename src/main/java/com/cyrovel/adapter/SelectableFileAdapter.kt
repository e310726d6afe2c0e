/*
 * Binds document rows on the same layout as FileEditAdapter, with a type icon, the name with the
 * path's extension, the modified time and a background picked by list position. isEdit shows
 * either a check mark or a more button. init registers both views as child click views, so the
 * host's child-click listener gets their taps.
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

 class SelectableFileAdapter(mContext: Context) : BaseQuickAdapter<DocumentBean, BaseViewHolder>(R.layout.whlad_vwujnv){
    var isEdit = false
    /**
     * Only stores the flag; a visible row changes once it is rebound.
     */
    fun setIsEdite(isEdite: Boolean) {
        this.isEdit = isEdite
    }
     private var selectList: List<DocumentBean> = ArrayList<DocumentBean>()

     /**
      * Replaces the stored list and redraws every row.
      */
     fun setSelectList(selectList: List<DocumentBean>) {
         this.selectList = selectList
         notifyDataSetChanged()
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
        // The check view's selected state is read from the item on every bind, so selection lives
        // in the data and stays correct when views are recycled.
        check.isSelected=item.isSelect
        // The item name gets the path's extension, e.g. "song" with "/m/song.mp3" shows
        // "song.mp3". A path without a dot adds nothing.
        helper.setText(R.id.wwiqfy_qnxpmhj_lamz,item.getName()+item.path.substring(item.path.lastIndexOf(".").takeIf { it >= 0 } ?: item.path.length))
        // Each mode_type from 1 to 6 chooses an icon; other values set none in this bind.
        when(item.mode_type){
            1->imageView.setImageResource(R.mipmap.zujc_mopchm)
            2->imageView.setImageResource(R.mipmap.qrdb_pyizp_zzklq)
            3->imageView.setImageResource(R.mipmap.utlcju_nobaiwq_zrxr)
            4->imageView.setImageResource(R.mipmap.abgre_qfpg)
            5->imageView.setImageResource(R.mipmap.zecctmk_sszn)
            6->imageView.setImageResource(R.mipmap.dyww_ndqpbl)
        }
        // Rows are drawn as one group: the first row gets the top background, the last row the
        // bottom background, middle rows a flat color and a single row a background of its own.
        // With four rows, indexes 1 and 2 get the color.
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

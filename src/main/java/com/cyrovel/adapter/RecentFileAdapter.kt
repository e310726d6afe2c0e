/*
 * Binds recent-file rows from AudioItem data with a name and an update time formatted by
 * DateUtils. isEdit chooses between a check mark, selected per item.isSelect, and a more button.
 * Both are registered for child clicks, so the host's listener receives taps on them.
 */
package com.cyrovel.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnolix.mediatype.AudioItem
import com.talvitra.compres.ssys.R
import com.util.time.DateUtils

class RecentFileAdapter : BaseQuickAdapter<AudioItem, BaseViewHolder>(R.layout.cfwwtyn_ooev) {
 var isEdit = false
 /**
  * Rows show a change only once the host rebinds them.
  */
 fun setIsEdite(isEdite: Boolean) {
  this.isEdit = isEdite
 }
 init {
  addChildClickViewIds(R.id.cpnnj_myvu_nwyoouy)
  addChildClickViewIds(R.id.myckc_upxhctg)
 }
 override fun convert(holder: BaseViewHolder, item: AudioItem) {
  var check = holder.getView<ImageView>(R.id.myckc_upxhctg)
  var more = holder.getView<ImageView>(R.id.cpnnj_myvu_nwyoouy)
  check.isSelected=item.isSelect
  if (isEdit) {
   check.visibility = View.VISIBLE
   more.visibility = View.GONE
  } else {
   check.visibility = View.GONE
   more.visibility = View.VISIBLE
  }
  holder.setText(R.id.voiaqff_inyiyvx_zvvh, item.name )
  holder.setText(R.id.ogdywr_zore_qyduzoh,DateUtils.convertMsToDate1(item.updateTime) )
 }
}

/*
 * Shows two lists of archive records, decompressed outputs and compressed archives, each read from
 * a fixed folder of ArchiveHelper. Only one list is shown at a time, and the visibility of
 * rv_decompress_record is the state that tab clicks, pull-to-refresh and CompressFinishEvent all
 * read to pick the list to reload. getRecordData lists the folder on the IO dispatcher, then swaps
 * the list reference and hands it to the adapter on the main thread. A tap opens a decompressed
 * file by its detected type, or opens DecompressPathDialog for a compressed archive, and a folder
 * chosen through the system picker flows back through onActivityResult.
 */
package com.norvavel.dalkelsfksg.document

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.app.dialog.CompressDialog
import com.app.dialog.DecompressPathDialog
import com.cyrovel.adapter.FileTypeAdapter
import com.norvavel.dalkelsfksg.abadkjeksfg.BaseFragment
import com.prisator.ext.isGetStroPermiss
import com.prisator.ext.loadFull
import com.prisator.ext.loadGGNative
import com.prisator.ext.loadInter
import com.melnolix.mediatype.ArchiveHelper
import com.melnolix.mediatype.FileType
import com.melnolix.mediatype.FileTypeDetector
import com.melnolix.mediatype.UriPathResolver
import com.talvitra.compres.ssys.R
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.data.bean.CompressFinishEvent
import com.data.bean.DocumentItem
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity

class CompressRecordFragment : BaseFragment() {
    private var mDeCompressLocalDialog: DecompressPathDialog? = null

    /**
     * The adapter arguments 2 and 1 are the same codes getRecordData uses for the compress and
     * decompress lists.
     */
    private val mCompressAdapter by lazy { FileTypeAdapter(2) }
    private val mDeCompressAdapter by lazy { FileTypeAdapter(1) }

    /**
     * These lists are swapped for new ones by getRecordData, never changed in place, so a list
     * captured earlier stays as it was.
     */
    var mCompressDatas = mutableListOf<DocumentItem>()
    var mDeCompressDatas = mutableListOf<DocumentItem>()

    override fun setLayoutResId(): Int = R.layout.fragment_compress_record

    override fun initView() {
        // onResume reads this flag and clears it, so loadGGNative runs on only the first resume
        // after each initView.
        SpUtils.set("isFirst2", true)
        // Registration lasts until onDestroyView, where it is undone.
        EventBus.getDefault().register(this)
        StatusBarUtils.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_title_bar))

        // Each tab handler styles its own label as selected (17sp, bold) and the other as normal
        // (14sp). It then shows its own RecyclerView, hides the other, and reloads the list it
        // just showed.
        ClickUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_tab_decompress), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {  }
                requireView().findViewById<TextView>(R.id.tv_tab_decompress).textSize = 17f
                requireView().findViewById<TextView>(R.id.tv_tab_decompress).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                requireView().findViewById<TextView>(R.id.tv_tab_decompress).setTextColor(resources.getColor(R.color.tab_text_selected))
                requireView().findViewById<ImageView>(R.id.iv_indicator_decompress).visibility = View.VISIBLE

                requireView().findViewById<TextView>(R.id.tv_tab_compress).textSize = 14f
                requireView().findViewById<TextView>(R.id.tv_tab_compress).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                requireView().findViewById<TextView>(R.id.tv_tab_compress).setTextColor(resources.getColor(R.color.tab_text_normal))
                requireView().findViewById<ImageView>(R.id.iv_indicator_compress).visibility = View.INVISIBLE

                requireView().findViewById<RecyclerView>(R.id.rv_decompress_record).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rv_compress_record).visibility = View.GONE
                // The reload comes after the visibility change, matching the visibility check in
                // onRefresh and onEvent.
                getRecordData(1)

            }

        })

        ClickUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_tab_compress), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {  }
                requireView().findViewById<TextView>(R.id.tv_tab_decompress).textSize = 14f
                requireView().findViewById<TextView>(R.id.tv_tab_decompress).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                requireView().findViewById<TextView>(R.id.tv_tab_decompress).setTextColor(resources.getColor(R.color.tab_text_normal))
                requireView().findViewById<ImageView>(R.id.iv_indicator_decompress).visibility = View.INVISIBLE

                requireView().findViewById<TextView>(R.id.tv_tab_compress).textSize = 17f
                requireView().findViewById<TextView>(R.id.tv_tab_compress).setTextColor(resources.getColor(R.color.tab_text_selected))
                requireView().findViewById<TextView>(R.id.tv_tab_compress).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                requireView().findViewById<ImageView>(R.id.iv_indicator_compress).visibility = View.VISIBLE

                requireView().findViewById<RecyclerView>(R.id.rv_decompress_record).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_compress_record).visibility = View.VISIBLE
                getRecordData(2)
            }
        })


        mDeCompressAdapter.run {
            requireView().findViewById<RecyclerView>(R.id.rv_decompress_record).adapter = this
            setNewInstance(mDeCompressDatas)
            setEmptyView(R.layout.layout_empty)
            // The not-null assertion relies on setEmptyView on the line above having created
            // emptyLayout.
            emptyLayout!!.findViewById<TextView>(R.id.tv_empty_hint).text = "暂无解压记录"
            setOnItemClickListener { adapter, view, position ->
                // The list is taken at the tap, so position indexes the list that was shown even
                // if a reload replaces it before the loadInter callback runs.
                val mDeCompressDatas = mDeCompressDatas
                requireActivity().loadInter {
                    val path = mDeCompressDatas[position].file.path
                    // Images, video and audio open in MediaPlayerActivity with fifle_type 1, 2 or
                    // 3. OTHER goes to any app that accepts ACTION_VIEW, and any other type does
                    // nothing.
                    when(FileTypeDetector.getFileType(path)){
                        FileType.IMAGE -> startActivity<MediaPlayerActivity>("path_url" to mDeCompressDatas[position].file.path,"titleName" to mDeCompressDatas[position].name,"fifle_type" to 1)
                        FileType.VIDEO -> startActivity<MediaPlayerActivity>("path_url" to mDeCompressDatas[position].file.path,"titleName" to mDeCompressDatas[position].name,"fifle_type" to 2)
                        FileType.AUDIO -> startActivity<MediaPlayerActivity>("path_url" to mDeCompressDatas[position].file.path,"titleName" to mDeCompressDatas[position].name,"fifle_type" to 3)
                        FileType.OTHER -> {
                            try {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                // The read grant lets the receiving app open the content URI it is
                                // given.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    FileProvider.getUriForFile(
                                        requireActivity(),
                                        requireActivity().packageName + ".fileprovider",
                                        mDeCompressDatas[position].file
                                    )
                                } else {
                                    Uri.fromFile(mDeCompressDatas[position].file)
                                }
                                intent.setDataAndType(
                                    uri,
                                    "*/*"
                                )
                                // Both a missing handler app and a file that the FileProvider
                                // cannot map end up in the catch, which shows a toast.
                                requireActivity().startActivity(intent)
                            } catch (e: Exception) {
                                Toast.makeText(
                                    requireActivity(),
                                    "没有找到可以打开此类文件的应用",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                        else -> {}
                    }

                }
            }
        }

        mCompressAdapter.run {
            requireView().findViewById<RecyclerView>( R.id.rv_compress_record).adapter = this
            setNewInstance(mCompressDatas)
            setEmptyView(R.layout.layout_empty)
            emptyLayout!!.findViewById<TextView>(R.id.tv_empty_hint).text = "暂无压缩记录"
            setOnItemClickListener { adapter, view, position ->
                val mCompressDatas = mCompressDatas
                requireActivity().loadInter {
                    val path = mCompressDatas[position].file.path
                    showDeCompressLocalDialog(path)
                }
            }
        }
    }


    /**
     * The dialog is built once and reused. Its listeners are set again on each call, so the
     * archive path (mpath) they use is always the one from the latest tap.
     */
    private fun showDeCompressLocalDialog(mpath:String) {
        if (mDeCompressLocalDialog == null) {
            mDeCompressLocalDialog = DecompressPathDialog(requireActivity())
        }
        mDeCompressLocalDialog!!.show()

        mDeCompressLocalDialog!!.setOnCustomPathClickListener {
            try {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                // Request code 1003 is what onActivityResult matches to route the chosen folder
                // back to this dialog.
                startActivityForResult(intent, 1003)
            } catch (e: Exception) {
                Toast.makeText(requireActivity(), "无法打开文件选择器", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }

        mDeCompressLocalDialog!!.setOnSelectDeCompressLocalListener(object : DecompressPathDialog.OnSelectDeCompressLocal {
            override fun deCompressLocal(path: String) {
                requireActivity().loadFull {
                    // The type is 1 only when the text after the last dot is exactly "zip". For
                    // example, "a.zip" gives 1, while "a.ZIP" and "b.tar.gz" give 2. A name with
                    // no dot yields the whole string, which also gives 2.
                    showCompressProgressDialog(mpath, path, if(mpath.substringAfterLast(".")=="zip") 1 else 2)
                }
            }

        })

    }


    private fun showCompressProgressDialog(targetPath:String,destPath:String,type: Int) {
        // The archive is wrapped as a one-element list. The other fixed arguments go to
        // CompressDialog as they are.
        val pathList = listOf(targetPath)
        val compressProgressDialog = CompressDialog(requireActivity(), pathList,"",1,type,destPath)
        compressProgressDialog.show()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoing the registration here stops onEvent from reaching requireView after the view is
        // gone.
        EventBus.getDefault().unregister(this)
    }
    /**
     * Events arrive on the main thread, so the view lookups and adapter updates run directly. The
     * list that is visible at that moment is the one reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: CompressFinishEvent) {
        if (requireView().findViewById<RecyclerView>( R.id.rv_decompress_record).visibility==View.VISIBLE){
            getRecordData(1)
        }else{
            getRecordData(2)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker (not RESULT_OK) leaves the dialog as it was. An OK result with no URI
        // clears the selection with null.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            val uri = data?.data
            if (uri != null) {
                // The tree URI is turned into a file path before it goes to the dialog.
                val path = UriPathResolver.getPathFromUri(requireActivity(), uri)
                mDeCompressLocalDialog?.updateSelectedPath(path)
            } else {
                mDeCompressLocalDialog?.updateSelectedPath(null)
            }
        }
    }

    override fun initData() {
        // The first load of the decompress list happens only if isGetStroPermiss passes. Otherwise
        // it stays empty until a refresh, a tab click or an event.
        if (isGetStroPermiss(requireActivity())){
            getRecordData(1)
        }

        // Load-more is off, which is why onLoadMore below is left empty.
        requireView().findViewById<SmartRefreshLayout>( R.id.refresh_layout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>( R.id.refresh_layout).setEnableRefresh(true)

        requireView().findViewById<SmartRefreshLayout>( R.id.refresh_layout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (requireView().findViewById<RecyclerView>( R.id.rv_decompress_record).visibility==View.VISIBLE){
                    getRecordData(1)
                }else{
                    getRecordData(2)
                }
            }
        })
    }

    // type = 1: 解压记录, type = 2: 压缩记录
    private fun getRecordData(type: Int) {
        // The refresh indicator is closed right away, before the background listing finishes, so
        // it never waits for the data.
        requireView().findViewById<SmartRefreshLayout>( R.id.refresh_layout).finishRefresh()

        // lifecycleScope is tied to the fragment, so a listing still running is cancelled when the
        // fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val mPath = if (type == 1) ArchiveHelper.deCompressFilePath else ArchiveHelper.compressFilePath
                // listFiles returning null for a missing or unreadable directory gives an empty list.
                val dir = File(mPath)
                // Directories get size 0. Only regular files report their length.
                val files = dir.listFiles()?.map { file ->
                    DocumentItem(
                        file = file,
                        name = file.name,
                        isDirectory = file.isDirectory,
                        lastModified = file.lastModified(),
                        size = if (file.isFile) file.length() else 0
                    )
                }?.sortedWith(compareBy({ !it.isDirectory }, { -it.lastModified })) ?: emptyList()

                // Adapter updates must run on the main thread, so the result is switched there
                // before the list reference is replaced.
                withContext(Dispatchers.Main) {
                    if (type == 1){
                        mDeCompressDatas = files.toMutableList()
                        mDeCompressAdapter.setNewInstance(mDeCompressDatas)
                    }else{
                        mCompressDatas = files.toMutableList()
                        mCompressAdapter.setNewInstance(mCompressDatas)
                    }

                }
            } catch (e: Exception) {
                // 读取失败时保留当前列表
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before loadGGNative is called, so a later resume skips the call even
        // if this one fails.
        if (SpUtils.getBoolean("isFirst2")){
            SpUtils.set("isFirst2",false)
            requireActivity().loadGGNative(requireView().findViewById<FrameLayout>( R.id.fl_native_ad),1)
        }
    }



}

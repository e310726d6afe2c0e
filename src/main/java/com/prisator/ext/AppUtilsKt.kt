/*
 * Top-level helpers used across the app: view and context shortcuts, click debouncing kept in view
 * tags, keyboard and brightness control, storage, memory and device probes, bitmap saving, and ad
 * and permission flows. Each ad loader checks BasisTask switches and hands a slot to
 * LuckWork.loadV or loadN. It pairs the request with its own main-thread Handler, which fires a
 * 10-second fallback unless an ad callback clears it first. For permissions, checkPermisssion may
 * open PermissionTipDialog, a runtime request or a settings screen, and hands off to
 * showPermissionDialog when access is still missing. A boolean in SpUtils under the caller's key
 * records whether the tip dialog was already accepted. The shared state is the four handlers, the
 * view tags, and values kept in SpUtils and PlateMmkvUtils.
 */
package com.prisator.ext

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.provider.Settings
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity
import com.androidx.basis.BasisTask
import com.androidx.provider.R
import com.androidx.provider.callback.ResourceCallback
import com.androidx.provider.luck.LuckWork
import com.androidx.utils.PlateMmkvUtils
import com.androidx.utils.PlateStringUtils
import com.app.dialog.AgreeDialog
import com.app.dialog.PermissionDialog
import com.app.dialog.PermissionGuideDialog
import com.app.dialog.PermissionTipDialog
import com.desktop.widget.showApWidget
import com.common.utils.PermissionUtils
import com.common.utils.SpUtils
import com.common.utils.ToastUtils
import com.notify.service.NotifyService
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random
import java.util.regex.Pattern

/**
 * Each ad kind gets its own main-looper Handler, so clearing one kind's pending timeout with
 * removeCallbacksAndMessages(null) leaves the others alone; whichever callback or branch clears a
 * handler drops every timeout queued on it, including one left from an earlier call of the same
 * kind.
 */
private val newHandlerInter = Handler(Looper.getMainLooper())
private val newHandlerFull = Handler(Looper.getMainLooper())
private val newHandlerReward = Handler(Looper.getMainLooper())
private val newHandlerdefaultReward = Handler(Looper.getMainLooper())

/**
 * Looks up this app's own package with flags 0, so only the basic fields such as version name and
 * code are filled.
 */
fun Context.packageInfo(): PackageInfo = packageManager.getPackageInfo(packageName, 0)

/**
 * ContextCompat picks the theme-aware getColor on API 23 and later, so the result can depend on
 * this context's theme.
 */
fun Context.color(colorRes: Int) =
    ContextCompat.getColor(this, colorRes)

fun View.color(colorRes: Int) =
    context.color(colorRes)

fun Context.text(textRes: Int): String =
    resources.getString(textRes)

fun View.text(textRes: Int): String =
    context.text(textRes)

/**
 * Resolves the theme attribute resId into this TypedValue, following references to the final
 * resource, and returns the resulting resourceId; the boolean from resolveAttribute is dropped.
 */
fun TypedValue.resourceId(
    resId: Int,
    theme: Resources.Theme
) = theme.run {
    resolveAttribute(resId, this@resourceId, true)

    resourceId
}

/**
 * A layoutId of -1 means no layout: the group itself is returned and nothing is inflated. With
 * attachToRoot true, the inflater adds the new view to this group and returns the group, not the
 * inflated child.
 */
fun ViewGroup.inflate(
    @LayoutRes layoutId: Int,
    attachToRoot: Boolean = true
): View =
    if (layoutId == -1) {
        this
    } else {
        LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
    }

/**
 * Null or empty input gives an empty CharSequence without calling HtmlCompat; legacy mode
 * separates block elements such as paragraphs with blank lines.
 */
fun String?.htmlToSpanned(): CharSequence =
    if (isNullOrEmpty()) {
        ""
    } else {
        HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }



/**
 * 给View增加加点击延时的功能
 * @param delay Long 延时的时长
 * @return T
 */
fun <T : View> T.withTrigger(delay: Long = 600): T {
    // The delay is stored in the view's tag, where clickEnable reads it; clickWithTrigger writes
    // the same tag with its own time argument.
    triggerDelay = delay
    return this
}

/**
 * 扩展函数：设置点击事件
 * @param block: (T) -> Unit 函数
 * @return Unit
 */
fun <T : View> T.click(block: T.() -> Unit) = setOnClickListener { (it as T).block() }
/**
 * Java-callable form of click that takes the view as its first argument; the listener casts the
 * clicked view back to T.
 */
@JvmName("clickOf") fun <T : View> click(view: T, block: T.() -> Unit) = view.click(block)

/**
 * 扩展函数，实现了快速点击
 * @param time 使用repeatClick的延时时间
 * @param block 函数
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    // Stores the window in the view tag before installing the listener, so clickEnable can compare
    // against it on every tap; block runs only for taps that pass.
    triggerDelay = time
    setOnClickListener {
        if (clickEnable()) {
            block(it as T)
        }
    }
}

// 影子属性
private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(1123460103) != null) getTag(1123460103) as Long else -601
    set(value) {
        // Tags keyed by fixed ids act as per-view fields without subclassing; the getter falls
        // back to -601 when unset, so a first tap always passes against a 600 ms window.
        setTag(1123460103, value)
    }

/**
 * Defaults to 600 ms when no delay was stored; the value is boxed as a Long in the tag and read
 * back with a cast.
 */
private var <T : View> T.triggerDelay: Long
    get() = if (getTag(1123461123) != null) getTag(1123461123) as Long else 600
    set(value) {
        setTag(1123461123, value)
    }

// 点击事件是否有效
private fun <T : View> T.clickEnable(): Boolean {
    val currentTime = System.currentTimeMillis()
    val flag = currentTime - triggerLastTime >= triggerDelay
    // Every call records the current time, accepted or not, so the window restarts on each tap:
    // with 600 ms and taps at 0, 400 and 800 ms, only the first passes because each later gap is
    // 400 ms.
    triggerLastTime = currentTime
    return flag
}


/**
 * activity 设置app 亮度，即window 亮度
 * */
fun Activity.setBrightness(brightness: Float) {
    // Window brightness ranges from 0 to 1, and a negative value hands control back to the user's
    // system setting; the attributes must be reassigned to the window for the change to apply.
    val lp = window.attributes
    lp.screenBrightness = brightness
    window.attributes = lp
}

/**
 * 控制键盘的显示或者隐藏功能
 * @receiver View 当前输入的View
 */
fun View.showSoftInput() {
    // 自动获取焦点，让其显示键盘
    requestFocus()
    // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may decline
    // it; focus is requested first because the input method shows for the focused view.
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 *扩展函数：隐藏软件盘
 */
fun View.hideSoftInput() {
    // Uses this view's window token, so the view must belong to the window whose keyboard should
    // close.
    val imm =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // 关闭键盘
    imm.hideSoftInputFromWindow(windowToken, 0)
}


/**
 * 根据格式化后的时间
 * @param pattern String 日期的格式 eg: yyyyMMdd
 * @return String 返回的字符串
 */
fun Long.toDateTime(pattern: String): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(this)

//检查登录
fun Context.checkLogin(then: (() -> Unit)? = null):Boolean{
    // Runs then only when logged in and returns the same state, so callers can branch on the
    // result whether or not they pass a callback.
    return if (isLogin) {
        then?.invoke()
        true
    }else {
        false
    }
}

//是否登录
val isLogin: Boolean
    get()= getLoginState()&&LoginManager.hasCookie()

//手机号码验证
fun isMobileNO(mobiles: String?): Boolean {
    // Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9: 13812345678
    // passes, 12812345678 fails; a null input makes matcher throw, which the catch turns into
    // false.
    return try {
        val p = Pattern.compile("^1[3-9]\\d{9}$")
        val m = p.matcher(mobiles)
        m.matches()
    } catch (e: Exception) {
        false
    }
}

// 验证是否鸿蒙系统
val isHarmonyOs: Boolean
    get() {
        // Class.forName throws rather than returning null when the class is absent, so the answer
        // comes from whether loading succeeds; the catch maps failure to false.
        return try {
            val harmonyClass = Class . forName ("ohos.utils.system.SystemCapability")
            harmonyClass != null
        } catch (e: Exception) {
            false
        }
    }

// 复制文件
fun copySdcardFile(fromFile: String, toFile: String): Int {
    return try {
        // FileOutputStream creates the target or truncates an existing one before any bytes are
        // copied.
        FileInputStream(fromFile).use { fosfrom ->
            FileOutputStream(toFile).use { fosto ->
                val bt = ByteArray(1024)
                var c: Int
                // The copy reads in 1 KB chunks until read returns -1. It returns 0 on success and
                // -1 on any exception; both streams are closed either way.
                while (fosfrom.read(bt).also { c = it } > 0) {
                    fosto.write(bt, 0, c)
                }
            }
        }
        0
    } catch (ex: Exception) {
        -1
    }
}

/**
 * 判断路径文件是否存在
 * @param path 路径
 * @return true 是，表示存在，false 表示不存在
 */
fun isPathExist(path: String): Boolean {
    // exists is true for directories as well as files.
    val file = File(path)
    if (file.exists()){
        return true
    }
    return false
}

//验证是否安装微信
fun isWeixinAvilible(context: Context): Boolean {
    // Scans the installed package list for an exact package-name match; any exception during the
    // query yields false. On newer Android versions, package visibility rules limit which packages
    // this list contains.
    try {
        var packageInfo = context.packageManager.getInstalledPackages(0)
        if (packageInfo != null) {
            for (i in packageInfo.indices) {
                var packName = packageInfo[i].packageName
                if (packName == "com.tencent.mm") {
                    return true
                }
            }
        }
    } catch (e: Exception) {
    }
    return false
}

/**
 * 加载原生广告
 * type 默认传0
 * */
fun Activity.loadGGNative(  viewGroup: ViewGroup, type:Int = 0) {
    // Shows nothing and calls nothing back unless both BasisTask switches are on; type is passed
    // to LuckWork.loadN unchanged.
    if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
        LuckWork.loadN(this,
            BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_THREE)), viewGroup,true, type
        )
    }
}
@JvmName("loadGGNativeOf") fun loadGGNative(activity: Activity, viewGroup: ViewGroup, type: Int = 0) = activity.loadGGNative(viewGroup, type)

/**
 * 显示插屏广告 不传回调则默认不跳转
 * then 是关闭广告之后的动作
 * */
fun Activity.loadInter(then: (() -> Unit)? = null ) {

    // Needs a third check besides the two switches; if any check fails, pending timeouts are
    // cleared and then runs at once.
    if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff() && BasisTask.exeTaskEventResultBoolen(
            null, 5
        )) {
        // onShow and onClose both clear the timeout, and onClose also runs then, so the caller
        // continues after the ad is dismissed.
        LuckWork.loadV(this, BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_ONE)),true, object :
            ResourceCallback {
            override fun onClose() {
                newHandlerInter.removeCallbacksAndMessages(null)
                then?.invoke()
            }

            override fun onShow() {
                newHandlerInter.removeCallbacksAndMessages(null)
            }
        })
        // If neither callback clears it within 10,000 ms, then runs from the handler, so the
        // caller is not left waiting on an ad that never appears.
        newHandlerInter.postDelayed({
            then?.invoke()
        }, 10000)
    } else {
        newHandlerInter.removeCallbacksAndMessages(null)
        then?.invoke()
    }
}
@JvmName("loadInterOf") fun loadInter(activity: Activity, then: (() -> Unit)? = null) = activity.loadInter(then)

/**
 * 显示全屏广告 不传回调则默认不跳转
 * then 是关闭广告之后的动作
 * */
fun Activity.loadFull(then: (() -> Unit)? = null) {
    // Same flow as loadInter, but gated only by the two switches and using its own handler and
    // slot.
    if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
        LuckWork.loadV(this,  BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_TWO)),true, object :
            ResourceCallback {
            override fun onClose() {
                newHandlerFull.removeCallbacksAndMessages(null)
                then?.invoke()
            }

            override fun onShow() {
                newHandlerFull.removeCallbacksAndMessages(null)
            }
        })
        newHandlerFull.postDelayed({
            then?.invoke()
        }, 10000)
    } else {
        newHandlerFull.removeCallbacksAndMessages(null)
        then?.invoke()
    }
}
@JvmName("loadFullOf") fun loadFull(activity: Activity, then: (() -> Unit)? = null) = activity.loadFull(then)

/**
 * 显示激励广告 不传回调则默认不跳转
 * then 是关闭广告之后的动作
 * */
fun Activity.loadReward(then: (() -> Unit)? = null) {
    // Same close-or-timeout flow as loadFull, with a separate handler so its fallback is
    // independent of the other ad kinds.
    if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
        LuckWork.loadV(
            this,
            BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_FOUR)),true, object :
                ResourceCallback {

                override fun onClose() {
                    newHandlerReward.removeCallbacksAndMessages(null)
                    then?.invoke()
                }

                override fun onShow() {
                    newHandlerReward.removeCallbacksAndMessages(null)
                }
            })
        newHandlerReward.postDelayed({
            then?.invoke()
        }, 10000)
    } else {
        newHandlerReward.removeCallbacksAndMessages(null)
        then?.invoke()
    }
}
@JvmName("loadRewardOf") fun loadReward(activity: Activity, then: (() -> Unit)? = null) = activity.loadReward(then)

/**
 * 显示激励视频广告 不传回调则默认不跳转
 * then 是获得奖励之后的动作
 * */
fun Activity.loadAppReward( then: (() -> Unit)? = null) {
    // Unlike the other loaders, then runs only from onRewardFinish; closing without a reward
    // clears the timeout but runs nothing, and onError only shows a toast.
    if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
        LuckWork.loadV(this, BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_SIX)),true, object :
            ResourceCallback {
            override fun onRewardFinish(reward: Int, info: String?) {
                newHandlerdefaultReward.removeCallbacksAndMessages(null)
                then?.invoke()
            }

            override fun onClose() {
                newHandlerdefaultReward.removeCallbacksAndMessages(null)
            }

            override fun onShow() {
                newHandlerdefaultReward.removeCallbacksAndMessages(null)
            }

            override fun onError() {
                ToastUtils.showLong("看完激励视频才可解锁使用哦")
            }
        })
        // The 10-second fallback here shows a retry toast instead of calling then, unless a
        // callback cleared it first.
        newHandlerdefaultReward.postDelayed({
            ToastUtils.showShort("加载失败，请重新再试")
        }, 10000)
    } else {
        // With the switches off, then runs at once with no ad.
        newHandlerdefaultReward.removeCallbacksAndMessages(null)
        then?.invoke()
    }
}

/**
 * 删除文件询问框
 * */
fun Activity.deleteFileDialog(size: Int, then: (() -> Unit)? = null) {
    // then runs only when the dialog reports agreement; size is handed to AgreeDialog unchanged.
    var agreeDialog = AgreeDialog(this,size)
    agreeDialog.setOnClickAgree(object : AgreeDialog.OnClickListen {
        override fun onClickAgree() {
            then?.invoke()
        }
    } )
    agreeDialog.show()
}
@JvmName("deleteFileDialogOf") fun deleteFileDialog(activity: Activity, size: Int, then: (() -> Unit)? = null) = activity.deleteFileDialog(size, then)

/**
 * 获取极速版秘钥
 * */
fun <T : Any> T.getAccountInfroJiSu(then: ((key: String) -> Unit)? = null) {
    // The key is cached in SpUtils under jisu_ak; a stored non-empty value is passed to then at
    // once without asking KeyInfro.
    val value = SpUtils.getString("jisu_ak")
    if (value.isNullOrEmpty()) {
        // Only a non-empty answer is cached and passed to then, so a null or empty answer leaves
        // then uncalled and the next call asks again.
        KeyInfro.getAcccount("ssys", false, "hzlcjs", object : AccountCallBack {
            override fun jishuInfro(ak: String?) {
                // ak  极速版密钥
                if (ak != null && ak.isNotEmpty()) {
                    SpUtils.set("jisu_ak", ak)
                    then?.invoke(ak)
                }
            }
        })
    } else {
        then?.invoke(value)
    }
}

/**
 * 是否包含中文
 * */
fun isContainChinese(str: String?): Boolean {
    // The range covers the main CJK Unified Ideographs block; find succeeds on the first such
    // character anywhere in the string, so "abc中" returns true.
    var p = Pattern.compile("[\u4e00-\u9fa5]")
    var m = p.matcher(str)
    if (m.find()) {
        return true
    }
    return false
}

fun getMemoryInfo(): Long {
    // Total size of the data partition in bytes. blockSize is widened to Long first so the product
    // does not overflow Int: 4096 × 30,000,000 is about 123 GB.
    val sf = StatFs(Environment.getDataDirectory().path)
    val blockSize = sf.blockSize.toLong()
    //获取区块总数
    val blockCount = sf.blockCount
    return blockCount * blockSize
}
/**
 *功能：像素转换
 */
fun Number.dp2px(): Int =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()

/**
 * With type 0 on Android 11 and later, the grant checks use all-files access; with type 1 they
 * always use runtime permissions. permissParms names the SpUtils flag that records that the tip
 * dialog was accepted.
 */
fun FragmentActivity.checkPermisssion(
    permissions: Array<String> ,
    type: Int = 0 ,
    permissParms: String ,
    then: (() -> Unit)? = null
) {
    // 已有权限则直接执行
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && PermissionUtils.isGran(permissions , this)
        || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager() && type == 0
        || PermissionUtils.isGran(permissions , this) && type == 1){
        then?.invoke()
        return
    }

    // The flag is set when the tip dialog is confirmed and cleared when the guide dialog is
    // cancelled; while it is set, the tip is skipped and the grant is checked again before the
    // guide dialog is offered.
    if (SpUtils.getBoolean(permissParms)) {
        //有过一次拒绝，展示手动授权
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && PermissionUtils.isGran(permissions , this)
            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()&&type == 0 || PermissionUtils.isGran(permissions , this)&& type == 1){
            then?.invoke()    //这里写跳转事件
        }else {
            showPermissionDialog(permissParms , type)
        }
    }else {
        // First visit: the tip dialog explains the request, and nothing happens until the user
        // confirms.
        var dailog = PermissionTipDialog(this)
        dailog.setOnSelectButtonListener(object : PermissionTipDialog.OnSelectQuitListener {
            override fun sure() {
                //点击确定按钮事件
                SpUtils.set(permissParms , true)
                // On Android 11 and later with any type but 1, the user is sent to this package's
                // all-files access screen with request code 1001, falling back to the general list
                // if that intent throws; then is not called on this path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R&&type != 1){
                    try {
                        val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                        intent.data = Uri.parse("package:${packageName}")
                        startActivityForResult(intent , 1001)
                    }catch (e: Exception){
                        val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                        startActivityForResult(intent , 1001)
                    }
                }else {
                    // PermissionDialog stays up while the system asks. The combined result is
                    // granted only when every requested permission is, and either way the dialog
                    // is dismissed before then runs or the guide dialog opens.
                    var permissionDialog = PermissionDialog(this@checkPermisssion ,type)
                    permissionDialog.show()
                    RxPermissions(this@checkPermisssion).requestEachCombined(*permissions
                    ).subscribe { permission -> // will emit 1 Permission object
                        if (permission.granted) {
                            permissionDialog.dismiss()
                            then?.invoke()

                        }else {
                            permissionDialog.dismiss()
                            showPermissionDialog(permissParms , type)

                        }
                    }
                }
            }
        })
        dailog.show()
        dailog.setPermisstip(type)
    }
}
/**
 * Java-callable form of checkPermisssion with the activity as its first argument.
 */
@JvmName("checkPermisssionOf") fun checkPermisssion(activity: FragmentActivity, permissions: Array<String>, type: Int = 0, permissParms: String, then: (() -> Unit)? = null) = activity.checkPermisssion(permissions, type, permissParms, then)

/**
 * Confirming opens the same settings screens as the tip flow, or PermissionUtils.GoToSetting
 * otherwise; cancelling clears the flag so the next checkPermisssion shows the tip dialog again.
 */
fun  FragmentActivity.showPermissionDialog(permissParms: String , type: Int){
    var deniedDailog = PermissionGuideDialog(this ,type)
    deniedDailog.setOnSelectButtonListener(object : PermissionGuideDialog.OnSelectQuitListener {
        override fun sure() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && type != 1){
                try {
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.data = Uri.parse("package:${packageName}")
                    startActivityForResult(intent , 1001)
                }catch (e: Exception){
                    val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    startActivityForResult(intent , 1001)
                }
            }else {
                PermissionUtils.GoToSetting(this@showPermissionDialog)
            }

        }

        override fun cancel() {
            SpUtils.set(permissParms , false)
        }
    })
    deniedDailog.show()
    deniedDailog.setPermisstip(type)
}

/**
 * Storage permissions that isGetStroPermiss checks below Android 11.
 */
val permissionExternal = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE ,
    Manifest.permission.READ_EXTERNAL_STORAGE)

val permissionsCamera = arrayOf(Manifest.permission.CAMERA)


fun isGetStroPermiss(context: Context): Boolean {
    // Same test as checkPermisssion with type 0: runtime storage grants below Android 11,
    // all-files access from Android 11 on.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.R && PermissionUtils.isGran(permissionExternal ,context)
            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()
}
fun getRandom(min: Int, max: Int): Int {
    val random = Random()
    // Both ends are inclusive: min 3 and max 5 give nextInt(3), which is 0 to 2, plus 3, so 3 to
    // 5. max must be at least min, since nextInt rejects a bound of zero or less.
    return random.nextInt(max - min + 1) + min
}

/**
 * 通知栏版本适配 8.0
 */
fun showNotify(context: Context) {
    val intent = Intent(context, NotifyService::class.java)
    // From Android 8.0, startForegroundService must be used here, and the started service must
    // then call startForeground within a short time.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
        context.startForegroundService(intent)
    }else {
        context.startService(intent)
    }
}

/**
 * 判断服务是否运行
 */
fun isServiceRunning(context: Context, serviceClass: Class<*> ): Boolean {
    // Matches by fully qualified class name; getRunningServices is deprecated and from Android 8.0
    // reports only the caller's own services.
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    manager.getRunningServices(Integer.MAX_VALUE).forEach {
        if (serviceClass.name == it.service.className) {
            return true
        }
    }
    return false
}


fun createAppWidget(context: Context?) {
    // Requires isCreateAppWidget, the BasisTask check and Android 8.0 or later. The current time
    // is stored under a resource-string key before the widget request, so it is recorded even when
    // context is null or showApWidget throws.
    if (isCreateAppWidget(context) && BasisTask.exeTaskEventResultBoolen(null, 5) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        PlateMmkvUtils.set(
            PlateStringUtils.getString(R.string.kbhiw_cnvkf_sivdje),
            System.currentTimeMillis()
        )
        context?.let {
            try {
                it.showApWidget()
            } catch (e: Exception) {
            }
        }
    }
}

fun isCreateAppWidget(context: Context?): Boolean {
    // False when PlateMmkvUtils holds isCreateWg as true or the platform is below 8.0; otherwise
    // the result is whether the launcher supports pin requests.
    return if (PlateMmkvUtils.getBoolean("isCreateWg", false)) {
        false
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        false
    } else AppWidgetManager.getInstance(context).isRequestPinAppWidgetSupported
}

fun getAvailableInternalMemorySize(): Long {
    // Returns the space available to apps on the primary external storage directory in bytes, as
    // availableBlocks times blockSize, both widened to Long.
    val path = Environment.getExternalStorageDirectory() //获取外部存储目录即 SDCard
    val stat = StatFs(path.path)
    val blockSize = stat.blockSize.toLong() //获取 SDCard 上每个 block 的 SIZE
    val availableBlocks = stat.availableBlocks.toLong() //获取可供程序使用的 Block 的数量
    return availableBlocks * blockSize
}
/**
 * Rounds the data partition's total size up to a listed size; the loop advances while total is
 * strictly greater than the current bound. A total of 110 GiB passes 2 through 64 and stops at
 * 128, giving "128GB"; exactly 64 GiB gives "64GB"; anything up to 2 GiB gives "2GB".
 */
fun getToalAvailableInternalMemorySize(): String {
    val dataDir: File = Environment.getDataDirectory()
    val statFs = StatFs(dataDir.path)
    val blockSize = statFs.blockSizeLong
    val total = blockSize * statFs.blockCountLong
    val GB = 1024 * 1024 * 1024.toLong()
    val arr = longArrayOf(
        GB * 2,
        GB * 4,
        GB * 8,
        GB * 16,
        GB * 32,
        GB * 64,
        GB * 128,
        GB * 256,
        GB * 512,
        GB * 1024,
        GB * 2048
    )
    val ava_str = arrayOf("2GB", "4GB", "8GB", "16GB", "32GB", "64GB", "128GB", "256GB", "512GB", "1024GB", "2048GB")

    // 调整精度，大约值
    var i = 0
    val n: Int = arr.size
    while (i < n && total > arr[i]) {
        if (i == n) {
            i--
        }
        i++
    }
    return ava_str[i]
}

/**
 * 内存大小获取
 */
fun getTotalRam(): String {
    var path = "/proc/meminfo"
    var firstLine: String? = null
    var totalRam = 0
    try {
        var fileReader = FileReader(path)
        var br = BufferedReader(fileReader, 4096)
        // Reads only the first line of /proc/meminfo, expected to be the MemTotal row, for example
        // "MemTotal: 5800000 kB", and takes its second whitespace-separated field.
        firstLine = br.readLine().split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        br.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    if (firstLine != null) {
        // The value is in kB, so dividing by 1024 × 1024 gives GiB, rounded up: 5,800,000 kB is
        // about 5.53 and becomes "6GB". If reading failed, firstLine stays null and the result is
        // "0GB".
        totalRam = Math.ceil((firstLine.toFloat() / (1024 * 1024)).toDouble()).toInt()
    }
    return "${totalRam}GB"
}

fun getSystemAvaialbeMemorySize(context: Context): Long {
    //获得MemoryInfo对象
    val memoryInfo = ActivityManager.MemoryInfo()
    //获得系统可用内存，保存在MemoryInfo对象上
    val activityManger = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
    activityManger!!.getMemoryInfo(memoryInfo)
    // availMem is the memory the system reports as available, in bytes.
    return memoryInfo.availMem
}

fun saveBitmap(bitmap: Bitmap, @SuppressLint("UseRequireInsteadOfGet") ct: Context): String {

    // Saves into a folder named after the app under getRootPath(), creating it when missing; the
    // file name is the current time in milliseconds plus .png.
    var appFolder = "/" + ct.getString(com.qq.e.R.string.app_name)
    //图像的名字
    val fileName = System.currentTimeMillis().toString() + ".png"  //存储的文件名
    val file: File
    //如果判断该路径不存在就创建
    if (!File("${getRootPath()?.path}" + appFolder).exists()) {
        File("${getRootPath()?.path}" + appFolder).mkdirs()
    }
    file = File(getRootPath()?.path + appFolder, fileName)
    //3.根据文件对象就行数据的输出
    return try {
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        FileOutputStream(file).use { outStream -> //创建输出流
            bitmap.compress(
                Bitmap.CompressFormat.PNG,
                100,
                outStream
            ) //把图片写入以应用名命名的文件夹中
            outStream.flush()
        }
        // Returns the saved file's absolute path, or an empty string when writing throws.
        file.absolutePath
    } catch (e: Exception) {
        ""
    }
}

/**
 * 旋转图片
 *
 * @param angle
 * @param bitmap
 * @return Bitmap
 */
fun rotaingImageView(angle: Int, bitmap: Bitmap?): Bitmap {
    //旋转图片 动作
    var matrix = Matrix()
    //按角度旋转
    matrix.postRotate(angle.toFloat())
    // 创建新的图片
    var resizedBitmap = Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.getWidth(),
        bitmap.getHeight(), matrix, true)
    // createBitmap can return the source object itself, for example an immutable source rotated by
    // 0, so the source is recycled only when a new bitmap was made; recycling it otherwise would
    // break the returned image.
    if (resizedBitmap != bitmap && !bitmap.isRecycled()){
        bitmap.recycle()
    }
    return resizedBitmap
}

/**
 * Writes bm as JPEG at the highest quality. Returns true once the stream is flushed and closed,
 * and false when the file cannot be opened or an I/O error occurs.
 */
fun saveBitmap(bm:Bitmap ,f:File?): Boolean {
    try {
        FileOutputStream(f).use { out ->
            bm.compress(Bitmap.CompressFormat.JPEG , 100 , out)
            out.flush()
        }
        return true
    }catch (e: FileNotFoundException) {
        e.printStackTrace()
    }catch (e: IOException) {
    }
    return false
}

fun getRootPath(): File? {
    // Uses external storage when it is mounted and writable, otherwise the internal data
    // directory.
    return if (sdCardIsAvailable()) Environment.getExternalStorageDirectory() else Environment.getDataDirectory()
}

fun sdCardIsAvailable(): Boolean {
    // Being mounted is not enough: the storage root must also be writable, so a read-only or
    // permission-blocked mount counts as unavailable.
    val sdStatus = Environment.getExternalStorageState()
    return if (sdStatus != Environment.MEDIA_MOUNTED) {
        false
    } else {
        val sdPath = Environment.getExternalStorageDirectory().path + File.separator
        val sdFile = File(sdPath)
        sdFile.canWrite()
    }
}

/**
 * Divides by base while the value exceeds it, at most four times, and returns the integer part.
 * With size 5,000,000 and base 1024, the value becomes about 4882.8 and then 4.77, so the result
 * is 4; the unit reached is not returned.
 */
fun getUnitValue(size: Float, base: Float): Int {
    var value = size
    var unitPosition = 0
    while (value > base && unitPosition < 4) {   // B、K、M、G
        value /= base
        unitPosition++
    }
    return value.toInt()
}
fun getUnitValue(size: Long, base: Float): Double = getUnitValue(size.toFloat(), base).toDouble()

/**
 * Plain string constants that other code compares against; changing a value changes what every
 * matching sender and receiver must use.
 */
const val UPDATE_COLLECT_STATE = "update_collect_state"

//刷新我的页面主题色
const val MY_PAGE_SET_THEME_COLOR = "my_page_set_theme_color"

const val MAIN_PLAZA_CUT = "main_plaza_cut"

const val HOME_PAGE_CUT = "home_page_cut"
const val SET_THEME = "set_theme"

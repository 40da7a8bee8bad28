/*
 * Upgrade dialog: the constructor shows the tip, and the cancel button only for optional upgrades.
 * The upgrade button starts download on a plain thread, which streams the reply into update.apk
 * and posts percent updates through a main-looper handler; on success it opens the installer
 * through a FileProvider uri, on failure it toasts and re-enables the button.
 */
package cn.belrara.qudao.popwindow

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import cn.belrara.qudao.R

import com.blankj.utilcode.util.ToastUtils

import java.io.File
import java.io.FileOutputStream

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 版本升级: shows the tip; 升级 downloads the package at url on a background thread (progress in
 * the bar) and hands it to the package installer. 取消 is shown only when the upgrade is optional.
 */
class MyProgressDialog(context: Context, style: Int, private val url: String, private val isCancel: Boolean, tip: String) : Dialog(context, style), View.OnClickListener {

    /**
     * Carries UI updates from the download thread, since views may only be touched on the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val progressBar: ProgressBar
    private val upgrade: TextView

    init {
        setContentView(R.layout.dialog_progress)
        // A forced upgrade also cannot be closed with the back key.
        setCancelable(isCancel)
        findViewById<TextView>(R.id.tip).text = tip
        progressBar = findViewById(R.id.progress)
        upgrade = findViewById(R.id.upgrade)
        upgrade.setOnClickListener(this)
        val cancle = findViewById<TextView>(R.id.cancle)
        cancle.visibility = if (isCancel) View.VISIBLE else View.GONE
        cancle.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.upgrade -> {
                // Disabled so a second tap can't start a parallel download into the same file; the
                // download runs on its own thread because execute() blocks.
                upgrade.isEnabled = false
                upgrade.text = "下载中..."
                progressBar.progress = 0
                progressBar.visibility = View.VISIBLE
                Thread(Runnable { download() }).start()
            }
            R.id.cancle -> dismiss()
        }
    }

    private fun download() {
        try {
            val response = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()
            val body = response.body()!!
            val total = body.contentLength()
            // Uses the cache dir when external storage is not available.
            val dir = context.getExternalFilesDir(null) ?: context.cacheDir
            val file = File(dir, "update.apk")
            val input = body.byteStream()
            val output = FileOutputStream(file)
            val buffer = ByteArray(8192)
            var sum = 0L
            var len = input.read(buffer)
            while (len != -1) {
                output.write(buffer, 0, len)
                sum += len
                // An unknown length (-1) leaves the bar at 0 until the end.
                if (total > 0) {
                    // e.g. 4096 of 8192 bytes gives 4096*100/8192 = 50; the multiply is on Long,
                    // so large files don't overflow.
                    val percent = (sum * 100 / total).toInt()
                    mainHandler.post { progressBar.progress = percent }
                }
                len = input.read(buffer)
            }
            output.close()
            input.close()
            response.close()
            mainHandler.post {
                progressBar.progress = 100
                install(file)
            }
        } catch (e: Exception) {
            // Any failure in the request, reading or writing lands here; the button comes back so
            // the user can retry.
            mainHandler.post {
                ToastUtils.showLong("下载失败")
                upgrade.isEnabled = true
                upgrade.text = "升级"
            }
        }
    }

    private fun install(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The authority must match a FileProvider declared in the manifest, or getUriForFile
        // throws.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // Read permission lets the installer open the content uri; NEW_TASK is needed when context
        // is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
        if (isCancel) {
            dismiss()
        } else {
            // 强制升级：弹框留着，可再次安装
            upgrade.isEnabled = true
            upgrade.text = "升级"
        }
    }
}

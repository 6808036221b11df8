/*
 * Runs runtime-permission requests one at a time inside a full-screen dialog, taking the list from
 * PermissionManager.permissions and launching each through an ActivityResult launcher. Every
 * result goes to an internal callback, which either starts the next request or, after the last
 * one, reports to PermissionManager.callback (or a fallback that only dismisses) and closes the
 * dialog. requestIndex is shared by launching and result handling. It is advanced before a result
 * arrives, so result code reads the current permission at requestIndex - 1.
 */
package com.daltatix.yhyyb.game.bussiness.permission

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.app.MmkvHolder
import com.app.PermissionManager
import com.app.RequestIntervalManager
import com.app.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

internal class PermissionAsKDialog : DialogFragment() {


    // 请求结果
    private var requestStatus: Boolean = true

    // 当前请求的权限，因为请求权限为批量，索引标识当前请求的权限
    private var requestIndex = 0

    // 权限自定义提示
    private val permissionToastMap: Map<String, String> = mapOf(
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode("") + GameBusinessSdk.getHostId() + StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode("") + GameBusinessSdk.getHostId() + StringDecoder.decode("")
    )

    private lateinit var permissionList: List<String>

    private lateinit var permissionAskEvent: PermissionManager.PermissionCallback

    private lateinit var childPermissionAskEvent: PermissionManager.PermissionCallback

    private lateinit var tvPermission: TextView

    /**
     * Registered as a property initializer, so the launcher exists before the fragment starts,
     * which the Activity Result API requires.
     */
    private val requestPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { result ->
            if (result) {
                // 用户同意权限
                childPermissionAskEvent.onGranted()
            } else {
                // 权限拒绝，判断设置为不再提示，保存到sp，用于取消，始终允许使用的表现，该处需在不再提示，为false的时候保存sp
                if (!shouldShowRequestPermissionRationale(permissionList[requestIndex - 1])) {
                    // The flag is stored only when rationale is false right after a denial,
                    // meaning the system will no longer show the prompt; checkIsNeverAsdAgain
                    // reads this flag back.
                    MmkvHolder.getMmkv(GameBusinessSdk.application).putBoolean(permissionList[requestIndex - 1], true)
                }
                childPermissionAskEvent.onCancel()
                // 记录请求时间间隔
                RequestIntervalManager.recordRequest(permissionList[requestIndex - 1])
            }
        }


    /**
     * 判断是否设置了不再提示，取消后，始终允许使用，在api>=23，并缺少权限的时候，返回实际是否设置为不再提示
     * 否则返回false
     */
    private fun checkIsNeverAsdAgain(): Boolean {
        // All three conditions must hold: still not granted, no rationale, and the stored flag
        // set. Below API 23 it returns false, so a permission is never skipped for this reason
        // there.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextCompat.checkSelfPermission(
                requireContext(),
                permissionList[requestIndex]
            ) != PackageManager.PERMISSION_GRANTED
                    && !requireActivity().shouldShowRequestPermissionRationale(permissionList[requestIndex])
                    && MmkvHolder.getMmkv(GameBusinessSdk.application).getBoolean(permissionList[requestIndex], false)
        } else {
            false
        }

    }

    /**
     * 判断请求间隔是否有效，否则不请求
     */
    private fun checkIsIntervalValid(): Boolean {
        return RequestIntervalManager.isIntervalValid(permissionList[requestIndex])
    }

    private fun startRequest() {
        // A skipped permission counts as a cancellation. The index is advanced here because no
        // launch happens, and onCancel sets requestStatus to false, so the final outcome is a
        // cancel even if every other permission is granted.
        if (checkIsNeverAsdAgain() || !checkIsIntervalValid()) {
            // 当前权限，设置了不再提示，取消后重试时，仅通知用户权限拒绝，不走内部的标题逻辑切换
            requestIndex++
            childPermissionAskEvent.onCancel()
        } else {
            // A missing or blank hint entry hides the hint view instead of showing empty text.
            if ((permissionToastMap[permissionList[requestIndex]] ?: "").isNotBlank()) {
                tvPermission.visibility = View.VISIBLE
                tvPermission.text = HtmlCompat.fromHtml(permissionToastMap[permissionList[requestIndex]] ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            } else {
                tvPermission.visibility = View.GONE
            }
            // Post-increment: for the list [A, B], this launches A and leaves requestIndex at 1
            // before the result callback reads index 0.
            requestPermission.launch(permissionList[requestIndex++])
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        tvPermission = requireView().findViewById<TextView>(R.id.tv_permission_toast)!!

        permissionList = PermissionManager.permissions

        // Without an external callback, each outcome only dismisses the dialog.
        permissionAskEvent =
            PermissionManager.callback ?: object : PermissionManager.PermissionCallback {
                override fun onGranted() {
                    dismissAllowingStateLoss()
                }

                override fun onDenied() {
                    super.onDenied()
                    dismissAllowingStateLoss()
                }

                override fun onCancel() {
                    dismissAllowingStateLoss()
                }
            }

        // 内部权限回调，单项申请完后，判断继续请求下一项或通知外部
        childPermissionAskEvent = object : PermissionManager.PermissionCallback {
            // With [A, B], granting A gives size 2 > index 1, so B is requested. After B,
            // requestStatus decides whether the external callback receives onGranted or onCancel.
            override fun onGranted() {
                // 判断是否还有下一项权限请求
                if (permissionList.size > requestIndex) {
                    // 开始下一项权限请求
                    startRequest()
                } else {
                    // 根据请求结果直接返回成功失败，执行业务逻辑
                    if (requestStatus) {
                        permissionAskEvent.onGranted()
                    } else {
                        permissionAskEvent.onCancel()
                    }
                    dismissAllowingStateLoss()
                }
            }

            // One denial or skip makes the whole batch fail, but the remaining permissions are
            // still asked.
            override fun onCancel() {
                requestStatus = false
                // 判断是否还有下一项权限请求
                if (permissionList.size > requestIndex) {
                    // 开始下一项权限请求
                    startRequest()
                } else {
                    dismissAllowingStateLoss()
                    permissionAskEvent.onCancel()
                }
            }
        }

        // An empty permission list is reported as granted at once, without showing a request.
        if (requestIndex >= permissionList.size) {
            permissionAskEvent.onGranted()
            dismissAllowingStateLoss()
        } else {
            // 开始请求权限
            startRequest()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.wan_game_business_dialog_permission_request, null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Unregistering here stops the launcher from delivering results after the dialog is gone.
        requestPermission.unregister()
        super.onDismiss(dialog)
    }

    fun show(activity: FragmentActivity) {
        try {
            val t = activity.supportFragmentManager.beginTransaction()
            t.add(this, javaClass.simpleName)
            // Commits synchronously, so the fragment is attached when show returns. A failure is
            // only printed, and no callback fires.
            t.commitNowAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

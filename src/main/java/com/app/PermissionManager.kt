/*
 * Holds one pending permission request in process-wide fields that Builder fills and request
 * reads, so a later setup overwrites an earlier callback and list. request checks each listed
 * permission and calls onGranted at once when none is missing. Otherwise it keeps only the missing
 * ones in permissions before showing PermissionAsKDialog.
 */
package com.app

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.PermissionUtils
import com.daltatix.yhyyb.game.bussiness.permission.PermissionAsKDialog

/**
 * 权限请求
 */
object PermissionManager {

    var callback: PermissionCallback? = null

    var permissions = mutableListOf<String>()

    /**
     * 执行结果的监听
     */
    interface PermissionCallback {
        fun onGranted()

        /**
         * 默认按取消处理
         */
        fun onDenied() {
            onCancel()
        }

        fun onCancel()

    }

    object Builder {

        /**
         * 添加权限请求结果回调
         */
        fun setCallback(callback: PermissionCallback?): Builder {
            PermissionManager.callback = callback
            return this
        }

        /**
         * 添加需要请求的权限信息
         * @param permissions the permissions
         */
        fun setPermissions(permissions: List<String>): Builder {
            // Clearing first makes each call replace, rather than extend, the earlier list.
            PermissionManager.permissions.clear()
            PermissionManager.permissions.addAll(permissions)
            return this
        }

        /**
         * 需要activity的引用展示对话框
         */
        fun request(activity: FragmentActivity) {
            //检测权限
            val permissionList = permissions.filter {
                !PermissionUtils.isGranted(it)
            }.toMutableList()
            //如果没有未授予的权限，那么直接成功
            if (permissionList.isEmpty()) {
                callback?.onGranted()
                return
            }
            permissions = permissionList
            PermissionAsKDialog().show(activity)
        }
    }

}

/*
 * Shows a full-width popup with a transparent background at the top of an activity, explaining why
 * a permission is requested, and remembers per permission whether it has been dismissed. The title
 * picks both the tip text and the preference key through matching when tables, so a title outside
 * them gets an empty tip. isFirstRequest reads the stored flag, defaulting to true, and dismiss
 * stores false, so after the first dismissal for a title isFirstRequest returns false. show slides
 * the content in from above and, if the decor view has no window token yet, makes one delayed
 * attempt.
 */
package cn.raldelor.mwboss.view.permission

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow
import android.widget.TextView
import cn.raldelor.mwboss.R
import cn.raldelor.mwboss.app.BossApplication
import cn.raldelor.mwboss.util.prefs.SharedPrefsUtil

class PermissionTipPopup(private val activity: Activity, private val title: String) : PopupWindow(activity) {
    /**
     * True while a delayed show is waiting; dismiss clears it, so dismissing during the wait
     * cancels that show.
     */
    private var pending: Boolean = false

    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_permission_tip, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val tvPermission = contentView.findViewById<TextView>(R.id.mTvPermission)
        tvPermission.text = title
        // 提示信息
        val tvTip = contentView.findViewById<TextView>(R.id.mTvTip)
        tvTip.text = tipMessage
    }

    /**
     * 获取 持久化 key
     */
    private val preferenceKey: String
        get() {
            return when (title) {
                "电话状态权限使用说明" -> "b_first_request_phone_state"
                "相机权限使用说明" -> "b_first_request_camera"
                "日历权限使用说明" -> "b_first_request_calendar"
                "麦克风权限使用说明" -> "b_first_request_record_audio"
                "存储权限使用说明" -> "b_first_request_storage"
                "位置权限使用说明" -> "b_first_request_location"
                else -> ""

            }
        }

    /**
     * 获取 权限提示信息
     */
    private val tipMessage: String
        get() {
            return when (title) {
                "电话状态权限使用说明" -> "保障您的账号安全。"
                "相机权限使用说明" -> "为您实现扫码、拍摄照片并上传的功能。"
                "日历权限使用说明" -> "为您实现日程提醒的功能。"
                "麦克风权限使用说明" -> "为您实现编辑菜单语音输入的功能。"
                "存储权限使用说明" -> "为您实现照片或视频的取用与保存的功能。"
                "位置权限使用说明" -> "根据您的位置信息展示附近门店信息。"
                else -> ""
            }
        }

    /**
     * 展示
     */
    fun show() {
        // 先检查标题
        if (TextUtils.isEmpty(title)) return

        pending = false
        // 开始动画
        contentView.startAnimation(createSlideAnimation(-1f, 0f))
        // showAtLocation 展示
        val window = activity.window
        val rootView = window.decorView
        if (rootView.windowToken != null) {
            showAtLocation(rootView, Gravity.TOP, 0, 10)
        } else {
            // windowToken 尚未就绪时，延迟 1000 ms 后重试
            pending = true
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(object : Runnable {
                override fun run() {
                    if (rootView.windowToken != null && pending) {
                        showAtLocation(rootView, Gravity.TOP, 0, 10)
                    }
                }
            }, 1000)
        }
    }

    override fun dismiss() {
        pending = false
        super.dismiss()
        if (TextUtils.isEmpty(title)) return
        // Writing false marks this permission's tip as already shown; an empty title skips the
        // write.
        SharedPrefsUtil.putBoolean(BossApplication.getApp(), preferenceKey, false)
    }

    /**
     * 是否首次请求（尚未弹过）
     */
    fun isFirstRequest(): Boolean {
        // 先检查标题
        if (TextUtils.isEmpty(title)) return false
        return SharedPrefsUtil.getBoolean(BossApplication.getApp(), preferenceKey, true)
    }

    /**
     * 创建从上到下的载入动画
     */
    private fun createSlideAnimation(start: Float, end: Float): Animation {
        // Offsets are fractions of the content's own height, so start -1 places it one full height
        // above and end 0 at its resting place, over 500 ms with deceleration.
        val step = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, start,
            Animation.RELATIVE_TO_SELF, end
        )
        step.duration = 500
        step.interpolator = DecelerateInterpolator()
        return step
    }


}

/*
 * Hosts a barcode scanner screen and reports each outcome as a ResultEvent on the default EventBus
 * rather than as an activity result. The launching intent supplies an optional list of Items,
 * shown as a bottom row of buttons, and a flag saying whether to close after a result. The camera
 * opens and scanning starts in onResume once CAMERA permission is held, and stop in onPause. The
 * scan listener, item clicks and back handling share resultSent, so a cancel event is posted only
 * when nothing was reported before.
 */
package cn.raldelor.lib.scan

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.Camera
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.raldelor.c.lib.scan.view.BottomItemView
import cn.raldelor.c.lib.scan.view.ItemAdapter
import cn.raldelor.c.lib.scan.view.ScanTopBar
import me.devilsen.czxing.camera.CameraSurface
import me.devilsen.czxing.code.BarcodeFormat
import me.devilsen.czxing.util.BarCodeUtil
import me.devilsen.czxing.util.SoundPoolUtil
import me.devilsen.czxing.view.ScanListener
import me.devilsen.czxing.view.ScanView
import org.apache.commons.lang3.reflect.FieldUtils
import org.greenrobot.eventbus.EventBus

class ScanActivity : AppCompatActivity() {

    /**
     * Filled from the "params" extra in onCreate before initViews reads it; null or empty means no
     * bottom row.
     */
    private var items: ArrayList<Item>? = null
    /**
     * When false the screen stays open after a scan or click, so several events can be posted.
     */
    private var dismissOnResult: Boolean = true
    /**
     * Assigned at the end of initViews, so onDestroy can release it.
     */
    private lateinit var soundPool: SoundPoolUtil
    /**
     * Set once any scan or item event is posted; onBackPressed then skips the cancel event.
     */
    private var resultSent = false

    private fun initViews() {
        findViewById<ScanTopBar>(R.id.topBar).setOnTorchClickListener { switchTorch() }
        initBottomList()
        findViewById<ScanView>(R.id.scanView).scanBox.apply {
            // Negative offset moves the box up by 70 dp, converted to pixels for the device
            // density.
            setBoxTopOffset(-BarCodeUtil.dp2px(this@ScanActivity, 70f))
            setMaskColor(Color.parseColor("#9C272626"))
            setCornerColor(0xFF007AFFL.toInt())
            setBorderColor(0xFF007AFFL.toInt())
            setScanLineColor(listOf(0x2A007AFF.toInt(), 0x5A007AFF.toInt(), 0x8A007AFF.toInt(), 0xAA007AFF.toInt(), 0xDA007AFF.toInt(), 0xEA007AFF.toInt(), 0xAA007AFF.toInt()))
            setFlashLightOnDrawable(R.drawable.flash_light_closed)
            setFlashLightOffDrawable(R.drawable.flash_light_opened)
            setFlashLightOnText("关闭")
            setFlashLightOffText("开启")
            invisibleFlashLightIcon()
            setScanNoticeText("将二维码放入框内，即可自动扫描")
        }
        findViewById<ScanView>(R.id.scanView).setScanListener(object : ScanListener {
            override fun onOpenCameraError() {

            }

            // Plays the sound loaded in initViews and posts the decoded text; the barcode format
            // is not used.
            override fun onScanSuccess(result: String, format: BarcodeFormat) {
                soundPool.play()
                EventBus.getDefault().post(ResultEvent.ofText(result))
                resultSent = true
                if (dismissOnResult) finish()
            }
        })

        findViewById<ScanView>(R.id.scanView)
                .setAnalysisBrightnessListener(object : ScanListener.AnalysisBrightnessListener {
                    // Passes the dark-environment flag from each brightness analysis on to the
                    // scan box.
                    override fun onAnalysisBrightness(isDarkEnv: Boolean) {
                        val scanView = findViewById<ScanView>(R.id.scanView)
                        scanView.scanBox.setDark(isDarkEnv)
                    }
                })
        soundPool = SoundPoolUtil()
        soundPool.loadDefault(this@ScanActivity)
    }

    private fun initBottomList() {

        // With no items no layout manager or adapter is set, and the list stays empty.
        if (items == null || items!!.size == 0) return
        // The items share the screen width equally
        val itemWidth = resources.displayMetrics.widthPixels / (items!!.size)

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@ScanActivity, RecyclerView.HORIZONTAL, false)
            adapter = object : ItemAdapter<Item>(items!!, R.layout.view_bottom_control_item_layout) {
                override fun bindItem(holder: ItemViewHolder?, item: Item, position: Int) {
                    (holder?.itemView as BottomItemView).apply {
                        // Set on every bind, so each cell gets itemWidth whatever width the item
                        // layout declares.
                        layoutParams = RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                        setIcon(item.icon)
                        setTitle(item.title)
                        setOnClickListener {
                            // Reports a position in the list from the intent, so the receiver can
                            // map it back to the Item it passed.
                            val index = items!!.indexOf(item)
                            EventBus.getDefault().post(ResultEvent.ofIndex(index))
                            resultSent = true
                            if (dismissOnResult) finish()
                        }
                    }
                }
            }
        }
    }

    // Reads the camera out of the ScanView's private fields to toggle the torch
    private fun switchTorch() {
        try {
            // Reads private fields by name with forced access; a missing field or failed cast
            // throws and is caught below, leaving the torch unchanged.
            val mCameraSurface = FieldUtils.readField(findViewById<ScanView>(R.id.scanView), "mCameraSurface", true) as CameraSurface
            val mCamera = FieldUtils.readField(mCameraSurface, "mCamera", true) as Camera
            if (mCamera != null) {
                val p = mCamera.parameters
                // Only OFF and TORCH are toggled; in any other flash mode the parameters are
                // written back unchanged.
                if (Camera.Parameters.FLASH_MODE_OFF == p?.flashMode) {
                    p?.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                } else if (Camera.Parameters.FLASH_MODE_TORCH == p?.flashMode) {
                    p?.flashMode = Camera.Parameters.FLASH_MODE_OFF
                }
                // Camera.getParameters returns a copy, so the change takes effect only when it is
                // set back.
                mCamera.parameters = p
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // Posted before super finishes the activity, and only when no scan or click result went
        // out earlier.
        if (!resultSent) EventBus.getDefault().post(ResultEvent.ofEmpty())
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        items = intent.getParcelableArrayListExtra("params")
        // Defaults to true, so the screen closes after the first result unless the caller passes
        // false.
        dismissOnResult = intent.getBooleanExtra("params_isdismiss", true)
        // Must come before initViews, which looks up views by id.
        setContentView(R.layout.scan_activity)
        initViews()
    }

    override fun onDestroy() {
        findViewById<ScanView>(R.id.scanView).onDestroy()
        // The scan view is destroyed before the sound pool is released, and super runs last.
        soundPool.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Scanning stops before the camera closes; onResume reopens both.
        findViewById<ScanView>(R.id.scanView).stopScan()
        findViewById<ScanView>(R.id.scanView).closeCamera()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The request code and result arrays are not read; the permission is checked again
        // directly. On denial the screen closes without posting any event.
        if (ContextCompat.checkSelfPermission(application, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) {
            findViewById<ScanView>(R.id.scanView).openCamera()
            findViewById<ScanView>(R.id.scanView).startScan()
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        if (ContextCompat.checkSelfPermission(application, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which opens the camera if access
            // was granted.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 50)
        } else {
            // The camera is opened before scanning starts, the same order as after a permission
            // grant.
            findViewById<ScanView>(R.id.scanView).openCamera()
            findViewById<ScanView>(R.id.scanView).startScan()
        }
    }
}

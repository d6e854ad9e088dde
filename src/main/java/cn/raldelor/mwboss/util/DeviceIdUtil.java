/*
 * Provides a per-device id kept in two places, SharedPreferences and a file on external storage,
 * and restores whichever copy is missing. getDeviceId checks preferences first, then the file, and
 * builds a new id only when both are empty. On SUNMI devices with a readable serial, the new id is
 * that serial. Otherwise it is an uppercase hash of several CPU fields joined together. File reads
 * and writes happen only when the external-storage write permission is granted.
 */
package cn.raldelor.mwboss.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.File;

public class DeviceIdUtil {

    /**
     * Fields are appended with no separator and hashed as one string, so a change in any field
     * yields a different id.
     */
    private static String buildDeviceId(Context context) {
        if (TextUtils.equals(Build.BRAND, "SUNMI")) {
            String serialNumber = getSerialNumber(context);
            if (!TextUtils.isEmpty(serialNumber)) {
                return serialNumber;
            }
        }

        StringBuffer sb = new StringBuffer();

        String CPU_ABI = DialogUtils.DeviceInfo.getCpuAbi();
        sb.append(CPU_ABI);

        String CPU_ABI2 = DialogUtils.DeviceInfo.getCpuAbi2(context);
        sb.append(CPU_ABI2);

        String CPU_Hardware = DialogUtils.DeviceInfo.getCpuHardware();
        sb.append(CPU_Hardware);

        String CPU_Hardware2 = DialogUtils.DeviceInfo.getCpuHardware2(context);
        sb.append(CPU_Hardware2);

        String CPU_TYPE = DialogUtils.DeviceInfo.getCpuType();
        sb.append(CPU_TYPE);

        // A fixed MAC string, so it adds the same characters on every device and does not make ids
        // differ.
        String CPU_MAC_ADDRESS = "02:00:00:00:00:00";
        sb.append(CPU_MAC_ADDRESS);

        String CPU_INFO_KEY = DialogUtils.DeviceInfo.getCpuInfoKey();
        sb.append(CPU_INFO_KEY);

        String sbStr = sb.toString();
        DialogUtils.HashEncoder encoder = new DialogUtils.HashEncoder();
        // Uppercasing gives every built id the same letter case.
        return encoder.encode(sbStr, "UTF-8").toUpperCase();
    }

    /**
     * 获取Devide ID
     */
    public synchronized static String getDeviceId(@NonNull Context context) {
        // A null context yields null, despite the NonNull annotation.
        if (context == null) return null;

        String deviceID = DialogUtils.SharedPrefs.getString(context, "deviceid.sp", "deviceid_key", null);
        // When preferences already hold an id, that id wins, and the file is rewritten only if it
        // is empty, so a deleted file is restored without changing the id.
        if (!TextUtils.isEmpty(deviceID)) {
            String storedDeviceId = readDeviceIdFromStorage(context);
            if (TextUtils.isEmpty(storedDeviceId)) {
                saveDeviceIdToStorage(context, deviceID);
            }
            return deviceID;
        }
        //从 sdcard 中读取，如果没有再创建
        deviceID = readDeviceIdFromStorage(context);
        if (TextUtils.isEmpty(deviceID)) {
            deviceID = buildDeviceId(context);
            //保存到sdcard中
            saveDeviceIdToStorage(context, deviceID);
        }
        //保存到sharedpreference中
        DialogUtils.SharedPrefs.put(context, "deviceid.sp", "deviceid_key", deviceID);
        return deviceID;
    }

    private static String readDeviceIdFromStorage(Context context) {
        // Reading needs the write permission, the same check used for saving. Without it this
        // returns null.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return DialogUtils.FileUtil.readFile(getDeviceIdFilePath(), "UTF-8");
        }
        return null;
    }

    /**
     * 获取设备序列号
     *
     * @return 序列号
     */
    @Nullable
    private static String getSerialNumber(Context context) {
        // From Android O the serial needs READ_PHONE_STATE, and from Android Q a privileged
        // permission that this app cannot hold. Without it this returns null, and the hashed id is
        // used instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int grantResult = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            if (grantResult == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return Build.getSerial();
            } else {
                return null;
            }
        } else {
            return Build.SERIAL;
        }
    }

    private static void saveDeviceIdToStorage(Context context, String deviceId) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            DialogUtils.FileUtil.writeFile(getDeviceIdFilePath(), deviceId, false);
        }
    }

    private static String getDeviceIdFilePath() {
        // A fixed path under the external storage root, shared by the read and the write so that
        // both use the same file.
        return Environment.getExternalStorageDirectory() + File.separator + "mwboss" + File.separator + "abcdefg.eg";
    }

}

/*
 * Builds, once at class load, the external-storage folder paths where local and FTP-downloaded
 * photos and videos are kept.
 */
package com.zennetor.hn_photovideo_ftp.data;

import android.os.Environment;

public class AppData {
    public static String DIR_SD   = Environment.getExternalStorageDirectory() + "";
    //本地文件 保存路径
    public  static final String Path_Photo_Video_Save = DIR_SD + "/FYD RC/PhotoVideo";
    //FTP文件 保存路径
    public  static final String Path_FTP_Photo_Video_Save = DIR_SD + "/FYD RC/FtpPhotoVideo";

}

package com.miribex.business.constant;

import android.os.Environment;

/**
 * 常量
 */
public class Contans {
    /**
     * 发票 PDF 与图片的保存目录 (绝对路径)
     */
    public static final String PDFLOCATION = Environment.getExternalStorageDirectory().getAbsolutePath() + "/business/pdf";
    /**
     * 开票限额的 SharedPreferences 键
     */
    public static final String invoicelmt = "invoicelmt";
}

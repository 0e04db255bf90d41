/*
 * Holds one shared constant string, the tag for debug log output.
 */
package com.easy.common.baseapp;

public class AppConfig {
	/**
	 * 调试log tag
	 */
	public final static String DEBUG_TAG = "DNLogger";
}

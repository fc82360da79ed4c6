/*
 * Converts export text to Base64 of its UTF-8 bytes and back again.
 */
package com.sylarix.currentinterface.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 导出文件的编码：UTF-8字节的Base64，输出为纯ASCII
 */
public class EncriptExportData {

	public static String encript(String data) {
		return Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8));
	}

	public static String decript(String data) {
		// The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
		return new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
	}
}

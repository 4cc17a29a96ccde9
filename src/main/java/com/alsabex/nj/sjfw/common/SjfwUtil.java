package com.alsabex.nj.sjfw.common;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alsabex.nj.androidFramework.widget.MdUtil;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Text helpers and phone facts that the screens and services share.
 */
public class SjfwUtil {

	private static final String TAG = "SjfwUtil";

	/**
	 * The message text to speak: its HTML tags and entities taken out.
	 */
	public static String changeXxnr(String xxnr) {
		if (xxnr == null) {
			return "";
		}
		return xxnr.replaceAll("<[^>]*>", "").replaceAll("&nbsp;", " ").replaceAll("&[a-z]+;", "").trim();
	}

	/**
	 * A money amount with two decimals and thousands separators; text that is no number stays.
	 */
	public static String formatFigure(String figure) {
		try {
			return new DecimalFormat("#,##0.00").format(Double.parseDouble(figure));
		} catch (NumberFormatException | NullPointerException e) {
			return figure;
		}
	}

	/**
	 * The lock station's short name, as MdUtil.getCzsAbbr gives it.
	 */
	public static String getCzsAbbr(String czs) {
		return MdUtil.getCzsAbbr(czs);
	}

	/**
	 * The name in lower-case pinyin without tones or separators (刘老涧 gives liulaojian), as
	 * resource names use it.
	 */
	public static String getPinYin(String name) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder pinyin = new StringBuilder();
		try {
			for (char c : name.toCharArray()) {
				String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
				pinyin.append(readings == null ? String.valueOf(c) : readings[0]);
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			throw new IllegalStateException(e);
		}
		return pinyin.toString();
	}

	/**
	 * The SIM card's serial number, or "" when the phone has none or tells none.
	 */
	public static String getTelephoneSIMId(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String serial = manager.getSimSerialNumber();
			return serial == null ? "" : serial;
		} catch (SecurityException e) {
			Log.e(TAG, "getTelephoneSIMId: " + e.getMessage());
			return "";
		}
	}

	/**
	 * True for text of digits only.
	 */
	public static boolean isDigi(String str) {
		return str != null && str.matches("\\d+");
	}

	/**
	 * Full-width characters turned into their half-width forms.
	 */
	public static String toDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/**
	 * Appends the content, with the time, to a log file; a failure is only logged.
	 */
	public static void writeTxtToFile(Context context, String content, String dir, String fileName) {
		File folder = new File(dir);
		folder.mkdirs();
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + content + "\r\n";
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(new File(folder, fileName), true), "UTF-8");
			try {
				writer.write(line);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "writeTxtToFile: " + e.getMessage());
		}
	}
}

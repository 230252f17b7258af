/*
 * Builds a file name for a picture from a timestamp and a random number, keeping the extension of
 * the given path.
 */
package com.zalsavex.yiqi.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class RadomUtil {

	public static String getPicName(String uri) {
		String picname = "";
		try {
			// The extension keeps its dot; with no dot lastIndexOf gives -1, substring throws, and
			// the catch makes the method return an empty string, as it does for a null uri.
			int lastIndex = uri.lastIndexOf(".");
			String ext = uri.substring(lastIndex, uri.length());
			Date date = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			String time = formatter.format(date);
			Random random = new Random();
			DecimalFormat df = new DecimalFormat("000000");
			// nextInt(999999) yields 0 to 999998, and the "000000" pattern pads it, so 42 becomes
			// "000042" and the name always has six random digits.
			int r = random.nextInt(999999);
			String result = df.format(r);
			picname = time + result + ext;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return picname;
	}
}

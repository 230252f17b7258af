package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.zalsavex.yiqi.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Turns the face codes of a message, such as "(#105)", into the face pictures (drawable f105). */
public class ExpressionUtil {

	/** The text with each match of zhengze that names a face drawable shown as that face. */
	public static SpannableString getExpressionString(Context context, String str, String zhengze) {
		SpannableString spannable = new SpannableString(str == null ? "" : str);
		Matcher matcher = Pattern.compile(zhengze).matcher(spannable);
		while (matcher.find()) {
			String name = "f" + matcher.group().replaceAll("\\D", "");
			try {
				int resId = R.drawable.class.getDeclaredField(name).getInt(null);
				spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				// no such face: the code stays as text
			}
		}
		return spannable;
	}
}

package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.zalsavex.yiqi.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the expression tokens of a text, such as "(#105)", as their pictures (drawable f105),
 * found by field name as the expression grids find them. A token without a picture stays text.
 */
public class ExpressionUtil {

	public static SpannableString getExpressionString(Context context, String str, String zhengze) {
		SpannableString spannableString = new SpannableString(str);
		Matcher matcher = Pattern.compile(zhengze).matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			int id;
			try {
				id = Integer.parseInt(R.drawable.class.getDeclaredField("f" + key.replaceAll("\\D", "")).get(null).toString());
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(id);
			int size = (int) (20 * context.getResources().getDisplayMetrics().density);
			drawable.setBounds(0, 0, size, size);
			spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
}

package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the expression tokens of a text, such as "(#120)", as the picture f120 of the expression
 * panel. A token without a picture stays as text.
 */
public class ExpressionUtil {

	public static SpannableString getExpressionString(Context context, String str, String zhengze) {
		SpannableString spannableString = new SpannableString(str);
		Matcher matcher = Pattern.compile(zhengze).matcher(str);
		while (matcher.find()) {
			String token = matcher.group();
			String number = token.replaceAll("\\D", "");
			int resId = context.getResources().getIdentifier("f" + Integer.parseInt(number), "drawable",
					context.getPackageName());
			if (resId != 0) {
				spannableString.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
}

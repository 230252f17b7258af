// Working replacement of xUtils' ViewUtils, written from the app's calls: fills @ViewInject fields.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	private ViewUtils() {
	}

	/** Fills the activity's @ViewInject fields from its content view. */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Fills the view's own @ViewInject fields from its children. */
	public static void inject(View view) {
		inject((Object) view, view);
	}

	/**
	 * Fills the @ViewInject fields of target (and of its superclasses) with the views of root.
	 * A field whose id is not under root keeps its value, so one target can be filled from two roots.
	 */
	public static void inject(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			String name = c.getName();
			if (name.startsWith("android.") || name.startsWith("java.")) {
				break;
			}
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View found = root.findViewById(inject.value());
				if (found == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, found);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("cannot set " + field, e);
				}
			}
		}
	}
}

/*
 * Stand-in for the afinal library's FinalActivity (the library is not served by any registry):
 * after setContentView, and for initInjectedView(Object, View), it sets each @ViewInject field
 * to the view with that id and wires click to the named public method that takes a View.
 */
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView(this, getWindow().getDecorView());
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initInjectedView(this, getWindow().getDecorView());
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initInjectedView(this, getWindow().getDecorView());
	}

	public static void initInjectedView(final Object injectedSource, View sourceView) {
		for (Field field : injectedSource.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View view = sourceView.findViewById(inject.id());
			try {
				field.setAccessible(true);
				field.set(injectedSource, view);
				if (inject.click().length() > 0) {
					final Method method = injectedSource.getClass().getMethod(inject.click(), View.class);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								method.invoke(injectedSource, v);
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
						}
					});
				}
			} catch (Exception e) {
				throw new RuntimeException("cannot inject " + field.getName(), e);
			}
		}
	}
}

/*
 * Base for screen helpers that build their view from annotations. createView stores the context
 * and inflates the layout named by the subclass's ContentLayout annotation. It then fills fields
 * marked with ViewId from that view by reflection and, if the subclass asks, sets the view as the
 * Activity's content. injectFields can also be called with the ACTIVITY locator to fill fields
 * from an Activity. Without a ContentLayout annotation, createView returns null and injects
 * nothing.
 */
package com.obdera.taizhou.phone.inject;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public abstract class BaseView {
	/**
	 * Holds the last inflated layout; stays null when the class has no ContentLayout annotation.
	 */
	private View view;
	/**
	 * Set by each createView call, for this BaseView instance only.
	 */
	protected Context context;

	private void inflateLayout(Context context) {
		// getDeclaredAnnotations reads only this runtime class's own annotations, so the concrete
		// subclass itself must carry ContentLayout; one on a superclass is ignored.
		Annotation[] annotations = this.getClass().getDeclaredAnnotations();
		if (annotations == null || annotations.length <= 0) {
			return;
		}
		for (Annotation annotation : annotations) {
			if (annotation.annotationType() != ContentLayout.class) {
				continue;
			}
			// Inflated with a null parent, so it is attached nowhere until setContentView runs or
			// the caller adds it.
			view = View.inflate(context,
					((ContentLayout) annotation).layoutId(), null);
			return;
		}
	}

	/**
	 * 子类返回true时则自动注册inflate出来的view即view,而不用在具体的activity中setContentView
	 */
	protected abstract boolean shouldSetContentView();

	public View createView(Context context) {
		this.context = context;
		inflateLayout(context);
		if (view != null) {
			injectViews(view);
			// Requires context to be an Activity when this returns true; otherwise the cast throws
			// ClassCastException.
			if (shouldSetContentView())
				((Activity) context).setContentView(view);
		}
		return view;
	}

	/**
	 * 使用ViewLocator进行view的注入
	 */
	public void injectViews(View view) {
		injectFields(this, view, ViewLocator.VIEW);
	}

	/**
	 * 根据传入的定位器，获取相应的view对象,并进行注入
	 * 
	 * @param targetObj
	 *            the target object
	 * @param sourceObj
	 *            the source object
	 * @param viewLocator
	 *            the view locator
	 */
	public void injectFields(Object targetObj, Object sourceObj,
			ViewLocator viewLocator) {
		if (null == targetObj)
			return;
		// Only fields declared on the target's own class are scanned; ViewId fields in a
		// superclass are not filled.
		Field[] fields = targetObj.getClass().getDeclaredFields();
		if (null == fields || fields.length <= 0) {
			return;
		}
		for (Field field : fields) {
			if (field.isAnnotationPresent(ViewId.class)) {
				ViewId viewId = field.getAnnotation(ViewId.class);
				try {
					// setAccessible lets private fields be injected. An id that is not found makes
					// findViewById return null, and that null is stored. A field whose type
					// doesn't match the view throws IllegalArgumentException, which is rethrown
					// with the id.
					field.setAccessible(true);
					field.set(targetObj, viewLocator.locate(sourceObj,
							viewId.viewId()));
				} catch (IllegalArgumentException e) {
					throw new RuntimeException(
							"IllegalArgumentException, View for id="
									+ viewId.viewId(), e);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(
							"IllegalAccessException, View for id="
									+ viewId.viewId(), e);
				}
			}
		}
	}

	/**
	 * The Enum ViewLocator.
	 */
	public enum ViewLocator {

		/** The view. */
		VIEW {
			@Override
			public View locate(Object sourceObj, int viewId) {
				return ((View) sourceObj).findViewById(viewId);
			}
		},

		/** The activity. */
		ACTIVITY {
			@Override
			public View locate(Object sourceObj, int viewId) {
				return ((Activity) sourceObj).findViewById(viewId);
			}
		};

		/**
		 * Locate.
		 * 
		 * @param sourceObj
		 *            the source obj
		 * @param viewId
		 *            the view id
		 * @return the view
		 */
		public abstract View locate(Object sourceObj, int viewId);

	}
}

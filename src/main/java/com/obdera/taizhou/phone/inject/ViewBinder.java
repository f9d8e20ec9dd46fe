/*
 * Base for view helpers that build their view from annotations. createView stores the context and
 * inflates the layout named by the subclass's ContentView annotation. It then fills the subclass's
 * ViewId fields from that view by reflection and can make the view the Activity's content.
 * bindClicks sends clicks on the given views to the context, so it needs createView to have run
 * first.
 */
package com.obdera.taizhou.phone.inject;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public abstract class ViewBinder {
	protected Context context;
	protected View view;

	/**
	 * The argument is not stored; context stays null until createView sets it.
	 */
	public ViewBinder(Context context) {
	}

	protected abstract boolean shouldSetContentView();

	public View createView(Context context) {
		this.context = context;
		inflateLayout(this.context);
		if (view != null) {
			injectViews(view);
			if (shouldSetContentView()) {
				((Activity) context).setContentView(view);
			}

		}
		return view;
	}

	private void inflateLayout(Context context) {
		// Only annotations declared on the concrete class are read, so the subclass itself must
		// carry ContentView.
		Annotation[] annotations = this.getClass().getDeclaredAnnotations();
		if (annotations == null || annotations.length <= 0) {
			return;
		}

		for (Annotation annotation : annotations) {
			if (annotation.annotationType() != ContentView.class) {
				continue;
			}

			view = View.inflate(context, ((ContentView) annotation).layoutId(),
					null);
			return;
		}
	}

	private void injectViews(View view) {
		Object sourceObj = view;
		injectFields(this, sourceObj, ViewFinder.VIEW);
	}

	private void injectFields(Object targetObj, Object sourceObj,
			ViewFinder viewFinder) {
		if (targetObj == null) {
			return;
		}

		// Scans only fields declared on the concrete class; ViewId fields in superclasses stay
		// unset.
		Field[] fields = targetObj.getClass().getDeclaredFields();
		if (fields == null || fields.length <= 0) {
			return;
		}

		for (Field field : fields) {
			if (!field.isAnnotationPresent(ViewId.class)) {
				continue;
			}

			ViewId viewId = field.getAnnotation(ViewId.class);
			try {
				field.setAccessible(true);
				field.set(targetObj, viewFinder.find(sourceObj,
						viewId.viewId()));
			} catch (IllegalArgumentException e) {
				throw new RuntimeException("IllegalArgumentException, View for id="
								+ viewId.viewId(), e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException("IllegalAccessException, View for id="
								+ viewId.viewId(), e);
			}
		}
	}

	/**
	 * Each view gets the context as its listener, so the context must implement
	 * View.OnClickListener. A null entry in views throws NullPointerException.
	 */
	protected void bindClicks(View... views) {
		if (views == null || views.length <= 0) {
			return;
		}

		for (View view : views) {
			view.setOnClickListener((View.OnClickListener) context);
		}
	}

	public enum ViewFinder {
		VIEW {
			@Override
			public View find(Object sourceObj, int viewId) {
				return ((View) sourceObj).findViewById(viewId);
			}
		},

		ACTIVITY {
			@Override
			public View find(Object sourceObj, int viewId) {
				return ((Activity) sourceObj).findViewById(viewId);
			}
		};

		public abstract View find(Object sourceObj, int viewId);

	}
}

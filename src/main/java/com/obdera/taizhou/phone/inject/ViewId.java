/*
 * Marks a field to receive the view with the given id; BaseView and ViewBinder read it by
 * reflection at runtime.
 */
package com.obdera.taizhou.phone.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通过ViewId注解，可以注入view
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewId {
	int viewId();
}

/*
 * Names the layout resource ViewBinder inflates; kept at runtime so reflection can read it.
 */
package com.obdera.taizhou.phone.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
	int layoutId();
}

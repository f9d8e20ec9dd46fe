/*
 * Names the layout resource BaseView inflates; kept at runtime so reflection can read it from the
 * class.
 */
package com.obdera.taizhou.phone.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentLayout {

	int layoutId();
}

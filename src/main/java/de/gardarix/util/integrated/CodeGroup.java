package de.gardarix.util.integrated;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the code group(s), the packaging modules, a type belongs to.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ ElementType.TYPE })
public @interface CodeGroup {
	// One type may name several groups. CLASS retention keeps the values out of runtime
	// reflection.
	String[] value();
}

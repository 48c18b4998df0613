// Stand-in for PluginAnnotations' @Command: usage lines split by '|' and the fewest arguments.
package org.inventivetalent.pluginannotations.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Command {
	String usage() default "";

	int min() default 0;
}

// Stand-in for PluginAnnotations' @JoinedArg: the last parameter takes the remaining arguments joined by spaces.
package org.inventivetalent.pluginannotations.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface JoinedArg {
}

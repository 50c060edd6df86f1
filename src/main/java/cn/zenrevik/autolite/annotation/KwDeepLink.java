/*
 * Marker annotation for types only; CLASS retention keeps it in class files but hides it from
 * runtime reflection.
 */
package cn.zenrevik.autolite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface KwDeepLink {
}

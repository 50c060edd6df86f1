/*
 * Type-level marker that stays readable through reflection at runtime; its single ignoreMe element
 * defaults to false when the annotation omits it.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Ignorable {
    /**
     * 是否忽略处理
     *
     * @return true ignore, false not ignore
     */
    boolean ignoreMe() default false;
}

/*
 * Runtime field annotation read by JsonMapper: name is the JSON key, and type selects scalar,
 * nested-object or list handling.
 */
package cn.zenrevik.mod.rennetor.utils.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import marker.BasicType;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JsonMark {

    public enum Type {
        Basic,
        Obj,
        List
    }

    String name();
    // Element class for List fields; BasicType keeps elements unconverted.
    Class extra() default BasicType.class;
    Type type() default Type.Basic;

}

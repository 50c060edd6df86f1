// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): the wire name of a bean field.
package annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RemoteName {
    String value();
}

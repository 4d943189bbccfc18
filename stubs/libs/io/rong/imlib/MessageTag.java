// Stand-in for RongCloud IMLib (not served by the registry): names a message content type.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The object name of a {@link io.rong.imlib.model.MessageContent} class ("RC:TxtMsg") and how it
 * is kept: stored ({@link #ISPERSISTED}) and counted as unread ({@link #ISCOUNTED}).
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    int ISPERSISTED = 1;
    int ISCOUNTED = 3;

    String value();

    int flag() default ISCOUNTED;
}

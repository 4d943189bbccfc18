// Stand-in for RongCloud IMKit (not served by the registry): which conversation type a conversation list provider draws.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConversationProviderTag {

    /** A {@link io.rong.imlib.model.Conversation.ConversationType} name, e.g. "private". */
    String conversationType();

    boolean centerInHorizontal() default false;
}

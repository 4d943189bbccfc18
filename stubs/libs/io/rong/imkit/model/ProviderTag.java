// Stand-in for RongCloud IMKit (not served by the registry): which content a message provider draws, and how.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

/**
 * The stand-in honours messageContent, showPortrait, centerInHorizontal and
 * showSummaryWithName; it sends at once and keeps no read receipts, so progress and read state
 * never show.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {

    Class<? extends MessageContent> messageContent();

    boolean showPortrait() default true;

    boolean centerInHorizontal() default false;

    /** Whether a group's conversation list row prefixes the summary with the sender's name. */
    boolean showSummaryWithName() default true;

    boolean showProgress() default true;

    boolean showReadState() default false;
}

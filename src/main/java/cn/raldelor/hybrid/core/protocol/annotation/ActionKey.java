/*
 * Marks a method with the action name it handles. Runtime retention keeps the annotation readable
 * by reflection, and it may be placed only on methods.
 */
package cn.raldelor.hybrid.core.protocol.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The js action name a controller method answers; HybridBridge reads it by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActionKey {
    String value();
}

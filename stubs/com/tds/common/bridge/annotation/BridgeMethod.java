// Stand-in for the TDS common library's engine bridge (com.tds.common.bridge.annotation.BridgeMethod).
package com.tds.common.bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The name the engine calls a service method by. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BridgeMethod {
    String value();
}

// Stand-in for the TDS common library's engine bridge (com.tds.common.bridge.annotation.BridgeService).
package com.tds.common.bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The name the engine calls a service interface by. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BridgeService {
    String value();
}

// Stand-in for the TDS common library's reactive functions (com.tds.common.reactor.functions.Action1).
package com.tds.common.reactor.functions;

/** A one-argument action. */
public interface Action1<T> {
    void call(T t);
}

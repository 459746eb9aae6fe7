// Stand-in for the TDS common library's reactive functions (com.tds.common.reactor.functions.Func1).
package com.tds.common.reactor.functions;

/** A one-argument function. */
public interface Func1<T, R> {
    R call(T t);
}

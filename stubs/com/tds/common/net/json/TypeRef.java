// Stand-in for the TDS common library's JSON type token (com.tds.common.net.json.TypeRef).
package com.tds.common.net.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Captures a generic type: subclass it anonymously, new TypeRef<List<X>>() {}. */
public abstract class TypeRef<T> {
    private final Type type;

    protected TypeRef() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}

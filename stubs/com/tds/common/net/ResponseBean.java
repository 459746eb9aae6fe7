// Stand-in for the TDS common library's response envelope (com.tds.common.net.ResponseBean).
package com.tds.common.net;

/** The server's envelope: {"success":bool,"data":...}. */
public class ResponseBean<T> {
    public boolean success;
    public T data;
}

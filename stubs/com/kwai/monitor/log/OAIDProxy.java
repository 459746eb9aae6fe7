/*
 * Stand-in for com.kwai.monitor.log.OAIDProxy (Kuaishou Turbo tracking SDK), which no registry serves:
 * the caller's source of the device OAID.
 */
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}

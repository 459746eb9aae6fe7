/*
 * Stand-in for com.gism.sdk.GismEventBuilder (GiSM tracking SDK), which no registry serves.
 * It only collects the fields it is given into an Event.
 */
package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class GismEventBuilder {

    private final String name;
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    private GismEventBuilder(String name) {
        this.name = name;
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("upgrade");
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("role");
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public GismEventBuilder level(int level) {
        params.put("level", level);
        return this;
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        params.put("isRegisterSuccess", success);
        return this;
    }

    public GismEventBuilder registerType(String type) {
        params.put("registerType", type);
        return this;
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        params.put("isPaySuccess", success);
        return this;
    }

    public GismEventBuilder payAmount(float amount) {
        params.put("payAmount", amount);
        return this;
    }

    public Event build() {
        return new Event(name, new LinkedHashMap<String, Object>(params));
    }

    /** One built event: its name and fields. */
    public static class Event {
        public final String name;
        public final Map<String, Object> params;

        Event(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + params;
        }
    }
}

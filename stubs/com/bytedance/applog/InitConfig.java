/*
 * Stand-in for com.bytedance.applog.InitConfig (ByteDance AppLog tracking SDK), which no registry serves.
 * It only holds the values it is given.
 */
package com.bytedance.applog;

public class InitConfig {

    public final String aid;
    public final String channel;
    public boolean enablePlay;
    public int uriConfig;
    public boolean abEnable;
    public boolean autoStart;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public InitConfig setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
        return this;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public String toString() {
        return aid + "," + channel;
    }
}

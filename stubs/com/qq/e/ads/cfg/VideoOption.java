// Stand-in for the GDT (Tencent ads) SDK's video options com.qq.e.ads.cfg.VideoOption.
package com.qq.e.ads.cfg;

public class VideoOption {
    /** 1: play in any network. */
    private final int autoPlayPolicy;

    private VideoOption(int autoPlayPolicy) {
        this.autoPlayPolicy = autoPlayPolicy;
    }

    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    public static class Builder {
        public VideoOption build() {
            return new VideoOption(1);
        }
    }
}

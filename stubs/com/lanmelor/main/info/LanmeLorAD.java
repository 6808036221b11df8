package com.lanmelor.main.info;

/** Stand-in for the MG ad SDK (com.lanmelor.main, not served); no network: a feed-ad request (slot id, size in px, number of ads). */
public class LanmeLorAD {
    private final String codeId;
    private final int width;
    private final int height;
    private final int adCount;

    private LanmeLorAD(Builder builder) {
        codeId = builder.codeId;
        width = builder.width;
        height = builder.height;
        adCount = builder.adCount;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private String codeId;
        private int width;
        private int height;
        private int adCount = 1;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public LanmeLorAD build() {
            return new LanmeLorAD(this);
        }
    }
}

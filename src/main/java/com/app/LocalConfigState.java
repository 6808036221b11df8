/*
 * Holds the local ad configuration state: enabled and initialized flags plus a list of items, each
 * able to turn itself into an AdConfigItem.
 */
package com.app;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

public class LocalConfigState {

  public static class ConfigItem {

    // 广告配置
    public PositionConfigBean config;

    // 广告顺序
    public List<String> adIdList;

    public int adPositionType;

    /**
     * Mutates the shared config object by writing adPositionType into it, and adIdList is not
     * copied; a null config throws.
     */
    public AdConfigItem toAdConfig(boolean localUsePriority) {
      AdConfigItem adConfigItem = new AdConfigItem();
      adConfigItem.setConfig(this.config);
      this.config.setAdPositionType(this.adPositionType);
      adConfigItem.localUsePriority = localUsePriority;
      return adConfigItem;
    }

    @Override
    public String toString() {
      return "LocalConfigListState.Item(config=" + this.config + ", adPositionType=" + this.adPositionType + ", adIdList=" + this.adIdList + ")";
    }
  }

  public boolean isEnabled;

  public boolean isInitialized;

  public List<ConfigItem> items;
}

/*
 * Gson model of the guide list. Each entry has a cover image URL and a link URL, or, when built in
 * code, a local image resource instead.
 */
package com.solsarex.yiguosong.model;

import java.util.List;

/**
 * Data of Advertisment/getAppAd; GuideActivity caches it for the next launch.
 */
public class GuideModel {
    /**
     * Null when the JSON has no list field.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String cover_url;
        private String url;
        /**
         * 本地图片，服务器没有广告时使用；不写入缓存
         */
        private transient int localImage;

        /**
         * For local entries only; cover_url and url stay null.
         */
        public ListBean(int localImage) {
            this.localImage = localImage;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getUrl() {
            return url;
        }

        public int getLocalImage() {
            return localImage;
        }
    }
}

package com.lorsadex.mobile.model;

import java.util.List;

/**
 * Reply of /sdk/imei: the accounts used on this device. Rows are also built from the local
 * history when the server has none.
 */
public class HistoryAccountBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String username;
        private String imei;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }
    }
}

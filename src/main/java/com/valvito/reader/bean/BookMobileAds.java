/*
 * Ad settings: a list of adKey/adValue entries that is empty on a new instance, alongside five
 * private id strings.
 */
package com.valvito.reader.bean;

import java.util.ArrayList;
import java.util.List;

public class BookMobileAds {
    public List<MobileAdsItem> listData = new ArrayList<>();
    private String mobileadbs_app_id;
    private String recommend_banner_id;
    private String category_list_banner_id;
    private String read_page_banner_id;
    private String interstitial_admob_id;

    public static class MobileAdsItem{
        String adKey;
        String adValue;
    }
}

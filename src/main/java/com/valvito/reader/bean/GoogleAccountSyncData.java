/*
 * Sync payload that pairs an input code and an email with saved books and preference records.
 */
package com.valvito.reader.bean;

import java.util.List;

public class GoogleAccountSyncData{
    public String inputcode;
    public String email;
    public List<Recommend.RecommendBooks> booksList;
    public List<SharedPreferenceRecord> sharedRecords;
}

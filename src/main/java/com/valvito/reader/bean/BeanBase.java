package com.valvito.reader.bean;

/**
 * Common base of the request bodies in GsonBean; every request carries the api key.
 */
public class BeanBase {
    /**
     * Unset unless the caller fills it before sending.
     */
    public String key;
}

/*
 * Response type that adds public status and info strings to Base.
 */
package com.valvito.reader.bean.base;

public class KanxsBase extends Base {

    public String status;
    public String info;
}

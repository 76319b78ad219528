/*
 * Payload of rule entries, each pairing a web name and URL with a RegRule pattern and two
 * replacement strings.
 */
package com.valvito.reader.bean;

import com.valvito.reader.bean.base.Base;
import com.valvito.reader.bean.base.BiBase;

import java.util.List;

public class BiBookSource extends BiBase {
    public List<Rule> data;

    public static class Rule extends Base{
        public String RegRule;
        public String ReplaceValue;
        public String Replacement;
        public String WebName;
        public String Url;
    }
}

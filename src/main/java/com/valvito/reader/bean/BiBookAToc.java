/*
 * Three-level table of contents: a top node with an id and a name holds named groups, and each
 * group holds chapter items with an id, a name and a hasContent string. A main method reads a
 * fixed local JSON file line by line, echoes each line and parses the joined text with Gson into
 * BiBookAToc, then prints the data node.
 */
package com.valvito.reader.bean;

import com.google.gson.Gson;
import com.valvito.reader.bean.base.Base;
import com.valvito.reader.bean.base.BiBase;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public class BiBookAToc extends BiBase {

    public BiBookATocTop data;

    public static class BiBookATocTop extends Base{
        public String id;
        public String name;
        public List<BiBookATocInner> list;
    }

    public static class BiBookATocInner  extends  Base{
        public String name;
        public List<BiBookChapterItem> list;
    }

    public static class BiBookChapterItem extends Base{
        public String id;
        public String name;
        public String hasContent;
    }

    /**
     * Standalone check that parses a local JSON file into the table of contents; the reader is
     * closed once read.
     */
    public static void main(String[] args) throws Exception{
        FileReader fr = new FileReader("C:\\test.json");
        BufferedReader br = new BufferedReader(fr);
        StringBuffer stringBuffer = new StringBuffer();
        String s;
        try {
            while ((s=br.readLine())!=null){
                System.out.println(s);
                // readLine drops the line breaks, so lines are joined directly; outside string
                // values JSON needs no whitespace between tokens.
                stringBuffer.append(s);
            }
        } finally {
            br.close();
        }
        Gson gson = new Gson();
        BiBookATocTop biBookATocTop = gson.fromJson(stringBuffer.toString(), BiBookAToc.class).data;
        System.out.println(biBookATocTop);
    }

}

/*
 * Replacement for the simplified-to-traditional Chinese converter that the app was built with,
 * which is not served here. It hands the conversion to the opencc4j package.
 */
package chinese.convert.core;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.io.IOException;

public class ChineseTextConverter {

    private static ChineseTextConverter instance;

    public static synchronized ChineseTextConverter getInstance() throws IOException {
        if (instance == null) {
            instance = new ChineseTextConverter();
        }
        return instance;
    }

    /** Simplified Chinese text to traditional. */
    public String convert(String text) {
        return ZhConverterUtil.toTraditional(text);
    }
}

/*
 * Formats floats to at most two decimals and parses text to float with 0 as the fallback.
 */
package com.prinodor.tushu.util;

import java.math.BigDecimal;

/**
 * 数字工具
 */
public class ToolUtils {

    /**
     * 保留至多两位小数，去掉末尾的 0，如 10.0 → "10"，5.666 → "5.67"
     */
    public static String floatCut(float value) {
        // Going through Float.toString makes 5.666f become the decimal 5.666, not its longer
        // binary expansion, before rounding half-up to 5.67.
        return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /**
     * 文字转数字，不是数字时为 0
     */
    public static float string2Float(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}

package kd.qmc.qcbd.common.util;

import java.util.Arrays;

/**
 * 字符串工具
 */
public class StringQMCUtil {

    /**
     * 目的：用分隔符拼接字符串
     * @param separator 分隔符
     * @param strs 字符串
     * @return 拼接后的字符串
     */
    public static String getCombStr(String separator, String[] strs) {
        return String.join(separator, strs);
    }

    /**
     * 目的：判断值是否为其中之一
     * @param value 值
     * @param values 可选值
     * @return 是否包含
     */
    public static boolean inside(String value, String[] values) {
        return Arrays.asList(values).contains(value);
    }
}

package com.bralania.xh.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The spoken route number on the map screen: Chinese numerals to an integer. */
public class CommonUtilNumberTest {

    @Test
    public void chineseNumeralsToIntegers() {
        String[] words = {"一", "九", "十", "十二", "二十", "九十九", "零"};
        int[] values = {1, 9, 10, 12, 20, 99, 0};
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], values[i], CommonUtil.getIntegerByNumberStr(words[i]));
        }
    }
}

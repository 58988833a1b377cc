package com.bralania.xh.utils;

import com.bralania.xh.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class CommUtilTest {

    @Test
    public void mobileNumberCheck() {
        assertTrue(CommUtil.isMobileNO("13800000000"));
        assertTrue(CommUtil.isMobileNO("19912345678"));
        assertFalse(CommUtil.isMobileNO("11800000000"));
        assertFalse(CommUtil.isMobileNO("1380000000"));
        assertFalse(CommUtil.isMobileNO("138000000001"));
        assertFalse(CommUtil.isMobileNO("1380000000a"));
        assertFalse(CommUtil.isMobileNO(""));
        assertFalse(CommUtil.isMobileNO(null));
    }

    @Test
    public void tenDigitTimestampsBecomeDatesOthersStay() {
        String expected = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1600000000000L));
        assertEquals(expected, CommUtil.stampToDate("1600000000"));
        assertEquals("1600000000000", CommUtil.stampToDate("1600000000000"));
        assertEquals("20200913", CommUtil.stampToDate("20200913"));
    }
}

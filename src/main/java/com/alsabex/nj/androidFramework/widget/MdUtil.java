/*
 * Date helpers convert Date to and from three fixed text patterns and shift a date by a Calendar
 * field through one shared static Calendar. They also pack a start/end pair into a Bundle and
 * shorten a name.
 */
package com.alsabex.nj.androidFramework.widget;

import android.os.Bundle;

import com.alsabex.nj.androidFramework.utils.CommonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @ClassName: MdUtil
 * @Description: 日期工具类
 */
public class MdUtil {

    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat simple2DateFormat = new SimpleDateFormat("yyyy-MM-dd HH");
    private static SimpleDateFormat simple3DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static Calendar calendar;

    static {
        calendar = Calendar.getInstance();
    }

    /**
     * Loads the date into the shared calendar, then calls Calendar.add, which carries into larger
     * fields. For example, field DAY_OF_MONTH with amount -1 on the first of a month gives the
     * last day of the previous month.
     */
    public static Date addDate(Date date, int field, int amount) {
        calendar.setTime(date);
        calendar.add(field, amount);

        return calendar.getTime();
    }

    public static Date convertStringToDate(String strDate) {
        Date returnValue = null;

        // Text that does not match yyyy-MM-dd only prints the exception, and the method returns
        // null, so callers must check the result.
        try {
            returnValue = simpleDateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return returnValue;
    }

    public static Date convertStringToDateH(String strDate) {
        Date returnValue = null;

        try {
            returnValue = simple2DateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return returnValue;
    }

    public static String convertDateToString(Date date) {
        return simpleDateFormat.format(date);
    }

    public static String convertDateHToString(Date date) {
        return simple2DateFormat.format(date);
    }

    public static String convertDateHmsToString(Date date) {
        return simple3DateFormat.format(date);
    }

    public static Bundle getBundle(String start, String end) {
        Bundle bundle = new Bundle();
        bundle.putString("start", start);
        bundle.putString("end", end);
        return bundle;
    }

    /**
     * replaceAll reads its arguments as regular expressions, but neither substring has special
     * characters, so each is removed literally wherever it appears.
     */
    public static String getCzsAbbr(String czs) {
        if (CommonUtil.isNull(czs))
            return "";
        else 
            return czs.replaceAll("江苏省", "").replaceAll("船闸管理所", "");
    }
}

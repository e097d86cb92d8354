/*
 * Time helpers: format the current time, parse date strings to epoch milliseconds, decide whether
 * now falls inside the stored refuse window, and count the days left of a period that began at a
 * stored epoch-millisecond value. isRefuse reads the window's start and end rows from the
 * RefuseComeTime table through DBUtil.
 */
package com.fensazo.retailmsg.Utils;

import android.content.Context;

import com.fensazo.retailmsg.model.dao.RefuseComeTime;
import com.fensazo.retailmsg.model.dao.RefuseComeTimeDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static String getDate(){
        // Minute precision in the device's default time zone, with two spaces between the date and
        // the time.
        SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        Date curDate =new Date(System.currentTimeMillis());//获取当前时间
        return simpleDateFormat.format(curDate);
    }



    public static long getTimeMillis(String s){
        long timeMillis=0;
        // Parsed with the legacy Date(String) constructor, which throws IllegalArgumentException
        // on text it cannot read.
        Date date =new Date(s);
        timeMillis = date.getTime();
        return timeMillis;
    }

    /**
     * @method isRefuse 是否在拒绝来电时间段
     */
    public static boolean isRefuse(Context context) {

        Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
        int hour = c.get(Calendar.HOUR_OF_DAY); //获取当前小时
        int minute = c.get(Calendar.MINUTE);  //获取当前分钟
        String startTime ="";
        String endTime="";
        //获取时间段
        RefuseComeTimeDao refuseComeTimeDao = DBUtil.getRefuseComeTimeDao();
        // unique() returns null when no row has this type and throws if more than one does, so at
        // most one start row and one end row may exist.
        RefuseComeTime startTimeRecord = refuseComeTimeDao.queryBuilder().where(RefuseComeTimeDao.Properties.Type.eq("start")).build().unique();
        RefuseComeTime endTimeRecord = refuseComeTimeDao.queryBuilder().where(RefuseComeTimeDao.Properties.Type.eq("end")).build().unique();
        if(startTimeRecord!=null){
            startTime = startTimeRecord.getTime();
        }else{
            // With no stored rows both ends are 00:00, so start equals end and the strict
            // comparison below never refuses.
            startTime = "00:00";
        }
        if(endTimeRecord!=null){
            endTime = endTimeRecord.getTime();
        }else{
            endTime = "00:00";
        }

        String startArry[] =startTime.split(":");
        String endArry[] = endTime.split(":");
        // Stored times must be "H:M" digits; any other text throws NumberFormatException or
        // ArrayIndexOutOfBoundsException.
        int startH = Integer.parseInt(startArry[0]);
        int startM = Integer.parseInt(startArry[1]);
        int endH = Integer.parseInt(endArry[0]);
        int endM = Integer.parseInt(endArry[1]);

        // 按分钟比较；开始晚于结束时时间段跨过午夜
        int now = hour * 60 + minute, start = startH * 60 + startM, end = endH * 60 + endM;
        boolean isRefuse =false;
        // Both ends are exclusive. Example: start 22:00 (1320) and end 07:00 (420) wrap midnight,
        // so 23:30 (1410 > 1320) and 06:00 (360 < 420) refuse, while 22:00 itself does not.
        if(start <= end ? now > start && now < end : now > start || now < end){
            isRefuse=true;
        }
        return isRefuse;
    }

    public static int getRestDays(String startTime){
        long days =0;
        long currentTime =0;
        long start = Long.parseLong(startTime);
        currentTime = System.currentTimeMillis();
        long availTime = 31536000000L; // 365 天
        // startTime is epoch milliseconds as text. The result counts down from 365 and goes
        // negative once the year has passed; division truncates toward zero, so 364.9 days left
        // gives 364.
        long restTime = availTime-(currentTime-start);

        days = restTime/(1*24*60*60*1000);
        return (int)days;
    }

    public static int getRestDays(String startTime,String type){
        long days =0;
        long currentTime =0;
        long availTime = 0;
        switch (type){
            case "month":
                availTime = 2592000000L; // 30 天
                break;
            case "quarter":
                availTime = 7776000000L; // 90 天
                break;
            default:
                // Any type other than month or quarter yields 0; a null type throws
                // NullPointerException in the switch.
                return 0;
        }
        long start = Long.parseLong(startTime);
        currentTime = System.currentTimeMillis();
        long restTime = availTime-(currentTime-start);

        days = restTime/(1*24*60*60*1000);
        return (int)days;
    }
}

/*
 * Builds check numbers from the current year, a one-letter category and a six-digit zero-padded
 * sequence, and increments plain numeric check numbers.
 */
package com.af.plugins.string;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckNumberPlugin {
    public String getFullCheckNumber(String number,String reason){
        String mid="";
        // Tests whether reason occurs inside the literal, not the reverse, so an empty reason also
        // selects M.
        if(("民用".indexOf(reason)!=-1)){
            mid="M";
        }else if(("改装".indexOf(reason)!=-1)){
            mid="G";
        }else {
            mid="F";
        }
        // E.g. number "42" with reason "改装" gives the year followed by G000042; a number over six
        // digits is not cut.
        String last=String.format("%06d",Integer.parseInt(number));
        String head=getCurrentYear();
        return head+mid+last;
    }
    /**
     * @return 当前年份
     */
    private  String getCurrentYear(){
        //可以自定义格式
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy");
        Date date=new Date();
        return sdf.format(date);

    }
    /**
     * 给当前的检定编号加一就是新的检定编号
     *
     */
    public String addCheckNumber(String src){
        // Leading zeros are lost, so "0099" returns "100".
        int i = Integer.parseInt(src)+1;
        String des=String.format("%d", i);
        return des;
    }

}

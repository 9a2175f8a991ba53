/*
 * Mutable holder for values read from a card: the raw reply as bytes, string and int, plus card
 * type, numbers, counts and many parameter strings. It has only public fields and no logic, so any
 * caller can read or overwrite them.
 */
package com.af.plugins.android.zt;

public class ReadCard {
    public byte[] byRecv;
    public String strRecv;
    public String strVer;
    public int intRecv;
    public int intCardType;
    public String remainAmount;
    public String cardDate;
    public String priceParm;
    public String stateParm;
    public String meterParm;
    public String meterPriParm;
    public String newPriParm;
    public String hisGasParm;
    public String checkParm;
    public String LjGasAmount;
    public String LjGasCount;
    public String JTLJParm;
    public String dateParm;
    public String workNum;
    public String cardType;
    public String cardNum;
    public int buyCount;
    public int isND;
    public int IsRfOrCpu;

    /**
     * Until something assigns them, strings stay null and ints stay 0, so absent values cannot be
     * told apart from a real zero in the int flags.
     */
    public int IsCardChackBad;
    public String cardCheckYear;
    public String cardCheckDay;
    public String cardBadYear;
    public String cardBadDay;
    public String cardWarnQL1;
    public String cardWarnQL2;

    public int IsMeterChackBad;
    public String meterCheckYear;
    public String meterBadYear;
    public String meterWarnQL1;
    public String meterWarnQL2;
    public String meterTZQL;
    public String meterLastTZQL;
    public String meterLastTZDate;

}

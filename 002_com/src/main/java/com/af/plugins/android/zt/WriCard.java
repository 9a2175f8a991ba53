/*
 * Plain holder for values to write to a card: server, card number and type, parameter strings,
 * amount, buy count and work number.
 */
package com.af.plugins.android.zt;

public class WriCard {
    public String serverIP;
    public String cardNum;
    public int cardType;//卡的加密方式
    public String wriParm;   //主卡新参数
    public String dateTime;  //时间参数
    public String checkBadParm; //查控参数
    public String parmSetParm;  //参数设置卡参数
    public String changeMeterParm; //卡表换表参数
    public long amount;
    public int buyCount;
    public String workNum;
}

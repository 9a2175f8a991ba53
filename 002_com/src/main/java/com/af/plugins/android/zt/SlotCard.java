/*
 * Pairs a card type with a slot code from the constants below, and renders both as text for
 * logging.
 */
package com.af.plugins.android.zt;

public class SlotCard {
    public static final int NO_SLOT = -1;
    public static final int CONTACT_SLOT = 1;
    public static final int  CONTACTLESS_SLOT = 0;
    public static final int DOUBLE_SLOT = -2;
    public static final int WRONG_SLOT = -3;
    public int slot;
    public int cardType;

    @Override
    public String toString() {
        String string;
        if(slot==CONTACTLESS_SLOT){
            string="CONTACTLESS_SLOT";
        }else if(slot==CONTACT_SLOT){
            string="CONTACT_SLOT";
        }else if(slot==NO_SLOT){
            string="NO_SLOT";
        }else if(slot==DOUBLE_SLOT){
            string="DOUBLE_SLOT";
        }else{
            string="WRONG_SLOT";
        }

        return "cardType: " + this.cardType + ", slot" + string;
    }
}

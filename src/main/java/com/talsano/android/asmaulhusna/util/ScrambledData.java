/*
 * Returns a fixed comma-separated string after running it through SecureText.unscramble, so the
 * stored form is restored on every call rather than cached.
 */
package com.talsano.android.asmaulhusna.util;

public class ScrambledData {
    public static String get() {
        String scrambled = "L2zCl1PO4H9,FsP1tmcq,GxRarD9nK2FH,POWgusb3,SZgyj6wmNit3,I7le6Zel,"+
        "HJMWIabuVnmE,ztqdBk8q,h3jN56oK2MYL,q3cEVsjj,5t4+uq2vEhf5,N7lXt+jA,"+
        "cVpr0LXOy1v/,q0bWX2gg,k96v9GHKreaq,caGkbcii,m8aaqocaaefq,baW0g9KI,"+
        "HKQbGaniJibi,,mabaqidSqwPK,ZVzgzvUS,KgO+gCVlufPc,Ns6WeNm4,"+
        "9YSGo93R6usE,ZY40AjC7,zqcClz+2S1lg,AbiuyiD3,hyLymXqfKMiB,NLb27dRx,"+
        "6elJixHnY9oU,kNM0IMQB,5yxr2XDL2PSR,illLX7r0,Jdhj18AxSLWE,/rvvcbMV,"+
        "IW+dV7AJta9S,1e1Rt/Vn,+RZn1GWt09TV,S+6P8tzrH";

        // StringUtils.split drops empty tokens, so the doubled comma acts as a single separator.
        return SecureText.unscramble(scrambled, ",");
    }
}

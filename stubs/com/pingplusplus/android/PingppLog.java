/* Stand-in for Ping++'s PingppLog (a payment service, not served): its debug switch. */
package com.pingplusplus.android;

public class PingppLog {
    public static boolean DEBUG = false;
}

/*
 * Holds integer error code constants that share the high bits 0x881000 and differ only in the last
 * hex digit, 0 to F. Every literal is above Integer.MAX_VALUE, so each stored int is negative.
 */
package com.renvivo.pmp.entity;

public final class ErrorCodes {

	/**
	 * Has no initializer, so it holds the default 0.
	 */
	private static int ERROR_CODE_0;
    /**
     * Takes last digit 3, the value between ERROR_CODE_3 (0x88100002) and ERROR_CODE_4
     * (0x88100004).
     */
    private static int UNKNOWN = 0x88100003;
   
    private static int ERROR_CODE_1 = 0x88100000;
    private static int ERROR_CODE_2 = 0x88100001;
    private static int ERROR_CODE_3 = 0x88100002;
    private static int ERROR_CODE_4 = 0x88100004;
    private static int ERROR_CODE_5 = 0x88100005;
    private static int ERROR_CODE_6 = 0x88100006;
    private static int ERROR_CODE_7 = 0x88100007;
    private static int ERROR_CODE_8 = 0x88100008;
    private static int ERROR_CODE_9 = 0x88100009;
   
    private static int ERROR_CODE_10 = 0x8810000A;
    private static int ERROR_CODE_11 = 0x8810000B;
    private static int ERROR_CODE_12 = 0x8810000C;
   
    private static int ERROR_CODE_13 = 0x8810000D;
   
    private static int ERROR_CODE_14 = 0x8810000E;
   
    private static int ERROR_CODE_15 = 0x8810000F;
}

/*
 * Non-instantiable holder of the mode codes 1 to 4; copyCodes hands out a clone, so changes to the
 * copy leave modeCodes untouched.
 */
package com.renvivo.pmp.entity;

/**
 * 
 * 协议模式封装类
 */
public final class ProtocolMode {
	
	/**
	 * 
	 * 内部函数：禁止外部创建ProtocolMode实例
	 */
	private ProtocolMode(String mode, int idVal) {
		
	}
	
	private static int modeOne = 1;
	public static final int modeTwo = 2;
	public static final int modeThree = 3;
	public static final int modeFour = 4;
	private static final int[] modeCodes = { modeOne, modeTwo, modeThree, modeFour };
	
	private static int[] copyCodes() {
        return modeCodes.clone();
    }
}

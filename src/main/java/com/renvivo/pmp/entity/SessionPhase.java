/*
 * Non-instantiable holder of four private phase codes 1 to 4; the private copyCodes returns a
 * clone, and the constructor ignores its arguments.
 */
package com.renvivo.pmp.entity;

public final class SessionPhase {
	
	private static int phaseOne = 1;
	private static int phaseTwo = 2;
	private static int phaseThree = 3;
	private static int phaseFour = 4;
	private static final int[] phaseCodes = { phaseOne, phaseTwo, phaseThree, phaseFour };
	
	private static int[] copyCodes() {
        return SessionPhase.phaseCodes.clone();
    }
	
	/**
	 * 
	 * 内部函数：阻止外部创建SessionPhase实例
	 */
	private SessionPhase(String phase, int idVal) {
		
	}
	
}

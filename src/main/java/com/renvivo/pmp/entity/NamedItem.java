/*
 * Pairs an integer id with a name and carries static checks on character sequences: empty means
 * null or zero length, and blank also covers whitespace only. The Any and None forms apply the
 * single checks across varargs.
 */
package com.renvivo.pmp.entity;

import org.apache.commons.lang3.ArrayUtils;

public class NamedItem {

	private int id;
	private String name;

	public NamedItem(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * With no arguments, a null or zero-length array, this returns false, so isNoneBlank() with
	 * nothing passed is true.
	 */
	private static boolean isAnyBlank(CharSequence... css) {
        if (ArrayUtils.isEmpty(css)) {
            return false;
        }
        for (CharSequence cs : css) {
            if (isBlank(cs)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAnyEmpty(CharSequence... css) {
        if (ArrayUtils.isEmpty(css)) {
            return false;
        }
        for (CharSequence cs : css) {
            if (isEmpty(cs)) {
                return true;
            }
        }
        return false;
    }
	private static boolean isBlank(CharSequence cs) {
        int strLen;
        if ((cs == null) || ((strLen = cs.length()) == 0)) {
            return true;
        }
        // One non-whitespace char makes the sequence non-blank; for " a " the loop stops at index
        // 1 and returns false.
        for (int i = 0; i < strLen; ++i) {
            if (Character.isWhitespace(cs.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }
    public static boolean isEmpty(CharSequence cs) {
        return (cs == null) || (cs.length() == 0);
    }
    public static boolean isNoneBlank(CharSequence... css) {
        return !isAnyBlank(css);
    }
    public static boolean isNoneEmpty(CharSequence... css) {
        return !isAnyEmpty(css);
    }
    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }
	public final String getName() {
		return this.name;
	}

	public NamedItem() {
	}
}

/*
 * Constant holder whose nested permission class gives two custom permission name strings in this
 * package's namespace.
 */
package com.hk.braneno.poemsMobileFX;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE = "com.hk.braneno.poemsMobileFX.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.hk.braneno.poemsMobileFX.permission.JPUSH_MESSAGE";
  }
}

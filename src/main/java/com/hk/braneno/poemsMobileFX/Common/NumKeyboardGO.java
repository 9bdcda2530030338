package com.hk.braneno.poemsMobileFX.Common;

public class NumKeyboardGO {
}

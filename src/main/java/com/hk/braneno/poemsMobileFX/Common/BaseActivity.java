package com.hk.braneno.poemsMobileFX.Common;

public class BaseActivity extends PMPActivity {
}

package com.hk.braneno.poemsMobileFX.Common;

/**
 * A watch-list page of the single-feeder products (HK stock, futures, stock options), as
 * Settings keeps them; MultiFeederWatchListPageObject is the multi-feeder one.
 */
public class WatchListPageObject {
}

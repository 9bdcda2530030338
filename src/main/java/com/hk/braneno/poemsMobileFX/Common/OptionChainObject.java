/*
 * One strike of an option chain, pairing a call contract and a put contract with two feed codes
 * each.
 */
package com.hk.braneno.poemsMobileFX.Common;

public class OptionChainObject {

    public String CallPMPFeedCode;
    public String CallContract;
    public String CallWDSFeedCode;
    public String PutPMPFeedCode;
    public String PutContract;
    public String PutWDSFeedCode;
    public String Strike;
}

package com.renvivo.pmp.bean;

/**
 * The records of one topic in a query reply (same shape as a subscribe reply's topic), for
 * example: rc=0 tpc=\History\SGX\STA1 val={"p":"3215.5","v":"1200","t":"10:31:00"}
 */
public class QueryReturnValues extends SubscribeReturnValues {
}

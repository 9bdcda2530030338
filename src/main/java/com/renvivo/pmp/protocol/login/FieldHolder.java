/*
 * Holds one field value tagged with an identifier string and turns it into a FieldVal once the
 * field's metadata and a charset are supplied. Each constructor first sets all five value slots to
 * null and then fills exactly one, so at most one of data, intVal, longVal, doubleVal and
 * stringVal is non-null. toFieldVal hands all five to FieldVal, so FieldVal receives nulls for the
 * slots that were not set.
 */
package com.renvivo.pmp.protocol.login;

import com.renvivo.pmp.entity.FieldInfo;
import com.renvivo.pmp.entity.FieldVal;

import java.nio.charset.Charset;

public final class FieldHolder {

    private static int typeCount()
    {
        return 6;
    }

    private String messageId;
    private byte[] data;
    private Integer intVal;
    private Long longVal;
    private Double doubleVal;
    private String stringVal;

    /**
     * Passes every slot, nulls included, by position, so the order data, int, long, double, string
     * must match FieldVal's constructor.
     */
    public final FieldVal toFieldVal(FieldInfo info, Charset charset)
    {
        return new FieldVal(info, data, intVal, longVal, doubleVal, stringVal, charset);
    }

    /**
     * Only this int form sets intVal, and the assignment autoboxes the primitive into an Integer.
     */
    private FieldHolder(String messageId, int message)
    {
    	this.data = null;
    	this.intVal = null;
    	this.longVal = null;
    	this.doubleVal = null;
    	this.stringVal = null;
    	
        this.messageId = messageId;
        this.intVal = message;
    }

    public final String getID(){
        return this.messageId;
    }


    /**
     * This is the only public constructor, so outside callers can build a holder only from raw
     * bytes. A null array leaves every slot null.
     */
    public FieldHolder(String messageId, byte[] message)
    {
    	this.data = null;
    	this.intVal = null;
    	this.longVal = null;
    	this.doubleVal = null;
    	this.stringVal = null;
    	
        this.messageId = messageId;
        this.data = message;
    }
    

    private FieldHolder(String messageId, long message)
    {
    	this.data = null;
    	this.intVal = null;
    	this.longVal = null;
    	this.doubleVal = null;
    	this.stringVal = null;
    	
        this.messageId = messageId;
        this.longVal = message;
    }
    private FieldHolder(String messageId, double message)
    {
    	this.data = null;
    	this.intVal = null;
    	this.longVal = null;
    	this.doubleVal = null;
    	this.stringVal = null;
    	
        this.messageId = messageId;
        this.doubleVal  = message;
    }
    private FieldHolder(String messageId, String message)
    {
    	this.data = null;
    	this.intVal = null;
    	this.longVal = null;
    	this.doubleVal = null;
    	this.stringVal = null;
    	
        this.messageId = messageId;
        this.stringVal = message;
    }
}

/*
 * Serves two roles. Its instances hold one tagged field value with the same single-slot layout as
 * FieldHolder, and its nested classes are the typed wrappers that Header, IdPair, LoginReply and
 * MsgResult build on. IdValue, SizeValue and ModeValue each wrap a plain int, and TextValue wraps
 * a String that is never null. Only the no-argument and byte-array constructors are public.
 */
package com.renvivo.pmp.protocol.shared.v1;

import com.renvivo.pmp.entity.FieldInfo;
import com.renvivo.pmp.entity.FieldVal;

import java.nio.charset.Charset;

import org.apache.commons.lang3.StringUtils;

public class Message2 {
	
	private String messageId;
    private byte[] data;
    private Integer intVal;
    private Long longVal;
    private Double doubleVal;
    private String stringVal;
    
    private static int typeCount()
    {
        return 6;
    }
    
    /**
     * Leaves messageId null as well as every value slot, so toFieldVal then passes five null
     * values.
     */
    public Message2() {
        this.data = null;
    	this.intVal = null;
    	this.longVal = null;
    	this.doubleVal = null;
    	this.stringVal = null;
	}

    /**
     * Passes the slots by position in the order data, int, long, double, string, so that order
     * must match FieldVal's constructor.
     */
    public FieldVal toFieldVal(FieldInfo info, Charset charset)
    {
        return new FieldVal(info, data, intVal, longVal, doubleVal, stringVal, charset);
    }

    private Message2(String messageId, int message)
    {
    	this.data = null;
    	this.intVal = null;
    	this.longVal = null;
    	this.doubleVal = null;
    	this.stringVal = null;
    	
        this.messageId = messageId;
        this.intVal = message;
    }

    public String getID(){
        return this.messageId;
    }


    public Message2(String messageId, byte[] data)
    {
    	this.data = null;
    	this.intVal = null;
    	this.longVal = null;
    	this.doubleVal = null;
    	this.stringVal = null;
    	
        this.messageId = messageId;
        this.data = data;
    }
    

    private Message2(String messageId, long longVal)
    {
    	this.data = null;
    	this.intVal = null;
    	this.longVal = null;
    	this.doubleVal = null;
    	this.stringVal = null;
    	
        this.messageId = messageId;
        this.longVal = longVal;
    }
    private Message2(String messageId, double doubleVal)
    {
    	this.data = null;
    	this.intVal = null;
    	this.longVal = null;
    	this.doubleVal = null;
    	this.stringVal = null;
    	
        this.messageId = messageId;
        this.doubleVal  = doubleVal;
    }
    private Message2(String messageId, String stringVal)
    {
    	this.data = null;
    	this.intVal = null;
    	this.longVal = null;
    	this.doubleVal = null;
    	this.stringVal = null;
    	
        this.messageId = messageId;
        this.stringVal = stringVal;
    }
		
	/**
	 * Stores the int unchanged with no range check, so any int, negatives included, is kept as
	 * given.
	 */
	public static final class IdValue {
		private static int intWidth = 4;

		private int value;

		public IdValue(int value) {
			this.value = value;
		}

		public final int getValue() {
			return this.value;
		}
	}
	
	/**
	 * Keeps any int exactly as given, in the same way as IdValue.
	 */
	public static final class SizeValue {
		private static int shortWidth = 2;

		private int value;

		public SizeValue(int value) {
			this.value = value;
		}

		public final int getValue() {
			return this.value;
		}
	}
	
	public static final class ModeValue
	{

        private static int byteWidth = 1;
        
        private int value;

        public ModeValue(int value)
        {
            this.value = value;
        }

        public final int getValue()
        {
            return this.value;
        }
	}
	
	public static final class TextValue {
		
		private static int maxLength = 8;

		private String buffer;

		/**
		 * StringUtils.isEmpty is true both for null and for a zero-length string, so both become
		 * an empty buffer. For example, new TextValue(null).getText() returns an empty string,
		 * never null.
		 */
		public TextValue(String buffer ) {
			if (StringUtils.isEmpty(buffer))
				this.buffer = "";
			else
				this.buffer = buffer;
		}

		
		public final String getText() {
			return this.buffer;
		}

	}
	
	/**
	 * Has no instance members and holds only a private static bitWidth of 1.
	 */
	public static final class Tag {

        private static int bitWidth = 1;
        
	}
}

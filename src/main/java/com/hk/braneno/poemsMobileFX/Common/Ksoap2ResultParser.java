/*
 * Fills the fields of an object by reflection from a result string of name=value; pairs. Each
 * declared field whose type is String, int or Integer, float or Float, or Date is looked up by its
 * own name followed by "=". Strings and numbers run to the next ";", while dates run to the next
 * "+". Types that match none of these branches, such as boolean or object references, are left
 * untouched. Any exception stops the loop and is swallowed, so fields handled before the failure
 * keep their new values and the rest keep their old ones.
 */
package com.hk.braneno.poemsMobileFX.Common;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Ksoap2ResultParser {

	public static void parseBusinessObject(String strResult,
			Object objBusObject) throws NumberFormatException, IllegalArgumentException, IllegalAccessException, InstantiationException {
		
		// getDeclaredFields returns only this class's own fields, including private ones, but not
		// inherited fields.
		Field [] arrFields = objBusObject.getClass().getDeclaredFields();
		
		try{
			
			for(int i=0;i<arrFields.length;i++)
			{
				Class<?> fieldType = arrFields[i].getType();				
				
				// Needed so that package-private or private fields can be written.
				arrFields[i].setAccessible(true);
				if(arrFields[i].getType().equals(String.class))
				{
					String value = arrFields[i].getName()+"=";
					// Uses the first occurrence of the key that is not the tail of a longer key.
					int keyIndex = indexOfKey(strResult, value);
					if(keyIndex >= 0)
					{
						// For "Price=12.5;StockName=ABC;" the Price field receives "12.5"; with no
						// ";" after the key, substring throws and the catch ends parsing.
						value= strResult.substring(keyIndex+value.length(),strResult.indexOf(";",keyIndex));
						// An empty value such as "Price=;" leaves the field's current value in
						// place.
						if (value.length()!=0){
						   arrFields[i].set(objBusObject, value);
						}
					}
				}
				// These branches use plain indexOf, so they take the first match even when it is
				// the tail of a longer key.
				if(fieldType.equals(int.class)||fieldType.equals(java.lang.Integer.class))
				{
					String value = arrFields[i].getName()+"=";
					if(strResult.contains(value))
					{
						value= strResult.substring(strResult.indexOf(value)+value.length(),strResult.indexOf(";",strResult.indexOf(value)));
						if (value.length()!=0){
						   // Field.set unboxes the Integer for an int field; text that is not
						   // numeric throws NumberFormatException, which the catch handles.
						   arrFields[i].set(objBusObject, Integer.valueOf(value));
						}
					}
				}
				if(fieldType.equals(float.class)||fieldType.equals(java.lang.Float.class))
				{
					String value = arrFields[i].getName()+"=";
					if(strResult.contains(value))
					{
						value= strResult.substring(strResult.indexOf(value)+value.length(),strResult.indexOf(";",strResult.indexOf(value)));
						if (value.length()!=0){
						   arrFields[i].setFloat(objBusObject, Float.valueOf(value));
						}
					}
				}
				
				if(fieldType.equals(java.util.Date.class))
				{
					String value = arrFields[i].getName()+"=";
					if(strResult.contains(value))
					{
						// The date text ends at "+", and any "T" becomes a space before it is
						// parsed with the pattern "yy-MM-dd HH:mm:ss".
						value= strResult.substring(strResult.indexOf(value)+value.length(),strResult.indexOf("+",strResult.indexOf(value)));
						value = value.replace("T", " ");
						if (value.length()!=0){
							SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
							Date setDate = sdf.parse(value);
						   arrFields[i].set(objBusObject, setDate);
						}
					}
				}
			}
			}
		catch(Exception ex){
			// Swallows every exception, so the method returns normally even though its signature
			// declares checked exceptions.
			ex.getMessage();
		}
	}

	/**
	 * Accepts a match at index 0, or one whose preceding character is not a letter, digit or
	 * underscore; for "BidPrice=1;Price=2;" and key "Price=", index 3 follows 'd', so the search
	 * resumes and returns 11, which follows ';'.
	 */
	private static int indexOfKey(String strResult, String key) {
		int idx = strResult.indexOf(key);
		while (idx > 0 && (Character.isLetterOrDigit(strResult.charAt(idx - 1)) || strResult.charAt(idx - 1) == '_')) {
			idx = strResult.indexOf(key, idx + 1);
		}
		return idx;
	}
}

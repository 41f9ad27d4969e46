/*
 * Reads typed values out of ksoap2 response objects. The single-field getters return a default
 * ("", 0 or null) when the named property is not a SoapPrimitive. The array parsers expect every
 * child to have the right shape and throw if one does not. Dates go through parseToDate, which
 * uses one of two fixed patterns.
 */
package com.bravodex.dinapaqlector.soap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapParser {

	/**
	 * 
	 * @param pSoapObjectCodigo
	 * @param pId
     */
	public static String getString(SoapObject pSoapObjectCodigo, String pId) {
		
		String vResult= "";
		if (pSoapObjectCodigo.getProperty(pId) instanceof SoapPrimitive) {
			vResult = pSoapObjectCodigo.getProperty(pId).toString();
		}
		
		return vResult;
	}
	
	/**
	 * 
	 * @param pSoapObjectCodigo
	 * @param pId
     */
	public static int getInt(SoapObject pSoapObjectCodigo, String pId) {

		int vResult= 0;

		if (pSoapObjectCodigo.getProperty(pId) instanceof SoapPrimitive) {
			// Text that is not a whole decimal integer throws NumberFormatException.
			vResult = Integer.valueOf(pSoapObjectCodigo.getProperty(pId).toString());
		}

		return vResult;
	}
	
	/**
	 * 
	 * @param pSoapObjectCodigo
	 * @param pId
	 * @param pWithHour 
     */
	public static Date getDate(SoapObject pSoapObjectCodigo, String pId, boolean pWithHour) throws ParseException {
		
		Date vResult = null;
		if (pSoapObjectCodigo.getProperty(pId) instanceof SoapPrimitive) {
			vResult = parseToDate((SoapPrimitive)pSoapObjectCodigo.getProperty(pId), pWithHour);
		}
		
		return vResult;		
	}

	public static int[] parseIntArray(SoapObject pInput) {

		int[] vArrayResult = new int[pInput.getPropertyCount()];
		for (int i=0;i<pInput.getPropertyCount();i++) {
            // Each child is cast to SoapPrimitive, and a child of any other type throws
            // ClassCastException.
            vArrayResult[i] = Integer.valueOf(((SoapPrimitive) pInput.getProperty(i)).toString());
		}

		return vArrayResult;
	}
	
	/**
	 * 
	 * @param pDate
	 * @param pWithHour 
	 */
	public static Date parseToDate(SoapPrimitive pDate, boolean pWithHour) throws ParseException {
		
		Date vResult = null;
		SimpleDateFormat vSdf;
		
		// Surrounding spaces are trimmed before parsing.
		String vStringDate = pDate.toString().trim();
		if (pWithHour) {
			// A new formatter is made for each call, so no parser state carries over between
			// calls. It uses the default time zone. Parsing stops at the end of the pattern, so
			// trailing text such as fractional seconds is ignored.
			vSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		}
		else {
			vSdf = new SimpleDateFormat("yyyy-MM-dd");
		}		
		
		vResult = vSdf.parse(vStringDate);
		
		return vResult;
	}
	
	/**
	 * 
	 * @param pDateList
	 * @param pWithHour 
	 */
	public static Date[] parseToDates(SoapObject pDateList, boolean pWithHour) throws ParseException {
		
		Date[] vArrayResult;
		SoapPrimitive vDate;
		
		vArrayResult = new Date[pDateList.getPropertyCount()];
		for (int i=0;i<pDateList.getPropertyCount();i++) {
			
			// Each list item is an object whose "Date" property holds the primitive that gets
			// parsed.
			vDate = ((SoapPrimitive)((SoapObject)pDateList.getProperty(i)).getProperty("Date"));
			vArrayResult[i] = parseToDate(vDate, pWithHour);			
		}
		
		return vArrayResult;
	}

}

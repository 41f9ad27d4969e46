/*
 * A reading point of an agency, mapped to the PUNTO_LECT table through the Entidad hooks: its four
 * fields plus uGuid become ContentValues keyed by the column constants, and rows are matched by
 * uGuid.
 */
package com.bravodex.dinapaqlector.entidades;

import android.content.ContentValues;

@SuppressWarnings("unused")
public class PuntoLect extends Entidad {
	public static final String TABLE = "PUNTO_LECT";
	public static final String V_COD = "V_COD";
	public static final String V_DES = "V_DES";
	public static final String V_COD_AGE = "V_COD_AGE";
	public static final String B_ACTIVO = "B_ACTIVO";

	private String strCod;
	private String strDes;
	private String strCodAge;
	private boolean boActivo;

	public PuntoLect(){

	}

	public PuntoLect(String strCod, String strDes, String strCodAge, boolean boActivo, String uGuid){
		this.strCod = strCod;
		this.strDes = strDes;
		this.boActivo = boActivo;
		this.strCodAge = strCodAge;

		this.uGuid = uGuid;
	}

	/**
	 * This constructor leaves uGuid null, so getValues stores a null U_GUID and getWhere reads
	 * U_GUID like 'null'.
	 */
	public PuntoLect(String strCod, String strDes, String strCodAge, boolean boActivo){
		this.strCod = strCod;
		this.strDes = strDes;
		this.boActivo = boActivo;
		this.strCodAge = strCodAge;
	}

	public String getStrCod() {
		return strCod;
	}

	public void setStrCod(String strCod) {
		this.strCod = strCod;
	}

	public String getStrDes() {
		return strDes;
	}

	public void setStrDes(String strDes) {
		this.strDes = strDes;
	}

	public String getStrCodAge() {
		return strCodAge;
	}

	public void setStrCodAge(String strCodAge) {
		this.strCodAge = strCodAge;
	}

	public boolean isBoActivo() {
		return boActivo;
	}

	public void setBoActivo(boolean boActivo) {
		this.boActivo = boActivo;
	}

	@Override
	protected ContentValues getAbstractValues() {
		ContentValues values = new ContentValues();
		values.put(V_COD, getStrCod());
		values.put(V_DES, getStrDes());
		values.put(V_COD_AGE, getStrCodAge());
		// The boolean is boxed and stored under B_ACTIVO as a Boolean.
		values.put(B_ACTIVO, isBoActivo());

		values.put(U_GUID, getuGuid());

		return values;
	}

	@Override
	protected String[] getAbstractFields() {
		// The same five columns, in the same order, as the keys written by getAbstractValues.
		return new String[] {	V_COD,
								V_DES,
								V_COD_AGE,
								B_ACTIVO,
								U_GUID};
	}


	@Override
	protected String getAbstractWhere() {
		// No wildcards are added, so a uGuid of abc gives U_GUID like 'abc', matching the value as
		// a whole.
		return U_GUID + " like '" + getuGuid() + "'";
	}


	@Override
	protected String getAbstractTable() {
		return TABLE;
	}

	/**
	 * Shown by the reading-point spinner.
	 */
	@Override
	public String toString() {
		return strDes;
	}

}

/*
 * A courier of an agency, mapped to the REPARTIDORES table through the Entidad hooks: code, name,
 * agency code and active flag plus uGuid become ContentValues keyed by the column constants, and
 * rows are matched by uGuid. Unlike PuntoLect it has no no-argument constructor.
 */
package com.bravodex.dinapaqlector.entidades;

import android.content.ContentValues;

@SuppressWarnings("unused")
public class Repartidores extends Entidad {
	public static final String TABLE = "REPARTIDORES";
	public static final String V_COD = "V_COD";
	public static final String V_NOM = "V_NOM";
	public static final String V_COD_AGE = "V_COD_AGE";
	public static final String B_ACTIVO = "B_ACTIVO";

	private String strCod;
	private String strNom;
	private String strCodAge;
	private boolean boActivo;

	public Repartidores(String strCod, String strNom, String strCodAge, boolean boActivo, String uGuid){
		this.strCod = strCod;
		this.strNom = strNom;
		this.strCodAge = strCodAge;
		this.boActivo = boActivo;
		this.uGuid = uGuid;
	}

	/**
	 * Without a uGuid argument the key stays null, which getValues writes as a null U_GUID.
	 */
	public Repartidores(String strCod, String strNom, String strCodAge, boolean boActivo){
		this.strCod = strCod;
		this.strNom = strNom;
		this.strCodAge = strCodAge;
		this.boActivo = boActivo;
	}

	public String getStrCod() {
		return strCod;
	}

	public void setStrCod(String strCod) {
		this.strCod = strCod;
	}

	public String getStrNom() {
		return strNom;
	}

	public void setStrNom(String strNom) {
		this.strNom = strNom;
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
		values.put(V_NOM, getStrNom());
		values.put(V_COD_AGE, getStrCodAge());
		values.put(B_ACTIVO, isBoActivo());

		values.put(U_GUID, getuGuid());

		return values;
	}

	@Override
	protected String[] getAbstractFields() {
		// Lists the same five columns that getAbstractValues writes.
		return new String[] {	V_COD,
								V_NOM,
								V_COD_AGE,
								B_ACTIVO,
								U_GUID};
	}


	@Override
	protected String getAbstractWhere() {
		// Matches the whole value: a uGuid of abc gives U_GUID like 'abc', with no wildcards
		// around it.
		return U_GUID + " like '" + getuGuid() + "'";
	}


	@Override
	protected String getAbstractTable() {
		return TABLE;
	}

	/**
	 * Shown by the courier spinner.
	 */
	@Override
	public String toString() {
		// Returning the name lets an adapter show it with no extra mapping; a null name is
		// returned as null.
		return strNom;
	}

}

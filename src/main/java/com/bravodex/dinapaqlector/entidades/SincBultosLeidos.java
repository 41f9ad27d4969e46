/*
 * Maps one row of SINC_BULTOS_LEIDOS, keyed by the inherited U_GUID: a shipment number, a code and
 * a date string, all text. The overrides give the table, the columns, the values and the where
 * clause, and they keep the columns in the same order.
 */
package com.bravodex.dinapaqlector.entidades;

import android.content.ContentValues;
import android.database.DatabaseUtils;

public class SincBultosLeidos extends Entidad {

	public static final String TABLE = "SINC_BULTOS_LEIDOS";
	public static final String V_ENVIO = "V_ENVIO";
	public static final String V_COD = "V_COD";
	public static final String D_FEC = "D_FEC";

	private String strEnvio;
	private String strCod;
	private String dFec;

	/**
	 * Sets only the key, so the three text fields go into the value map as nulls until their
	 * setters run.
	 */
	public SincBultosLeidos(String uGuid) {
		this.uGuid = uGuid;
	}

	public SincBultosLeidos() {
	}

	public String getStrEnvio() {
		return strEnvio;
	}

	public void setStrEnvio(String strEnvio) {
		this.strEnvio = strEnvio;
	}

	public String getStrCod() {
		return strCod;
	}

	public void setStrCod(String strCod) {
		this.strCod = strCod;
	}

	public String getdFec() {
		return dFec;
	}

	public void setdFec(String dFec) {
		this.dFec = dFec;
	}

	@Override
	protected ContentValues getAbstractValues() {
		ContentValues values = new ContentValues();
		values.put(V_ENVIO, getStrEnvio());
		values.put(V_COD, getStrCod());
		values.put(D_FEC, getdFec());
		values.put(U_GUID, getuGuid());
		return values;
	}

	@Override
	protected String[] getAbstractFields() {
		return new String[] { V_ENVIO, V_COD, D_FEC, U_GUID };
	}

	@Override
	protected String getAbstractWhere() {
		// Matches by substring, so any key containing this uGuid is selected.
		return U_GUID + " like " + DatabaseUtils.sqlEscapeString("%" + getuGuid() + "%");
	}

	@Override
	protected String getAbstractTable() {
		return TABLE;
	}

}

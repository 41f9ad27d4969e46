/*
 * Maps one row of SINC_BULTOS_IRR_LEIDOS to an object: a shipment number, a code, a date string
 * and four float measurements (weight, height, width, length), keyed by the U_GUID inherited from
 * Entidad. The four overrides give the table name, the column list, a column-to-value map and a
 * where clause. The column array and the value map list the same eight columns in the same order.
 */
package com.bravodex.dinapaqlector.entidades;

import android.content.ContentValues;
import android.database.DatabaseUtils;

public class SincBultosIrrLeidos extends Entidad {

	public static final String TABLE = "SINC_BULTOS_IRR_LEIDOS";
	public static final String V_ENVIO = "V_ENVIO";
	public static final String F_PESO = "F_PESO";
	public static final String F_ALTO = "F_ALTO";
	public static final String F_ANCHO = "F_ANCHO";
	public static final String F_LARGO = "F_LARGO";
	public static final String V_COD = "V_COD";
	public static final String D_FEC = "D_FEC";

	private String strEnvio;
	private float fPeso;
	private float fAlto;
	private float fAncho;
	private float fLargo;
	private String strCod;
	private String dFec;

	/**
	 * Sets only the inherited key, so every other field stays null or 0.0f until its setter is
	 * called.
	 */
	public SincBultosIrrLeidos(String uGuid) {
		this.uGuid = uGuid;
	}

	public SincBultosIrrLeidos() {
	}

	public String getStrEnvio() {
		return strEnvio;
	}

	public void setStrEnvio(String strEnvio) {
		this.strEnvio = strEnvio;
	}

	public float getfPeso() {
		return fPeso;
	}

	public void setfPeso(float fPeso) {
		this.fPeso = fPeso;
	}

	public float getfAlto() {
		return fAlto;
	}

	public void setfAlto(float fAlto) {
		this.fAlto = fAlto;
	}

	public float getfAncho() {
		return fAncho;
	}

	public void setfAncho(float fAncho) {
		this.fAncho = fAncho;
	}

	public float getfLargo() {
		return fLargo;
	}

	public void setfLargo(float fLargo) {
		this.fLargo = fLargo;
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
		// The measurements are primitive floats, so an unset one is written as 0.0 rather than
		// null.
		values.put(F_PESO, getfPeso());
		values.put(F_ALTO, getfAlto());
		values.put(F_ANCHO, getfAncho());
		values.put(F_LARGO, getfLargo());
		values.put(V_COD, getStrCod());
		values.put(D_FEC, getdFec());
		values.put(U_GUID, getuGuid());
		return values;
	}

	@Override
	protected String[] getAbstractFields() {
		return new String[] { V_ENVIO, F_PESO, F_ALTO, F_ANCHO, F_LARGO, V_COD, D_FEC, U_GUID };
	}

	@Override
	protected String getAbstractWhere() {
		// The LIKE pattern has % on both sides, so it matches any key that contains this one. For
		// uGuid "AB12" the clause is U_GUID like '%AB12%'. sqlEscapeString adds the quotes and
		// doubles any quote inside the value.
		return U_GUID + " like " + DatabaseUtils.sqlEscapeString("%" + getuGuid() + "%");
	}

	@Override
	protected String getAbstractTable() {
		return TABLE;
	}

}

/*
 * Links an envio to a courier code with an assignment date-time and a delivery date, mapped to the
 * SINC_ASIGNA_REP table through the Entidad hooks; dates are kept as strings and written as given.
 */
package com.bravodex.dinapaqlector.entidades;

import android.content.ContentValues;

public class SincAsignaRep extends Entidad {
	public static final String TABLE = "SINC_ASIGNA_REP";
	public static final String V_ENVIO = "V_ENVIO";
	public static final String V_COD_REP = "V_COD_REP";
	public static final String D_FEC_HORA_ASIG_REP = "D_FEC_HORA_ASIG_REP";
	public static final String D_FEC_ENTR = "D_FEC_ENTR";

	private String strEnvio;
	private String strCodRep;
	private String dFecHoraAsigRep;
	private String dFecEntr;

	public SincAsignaRep(){

	}

	/**
	 * Sets only the key; the other four fields stay null until set, and getValues writes them as
	 * nulls.
	 */
	public SincAsignaRep(String uGuid){
		this.uGuid = uGuid;
	}

	public String getStrEnvio() {
		return strEnvio;
	}

	public void setStrEnvio(String strEnvio) {
		this.strEnvio = strEnvio;
	}

	public String getStrCodRep() {
		return strCodRep;
	}

	public void setStrCodRep(String strCodRep) {
		this.strCodRep = strCodRep;
	}

	public String getdFecEntr() {
		return dFecEntr;
	}

	public void setdFecEntr(String dFecEntr) {
		this.dFecEntr = dFecEntr;
	}

	public String getdFecHoraAsigRep() {
		return dFecHoraAsigRep;
	}

	public void setdFecHoraAsigRep(String dFecHoraAsigRep) {
		this.dFecHoraAsigRep = dFecHoraAsigRep;
	}

	@Override
	protected ContentValues getAbstractValues() {
		ContentValues values = new ContentValues();
		values.put(V_ENVIO, getStrEnvio());
		values.put(V_COD_REP, getStrCodRep());
		values.put(D_FEC_HORA_ASIG_REP, getdFecHoraAsigRep());
		values.put(D_FEC_ENTR, getdFecEntr());

		values.put(U_GUID, getuGuid());

		return values;
	}

	@Override
	protected String[] getAbstractFields() {
		// Same columns, in the same order, as the values map.
		return new String[] {   V_ENVIO,
								V_COD_REP,
								D_FEC_HORA_ASIG_REP,
								D_FEC_ENTR,
								U_GUID};
	}


	@Override
	protected String getAbstractWhere() {
		// Unlike PuntoLect and Repartidores, the uGuid is wrapped in % wildcards, so a uGuid of ab
		// gives U_GUID like '%ab%' and matches any row whose key contains ab.
		return U_GUID + " like '%" + getuGuid() + "%'";
	}


	@Override
	protected String getAbstractTable() {
		return TABLE;
	}

}

/*
 * Maps a name/value pair in SIS_VAR_ADM, keyed by the inherited U_GUID. It declares only the
 * default constructor.
 */
package com.bravodex.dinapaqlector.entidades;

import android.content.ContentValues;
import android.database.DatabaseUtils;

public class SisVarAdm extends Entidad {

	public static final String TABLE = "SIS_VAR_ADM";
	public static final String V_NOM = "V_NOM";
	public static final String V_VALOR = "V_VALOR";

	private String vNom;
	private String vValor;

	public String getvNom() {
		return vNom;
	}

	public void setvNom(String vNom) {
		this.vNom = vNom;
	}

	public String getvValor() {
		return vValor;
	}

	public void setvValor(String vValor) {
		this.vValor = vValor;
	}

	@Override
	protected ContentValues getAbstractValues() {
		ContentValues values = new ContentValues();
		values.put(V_NOM, getvNom());
		values.put(V_VALOR, getvValor());
		values.put(U_GUID, getuGuid());
		return values;
	}

	@Override
	protected String[] getAbstractFields() {
		return new String[] { V_NOM, V_VALOR, U_GUID };
	}

	@Override
	protected String getAbstractWhere() {
		// Unlike the Sinc entities, this does not wrap the key in %, so LIKE compares the whole
		// value, ignoring ASCII case. A null key becomes the literal 'null'.
		return U_GUID + " like " + DatabaseUtils.sqlEscapeString(String.valueOf(getuGuid()));
	}

	@Override
	protected String getAbstractTable() {
		return TABLE;
	}

}

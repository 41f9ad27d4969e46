/*
 * Keeps one version string per table name in SIS_VERSION. Rows are matched by V_NOM_TABLA instead
 * of a key column. getuGuid is overridden to return the version, so any code that reads the key
 * gets rvVersion.
 */
package com.bravodex.dinapaqlector.entidades;

import android.content.ContentValues;
import android.database.DatabaseUtils;

public class SisVersion extends Entidad {

	public static final String TABLE = "SIS_VERSION";
	public static final String RV_VERSION = "RV_VERSION";
	public static final String V_NOM_TABLA = "V_NOM_TABLA";

	private String rvVersion;
	private String strNomTabla;

	public String getRvVersion() {
		return rvVersion;
	}

	public void setRvVersion(String rvVersion) {
		this.rvVersion = rvVersion;
	}

	public String getStrNomTabla() {
		return strNomTabla;
	}

	public void setStrNomTabla(String strNomTabla) {
		this.strNomTabla = strNomTabla;
	}

	@Override
	protected ContentValues getAbstractValues() {
		// No U_GUID column is written: the row holds only the version and the table name.
		ContentValues values = new ContentValues();
		values.put(RV_VERSION, getRvVersion());
		values.put(V_NOM_TABLA, getStrNomTabla());
		return values;
	}

	@Override
	protected String[] getAbstractFields() {
		return new String[] { RV_VERSION, V_NOM_TABLA };
	}

	@Override
	protected String getAbstractWhere() {
		// Exact match on the table name. A null name becomes the text 'null'.
		return V_NOM_TABLA + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(getStrNomTabla()));
	}

	@Override
	protected String getAbstractTable() {
		return TABLE;
	}

	public String getSincro() {
		// Builds one self-closing element. For table "CLIENTES" with version "7" it gives
		// <SIS_VERSION V_NOM_TABLA='CLIENTES' RV_VERSION='7' />, and the values are placed between
		// the quotes as they stand.
		return "<" + TABLE + " " + V_NOM_TABLA + "='" + getStrNomTabla() + "' " + RV_VERSION + "='"
				+ getRvVersion() + "' />";
	}

	@Override
	public String getuGuid() {
		return rvVersion;
	}

}

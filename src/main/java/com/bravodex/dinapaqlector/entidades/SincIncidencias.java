/*
 * Stores incidences raised on shipments. Each SINC_INCIDENCIAS row holds a shipment number, a
 * code, an observation, a date string and the inherited U_GUID. Instances map rows through the
 * Entidad overrides. The static grabaIncidencia inserts a row directly through the shared
 * DBAdapter and hands back the insert result.
 */
package com.bravodex.dinapaqlector.entidades;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.DinaActivity;
import com.bravodex.dinapaqlector.adapters.DBAdapter;
import com.bravodex.dinapaqlector.utils.Funciones;
import com.bravodex.dinapaqlector.utils.LogManager;

public class SincIncidencias extends Entidad {

	public static final String TABLE = "SINC_INCIDENCIAS";
	public static final String V_ENVIO = "V_ENVIO";
	public static final String V_COD = "V_COD";
	public static final String V_OBS = "V_OBS";
	public static final String D_FEC = "D_FEC";

	private String strEnvio;
	private String strCod;
	private String strObs;
	private String dFec;

	public SincIncidencias(String uGuid) {
		this.uGuid = uGuid;
	}

	public SincIncidencias() {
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

	public String getStrObs() {
		return strObs;
	}

	public void setStrObs(String strObs) {
		this.strObs = strObs;
	}

	@Override
	protected ContentValues getAbstractValues() {
		ContentValues values = new ContentValues();
		values.put(V_ENVIO, getStrEnvio());
		values.put(V_COD, getStrCod());
		values.put(V_OBS, getStrObs());
		values.put(D_FEC, getdFec());
		values.put(U_GUID, getuGuid());
		return values;
	}

	@Override
	protected String[] getAbstractFields() {
		return new String[] { V_ENVIO, V_COD, V_OBS, D_FEC, U_GUID };
	}

	@Override
	protected String getAbstractWhere() {
		return U_GUID + " like " + DatabaseUtils.sqlEscapeString("%" + getuGuid() + "%");
	}

	@Override
	protected String getAbstractTable() {
		return TABLE;
	}

	/**
	 * Returns the value from insert, or -1 when insert throws. The key comes from the caller
	 * rather than being generated here.
	 */
	public static long grabaIncidencia(String strNumEnvio, String strCodEnvio, String strObs, String strFecha,
			String uGuid, String strTipoIncidencia) {
		// Starts at -1, so that value is still the result if an exception skips the assignment.
		long lIdIncidencia = -1l;
		DBAdapter.getInstance().open(true);
		ContentValues cvIncidencia = new ContentValues();
		cvIncidencia.put(SincIncidencias.V_ENVIO, strNumEnvio);
		// The code is stored in V_COD and the date string in D_FEC exactly as given, with no
		// formatting.
		cvIncidencia.put(SincIncidencias.V_COD, strCodEnvio);
		cvIncidencia.put(SincIncidencias.D_FEC, strFecha);
		// Of all the values, only the observation passes through Funciones.getFormatString before
		// it is stored.
		cvIncidencia.put(SincIncidencias.V_OBS, Funciones.getFormatString(strObs));
		cvIncidencia.put(SincIncidencias.U_GUID, uGuid);
		try {
			lIdIncidencia = DBAdapter.getInstance().insert(SincIncidencias.TABLE, null, cvIncidencia);
		} catch (Exception e) {
			// The error is logged with a message from the app resources and is not rethrown, so
			// the caller sees only the -1.
			LogManager.getInstance().logError(
					DinaActivity.dinaActivity.getString(R.string.error_grabar_incidencia), e);
		}
		return lIdIncidencia;
	}

}

/*
 * Records the photo files attached to an incidence, one SINC_DETALLES_INCIDENCIAS row per file,
 * holding the shipment, the file name, an observation and the parent incidence key in U_GUID_INCI.
 * Instances map a row through the Entidad overrides. The static grabaFotosIncidencia writes rows
 * directly through the shared DBAdapter without building instances. getDirImagenes resolves the
 * external folder for incidence pictures.
 */
package com.bravodex.dinapaqlector.entidades;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.DinaActivity;
import com.bravodex.dinapaqlector.adapters.DBAdapter;
import com.bravodex.dinapaqlector.utils.Constantes;
import com.bravodex.dinapaqlector.utils.Funciones;
import com.bravodex.dinapaqlector.utils.LogManager;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class SincDetallesIncidencias extends Entidad {

	public static final String TABLE = "SINC_DETALLES_INCIDENCIAS";
	public static final String V_ENVIO = "V_ENVIO";
	public static final String V_NOM_FIC = "V_NOM_FIC";
	public static final String T_IMAGEN = "T_IMAGEN";
	public static final String V_OBS = "V_OBS";
	public static final String U_GUID_INCI = "U_GUID_INCI";

	private String strEnvio;
	private String strNomFic;
	/**
	 * Key of the parent incidence; grabaFotosIncidencia writes the same value on every photo row
	 * of that incidence.
	 */
	private String strGuidInci;
	@SuppressWarnings("unused")
	private String strObs;
	@SuppressWarnings("unused")
	private boolean bSinc;

	/**
	 * Sets the row key and the file name, while the shipment and the parent key stay null.
	 */
	public SincDetallesIncidencias(String uGuid, String strNomFic) {
		this.uGuid = uGuid;
		this.strNomFic = strNomFic;
	}

	public SincDetallesIncidencias() {
	}

	public String getStrEnvio() {
		return strEnvio;
	}

	public String getStrNomFic() {
		return strNomFic;
	}

	public void setStrNomFic(String strNomFic) {
		this.strNomFic = strNomFic;
	}

	public String getStrGuidInci() {
		return strGuidInci;
	}

	public void setStrGuidInci(String strGuidInci) {
		this.strGuidInci = strGuidInci;
	}

	public String getStrObs() {
		return strObs;
	}

	@Override
	protected ContentValues getAbstractValues() {
		ContentValues values = new ContentValues();
		values.put(V_ENVIO, getStrEnvio());
		values.put(V_NOM_FIC, getStrNomFic());
		values.put(U_GUID_INCI, getStrGuidInci());
		values.put(V_OBS, getStrObs());
		values.put(U_GUID, getuGuid());
		return values;
	}

	@Override
	protected String[] getAbstractFields() {
		return new String[] { V_ENVIO, V_NOM_FIC, U_GUID_INCI, V_OBS, U_GUID };
	}

	@Override
	protected String getAbstractWhere() {
		return U_GUID + " like " + DatabaseUtils.sqlEscapeString("%" + getuGuid() + "%");
	}

	@Override
	protected String getAbstractTable() {
		return TABLE;
	}

	public static File getDirImagenes() {
		// Delegates to DinaActivity, passing the incidence album name from Constantes.
		return DinaActivity.getDirExternal(Constantes.NOMBRE_ALBUM_INCIDENCIAS);
	}

	/**
	 * Inserts one row for each name in lstNomFic. A null or empty list writes nothing.
	 */
	public static void grabaFotosIncidencia(String strEnvio, String strGuidInci, List<String> lstNomFic, String strObs) {
		if (lstNomFic != null && !lstNomFic.isEmpty()) {
			for (int i = 0; i < lstNomFic.size(); i++) {
				// The adapter is opened again on every pass, before each insert.
				DBAdapter.getInstance().open(true);
				ContentValues cvIncidencia = new ContentValues();
				cvIncidencia.put(SincDetallesIncidencias.V_NOM_FIC, lstNomFic.get(i));
				cvIncidencia.put(SincDetallesIncidencias.V_ENVIO, strEnvio);
				cvIncidencia.put(SincDetallesIncidencias.V_OBS, Funciones.getFormatString(strObs));
				cvIncidencia.put(SincDetallesIncidencias.U_GUID_INCI, strGuidInci);
				// Each photo row gets its own random upper-case key. For example, three file names
				// give three rows that share the same envio, observation and parent key but have
				// three different U_GUID values.
				cvIncidencia.put(SincDetallesIncidencias.U_GUID, String.valueOf(UUID.randomUUID()).toUpperCase());
				try {
					// The insert's return value is not checked. If the insert throws, the error is
					// logged and the loop moves on, so one failed row does not stop the remaining
					// files.
					DBAdapter.getInstance().insert(SincDetallesIncidencias.TABLE, null, cvIncidencia);
				} catch (Exception e) {
					LogManager.getInstance().logError(
							DinaActivity.dinaActivity.getString(R.string.error_grabar_det_incidencia), e);
				}
			}
		}
	}

}

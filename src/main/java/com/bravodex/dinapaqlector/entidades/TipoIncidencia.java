/*
 * Holds the incidence-type catalogue in TIPO_INCIDENCIAS: a code, a description, an active flag,
 * an applicability letter, a photo-required flag and B_ASIG_REP. Instances map rows through the
 * Entidad overrides. The static cargaTiposIncidencias reads the active types that apply to
 * shipments into a list of partly filled instances. Because toString returns the description, that
 * list can be handed straight to a list widget.
 */
package com.bravodex.dinapaqlector.entidades;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.DinaActivity;
import com.bravodex.dinapaqlector.adapters.DBAdapter;
import com.bravodex.dinapaqlector.utils.Funciones;
import com.bravodex.dinapaqlector.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

public class TipoIncidencia extends Entidad {

	public static final String TABLE = "TIPO_INCIDENCIAS";
	public static final String V_COD = "V_COD";
	public static final String V_DES = "V_DES";
	public static final String B_ACTIVA = "B_ACTIVA";
	public static final String V_APLICABLE = "V_APLICABLE";
	public static final String B_REQUIERE_FOTO = "B_REQUIERE_FOTO";
	public static final String B_ASIG_REP = "B_ASIG_REP";
	/**
	 * Letters stored in V_APLICABLE. The loader keeps the TIPO_AMBOS and TIPO_ENVIOS rows and
	 * leaves out TIPO_RECOGIDAS.
	 */
	public static final String TIPO_RECOGIDAS = "R";
	public static final String TIPO_ENVIOS = "E";
	public static final String TIPO_AMBOS = "A";

	private String strCod;
	private String strDes;
	private boolean boActiva;
	private String strAplicable;
	private boolean boRequiereFoto;
	private boolean boAsigRep;

	public TipoIncidencia() {
		super();
	}

	/**
	 * Note the argument order: the photo flag comes before applicability, active and B_ASIG_REP.
	 */
	public TipoIncidencia(String strCod, String strDes, boolean boRequiereFoto, String strAplicable, boolean boActiva,
			boolean boAsigRep, String uGuid) {
		super();
		this.strCod = strCod;
		this.strDes = strDes;
		this.boRequiereFoto = boRequiereFoto;
		this.strAplicable = strAplicable;
		this.boActiva = boActiva;
		this.boAsigRep = boAsigRep;
		this.uGuid = uGuid;
	}

	/**
	 * Used by the loader. Active and B_ASIG_REP stay false, and applicability and uGuid stay null.
	 */
	public TipoIncidencia(String strCod, String strDes, boolean boRequiereFoto) {
		super();
		this.strCod = strCod;
		this.strDes = strDes;
		this.boRequiereFoto = boRequiereFoto;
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

	public boolean isBoActiva() {
		return boActiva;
	}

	public void setBoActiva(boolean boActiva) {
		this.boActiva = boActiva;
	}

	public String getStrAplicable() {
		return strAplicable;
	}

	public void setStrAplicable(String strAplicable) {
		this.strAplicable = strAplicable;
	}

	public boolean isBoRequiereFoto() {
		return boRequiereFoto;
	}

	public void setBoRequiereFoto(boolean boRequiereFoto) {
		this.boRequiereFoto = boRequiereFoto;
	}

	public boolean isBoAsigRep() {
		return boAsigRep;
	}

	public void setBoAsigRep(boolean boAsigRep) {
		this.boAsigRep = boAsigRep;
	}

	@Override
	protected ContentValues getAbstractValues() {
		ContentValues values = new ContentValues();
		values.put(V_COD, getStrCod());
		values.put(V_DES, getStrDes());
		// The flags go in as Boolean values, and the loader selects active rows by comparing
		// B_ACTIVA with 1.
		values.put(B_ACTIVA, isBoActiva());
		values.put(V_APLICABLE, getStrAplicable());
		values.put(B_REQUIERE_FOTO, isBoRequiereFoto());
		values.put(B_ASIG_REP, isBoAsigRep());
		values.put(U_GUID, getuGuid());
		return values;
	}

	@Override
	protected String[] getAbstractFields() {
		return new String[] { V_COD, V_DES, B_ACTIVA, V_APLICABLE, B_REQUIERE_FOTO, B_ASIG_REP, U_GUID };
	}

	@Override
	protected String getAbstractWhere() {
		// Matches the key with no wildcards, ignoring ASCII case. A null key becomes 'null'.
		return U_GUID + " like " + DatabaseUtils.sqlEscapeString(String.valueOf(getuGuid()));
	}

	@Override
	protected String getAbstractTable() {
		return TABLE;
	}

	/**
	 * Builds a new list on each call. The list is empty when nothing matches or when the first row
	 * fails.
	 */
	public static List<TipoIncidencia> cargaTiposIncidencias() {
		List<TipoIncidencia> lTipos = new ArrayList<TipoIncidencia>();
		try {
			DBAdapter.getInstance().open(false);
			// Expands to SELECT V_COD, V_DES, B_REQUIERE_FOTO FROM TIPO_INCIDENCIAS WHERE B_ACTIVA
			// = 1  and V_APLICABLE in ('A','E') ORDER BY V_DES. As a result, inactive and
			// recogidas-only types never appear, and the list comes back sorted by description.
			String strQuery = "SELECT " + TipoIncidencia.V_COD + ", " + TipoIncidencia.V_DES + ", "
					+ TipoIncidencia.B_REQUIERE_FOTO + " FROM " + TipoIncidencia.TABLE + " WHERE "
					+ TipoIncidencia.B_ACTIVA + " = 1 " + " and " + TipoIncidencia.V_APLICABLE + " in ('"
					+ TipoIncidencia.TIPO_AMBOS + "','" + TipoIncidencia.TIPO_ENVIOS + "') ORDER BY "
					+ TipoIncidencia.V_DES;
			Cursor cPropiedades = DBAdapter.getInstance().query(strQuery);
			// A null cursor and a cursor with zero rows both leave the list empty.
			if (cPropiedades != null) {
				if (cPropiedades.getCount() > 0) {
					cPropiedades.moveToFirst();
					while (!cPropiedades.isAfterLast()) {
						// The description is upper-cased after the query has sorted, so the order
						// follows the stored text. A null description throws here, and the catch
						// returns the rows read so far. The photo flag is read as text and
						// converted by Funciones.stringToBoolean.
						lTipos.add(new TipoIncidencia(cPropiedades.getString(cPropiedades
								.getColumnIndex(TipoIncidencia.V_COD)), cPropiedades.getString(
								cPropiedades.getColumnIndex(TipoIncidencia.V_DES)).toUpperCase(),
								Funciones.stringToBoolean(cPropiedades.getString(cPropiedades
										.getColumnIndex(TipoIncidencia.B_REQUIERE_FOTO)))));
						cPropiedades.moveToNext();
					}
				}
				cPropiedades.close();
			}
		} catch (Exception e) {
			// Logs with the third argument set to true, then falls through so the list built so
			// far is still returned.
			LogManager.getInstance().logError(
					DinaActivity.dinaActivity.getString(R.string.error_cargando_tipos_incidencia), e, true);
		}
		return lTipos;
	}

	/**
	 * Shown by the incidence-type spinner.
	 */
	@Override
	public String toString() {
		// Returns null for an instance built without a description. Types loaded by
		// cargaTiposIncidencias show it upper-cased.
		return strDes;
	}

}

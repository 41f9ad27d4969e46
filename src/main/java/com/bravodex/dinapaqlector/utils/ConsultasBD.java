/*
 * Runs the app's local database work through the DBAdapter singleton. Two loaders turn the active
 * PUNTO_LECT and REPARTIDORES rows of an agency into entity lists. Three writers store rows in
 * SINC_ASIGNA_REP, SINC_BULTOS_LEIDOS and SINC_BULTOS_IRR_LEIDOS. Queries are built as SQL
 * strings, and each interpolated value goes through escapeSql first. Loaders log a failure and
 * return whatever they collected. Writers return the adapter's insert or update result, or -1
 * after logging a failure.
 */
package com.bravodex.dinapaqlector.utils;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.DinaActivity;
import com.bravodex.dinapaqlector.adapters.DBAdapter;
import com.bravodex.dinapaqlector.entidades.PuntoLect;
import com.bravodex.dinapaqlector.entidades.Repartidores;
import com.bravodex.dinapaqlector.entidades.SincAsignaRep;
import com.bravodex.dinapaqlector.entidades.SincBultosIrrLeidos;
import com.bravodex.dinapaqlector.entidades.SincBultosLeidos;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ConsultasBD {

	
	/**
	 * Carga los puntos de lecturas
	 * @param pCodAgencia
	 * @return
	 */
	public static List<PuntoLect> cargaPuntosLecturas(String pCodAgencia) {
		
		// Stays empty when the query returns no rows or fails before the first row is read.
		List<PuntoLect> vPuntosLecturas = new ArrayList<PuntoLect>();
		Cursor vCursor;
		
		try {
			// The adapter is opened before each query; the writers below pass true here instead of
			// false.
			DBAdapter.getInstance().open(false);
			vCursor = DBAdapter.getInstance().query(getQueryPuntosLecturas(pCodAgencia));
			if (vCursor != null) {
				
				// moveToFirst is only called on a non-empty cursor, and the loop ends once the
				// cursor moves past the last row.
				if (vCursor.getCount() > 0) {
		            vCursor.moveToFirst(); 
		            
		            while (!vCursor.isAfterLast()) {
		            	
		            	//0: Codigo Punto de Lectura
		            	//1: Descripcion Punto de Lectura
		            	
		            	vPuntosLecturas.add(new PuntoLect(
                                vCursor.getString(vCursor.getColumnIndex("V_COD")),
		            			vCursor.getString(vCursor.getColumnIndex("V_DES")),
                                pCodAgencia, true));

		                vCursor.moveToNext();
		            }
		        }
				vCursor.close();
			}
		}
		catch (Exception ex) {
			// Any exception is logged with the extra argument true, and the rows read so far are
			// still returned.
			LogManager.getInstance().logError(DinaActivity.dinaActivity.getString(R.string.error_cargando_puntos_lectura), ex, true);
		}
		
		return vPuntosLecturas;
	}

	/**
	 * 
	 * @param pCodAgencia
	 * @return
	 */
	private static String getQueryPuntosLecturas(String pCodAgencia) {
		String vQuery;
		
		// Selects only active rows (B_ACTIVO = 1) of the given agency, ordered by code; an agency
		// of A'1 becomes V_COD_AGE = 'A''1'.
		vQuery = "select V_COD, V_DES from PUNTO_LECT where B_ACTIVO = 1 and V_COD_AGE = '" + escapeSql(pCodAgencia) + "' order by V_COD";
		
		return vQuery;
	}

	// Duplica las comillas simples para usar el valor dentro de un literal SQL
	private static String escapeSql(String pValue) {
		// Doubling each quote keeps the value inside its literal, so O'Neil becomes O''Neil; null
		// is returned as null.
		return pValue == null ? null : pValue.replace("'", "''");
	}

//**********************************************************************************************************************************************
//**********************************************************************************************************************************************

	/**
	 * Carga los repartidores disponibles
	 * @return
	 */
	public static List<Repartidores> cargaRepartidores(String pCod, String pCodAgencia) {

		List<Repartidores> vRepartidores = new ArrayList<Repartidores>();
		Cursor vCursor;

		try {
			DBAdapter.getInstance().open(false);
			vCursor = DBAdapter.getInstance().query(getQueryRepartidores(pCod, pCodAgencia));
			if (vCursor != null) {

				if (vCursor.getCount() > 0) {
					vCursor.moveToFirst();

					while (!vCursor.isAfterLast()) {

						//0: Codigo Repartidores
						//1: Descripcion Repartidores

						vRepartidores.add(new Repartidores(
								vCursor.getString(vCursor.getColumnIndex("V_COD")),
								vCursor.getString(vCursor.getColumnIndex("V_NOM")),
								pCodAgencia, true));

						vCursor.moveToNext();
					}
				}
				vCursor.close();
			}
		}
		catch (Exception ex) {
			LogManager.getInstance().logError(DinaActivity.dinaActivity.getString(R.string.error_cargando_repartidores), ex, true);
		}

		return vRepartidores;
	}

    /**
     *
     * @return
     */
    private static String getQueryRepartidores(String pCod, String pCodAgencia) {
		String vQuery;

		vQuery = "select V_COD, V_NOM from REPARTIDORES where B_ACTIVO = 1 and V_COD_AGE = '" + escapeSql(pCodAgencia) + "' ";
		
		// A null or blank code leaves out the code filter, so every active row of the agency is
		// listed; otherwise only rows with that code are listed.
		if (pCod != null && !pCod.trim().equals("")) {
			vQuery += "and V_COD = '" + escapeSql(pCod) + "' ";
		}

		vQuery += "order by V_COD";

        return vQuery;
    }
//**********************************************************************************************************************************************
//**********************************************************************************************************************************************

	/**
	 * Se almacena la asociacion de un envio a un repartidor.
	 * @param vEnvio, codigo de envio del Bulto
	 * @param vCodRep, codigo del Repartidor
	 * @param vUGuid.
	 * @param vFecHoraAsigRep, fecha y hora de asignacion al repartidor.
	 * @return.
	*/
	public static long guardaAsignaRep(String vEnvio, String vCodRep, String vUGuid, String vFecHoraAsigRep, String vFecEntrega) {

		// -1 is the failure value, and it stays if the chosen branch fails.
		long vResult = -1;

		DBAdapter.getInstance().open(true);

		// Construimos el registro a añadir
		ContentValues vInitialValues = new ContentValues();
		vInitialValues.put("V_ENVIO",  vEnvio);
		vInitialValues.put("V_COD_REP",  vCodRep);
		vInitialValues.put("D_FEC_HORA_ASIG_REP",  vFecHoraAsigRep);
		vInitialValues.put("D_FEC_ENTR",  vFecEntrega);
		// Each save writes a freshly generated upper-case UUID into U_GUID; vUGuid only decides
		// which existing row to look for.
		vInitialValues.put(SincAsignaRep.U_GUID,  UUID.randomUUID().toString().toUpperCase());

		Cursor vCursorGuid = null;
		// Where clause matching the given vUGuid, used both for the existence check and for the
		// update.
		String rawQuery = SincAsignaRep.U_GUID + " = '" + escapeSql(vUGuid) + "'";

		String[] vCampos = new String[] { SincAsignaRep.U_GUID};

		try {
			vCursorGuid = DBAdapter.getInstance().query( true, "SINC_ASIGNA_REP", vCampos, rawQuery, null, null, null, null, null);
		} catch (Exception ex) {
			// A failed existence check leaves the cursor null, so the code goes on to the insert
			// branch.
			LogManager.getInstance().logError(DinaActivity.dinaActivity.getString(R.string.error_check_row), ex);
		}

		// A matching row leads to an update, and no match leads to an insert; the cursor is closed
		// before writing in both branches.
		if (vCursorGuid != null && !vCursorGuid.isClosed() && vCursorGuid.getCount() > 0) { // Modificamos el registro
			vCursorGuid.close();
			try {
				vResult = DBAdapter.getInstance().update("SINC_ASIGNA_REP", vInitialValues, rawQuery, null);
			} catch (Exception ex) {
				LogManager.getInstance().logError(DinaActivity.dinaActivity.getString(R.string.error_guardar_lectura), ex);
				// Returns at once, whereas the insert branch sets -1 and reaches the shared
				// return.
				return -1;
			}
		} else {
			if (vCursorGuid != null) vCursorGuid.close();
			try {
				vResult =  DBAdapter.getInstance().insert("SINC_ASIGNA_REP", null, vInitialValues);
			} catch (Exception ex) {
				LogManager.getInstance().logError(DinaActivity.dinaActivity.getString(R.string.error_guardar_lectura), ex);
				vResult =  -1;
			}
		}

		return vResult;
	}

//**********************************************************************************************************************************************
//**********************************************************************************************************************************************

	/**
	 * Registra una lectura.
	 * @return
	 */
	public static long guardaLectura(String vEnvio, String vCodPuntoLect, String vUGuid, String vFecHoraLect) {
		long vResult;

		DBAdapter.getInstance().open(true);
		// Construimos el registro a añadir
		ContentValues vInitialValues = new ContentValues();
		vInitialValues.put("V_ENVIO", vEnvio);
		vInitialValues.put("V_COD", vCodPuntoLect);
		vInitialValues.put("D_FEC", vFecHoraLect);
		// Each call inserts a new row with its own random UUID, so repeated reads of the same
		// package produce separate rows.
		vInitialValues.put(SincBultosLeidos.U_GUID, UUID.randomUUID().toString().toUpperCase());

		// Insertamos el envio leido
		try {
			// Returns the insert result, or -1 if the insert throws.
			vResult =  DBAdapter.getInstance().insert("SINC_BULTOS_LEIDOS", null, vInitialValues);
		} catch (Exception ex) {
			LogManager.getInstance().logError(DinaActivity.dinaActivity.getString(R.string.error_guardar_lectura), ex);
			vResult =  -1;
		}

		return vResult;
	}

//**********************************************************************************************************************************************

	/**
	 * guarda bulto irregular
	 */
	public static long guardaLecturaIrr(String vEnvio, String vPeso, String vAlto, String vAncho, String vLargo,
										String vCodPuntoLect, String vUGuid, String vFecHoraLect) {
		long vResult;

		DBAdapter.getInstance().open(true);
		// Construimos el registro a añadir
		ContentValues vInitialValues = new ContentValues();
		vInitialValues.put("V_ENVIO", vEnvio);
		// Weight and dimensions are stored as the strings passed in, with no conversion.
		vInitialValues.put("F_PESO", vPeso);
		vInitialValues.put("F_ALTO", vAlto);
		vInitialValues.put("F_ANCHO", vAncho);
		vInitialValues.put("F_LARGO", vLargo);
		vInitialValues.put("V_COD", vCodPuntoLect);
		vInitialValues.put("D_FEC", vFecHoraLect);
		vInitialValues.put(SincBultosIrrLeidos.U_GUID, UUID.randomUUID().toString().toUpperCase());

		// Insertamos el envio leido
		try {
			// Follows the same insert pattern as guardaLectura, but writes into
			// SINC_BULTOS_IRR_LEIDOS.
			vResult =  DBAdapter.getInstance().insert("SINC_BULTOS_IRR_LEIDOS", null, vInitialValues);
		} catch (Exception ex) {
			LogManager.getInstance().logError(DinaActivity.dinaActivity.getString(R.string.error_guardar_lectura), ex);
			vResult =  -1;
		}

		return vResult;
	}

}

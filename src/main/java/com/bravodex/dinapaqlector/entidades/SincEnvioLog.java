/*
 * Records that a log was sent. Each SINC_ENVIO_LOG row holds a timestamp string, the device
 * serial, a message and the inherited U_GUID key. Instances map a row through the Entidad
 * overrides. The static registraEnvioLog builds and inserts a row directly through the shared
 * DBAdapter and reports the outcome through LogManager.
 */
package com.bravodex.dinapaqlector.entidades;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.provider.Settings;

import com.bravodex.dinapaqlector.DinaActivity;
import com.bravodex.dinapaqlector.adapters.DBAdapter;
import com.bravodex.dinapaqlector.utils.Configuracion;
import com.bravodex.dinapaqlector.utils.Funciones;
import com.bravodex.dinapaqlector.utils.LogManager;

import java.util.Date;

public class SincEnvioLog extends Entidad {

	public static final String TABLE = "SINC_ENVIO_LOG";
	public static final String D_FEC_HORA_ENVIO_LOG = "D_FEC_HORA_ENVIO_LOG";
	public static final String V_SERIAL = "V_SERIAL";
	public static final String V_MSG = "V_MSG";
	public static final String B_BACKUP_BD = "B_BACKUP_BD";
	public static final String ENVIO_LOG = "SIS_ENVIO_LOG";
	public static final String D_FECHA_LOG = "D_FECHA_LOG";

	/**
	 * Kept as text; registraEnvioLog writes the column in dd/MM/yyyy HH:mm:ss form.
	 */
	private String dFecHoraEnvioLog;
	private String vSerial;
	private String vMsg;

	public SincEnvioLog(String uGuid) {
		this.uGuid = uGuid;
	}

	public SincEnvioLog() {
	}

	public String getdFecHoraEnvioLog() {
		return dFecHoraEnvioLog;
	}

	public void setdFecHoraEnvioLog(String dFecHoraEnvioLog) {
		this.dFecHoraEnvioLog = dFecHoraEnvioLog;
	}

	public String getvSerial() {
		return vSerial;
	}

	public void setvSerial(String vSerial) {
		this.vSerial = vSerial;
	}

	public String getvMsg() {
		return vMsg;
	}

	public void setvMsg(String vMsg) {
		this.vMsg = vMsg;
	}

	@Override
	protected ContentValues getAbstractValues() {
		ContentValues values = new ContentValues();
		values.put(D_FEC_HORA_ENVIO_LOG, getdFecHoraEnvioLog());
		values.put(V_SERIAL, getvSerial());
		values.put(V_MSG, getvMsg());
		values.put(U_GUID, getuGuid());
		return values;
	}

	@Override
	protected String[] getAbstractFields() {
		return new String[] { D_FEC_HORA_ENVIO_LOG, V_SERIAL, V_MSG, U_GUID };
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
	 * The activity is used only to reach its ContentResolver for the device id. strGuid becomes
	 * the row key exactly as given.
	 */
	public static void registraEnvioLog(final DinaActivity dinaActivity, String strGuid, String strMsg) {
		Configuracion conf = new Configuracion();
		ContentValues cValues = new ContentValues();
		cValues.put(SincEnvioLog.U_GUID, strGuid);
		long longDate = System.currentTimeMillis();
		// Shifts the device clock by the milliseconds returned from getDiferenciaTiempoAppYServer.
		// A value of 5000 stamps the row five seconds ahead of local time, and a negative value
		// puts it behind.
		longDate += conf.getDiferenciaTiempoAppYServer();
		cValues.put(SincEnvioLog.D_FEC_HORA_ENVIO_LOG, Funciones.dateToString(new Date(longDate), "dd/MM/yyyy HH:mm:ss"));
		cValues.put(SincEnvioLog.V_SERIAL,
				Settings.Secure.getString(dinaActivity.getContentResolver(), Settings.Secure.ANDROID_ID));
		cValues.put(SincEnvioLog.V_MSG, strMsg);
		DBAdapter.getInstance().open(true);
		long lResult = DBAdapter.getInstance().insert(SincEnvioLog.TABLE, null, cValues);
		// A result of -1 is logged as a failure and any other result as success. An exception
		// thrown by insert is not caught here and reaches the caller.
		if (lResult == -1) {
			LogManager.getInstance().logError("No se ha podido registrar el envio de log.");
		} else {
			LogManager.getInstance().logInfo("Registrado env\u00edo de log.");
		}
	}

}

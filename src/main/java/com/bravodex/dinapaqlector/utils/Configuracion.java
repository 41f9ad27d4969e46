/*
 * Gives named, typed access to the app's stored settings. Each getter and setter pair reads and
 * writes one key in the preferences manager obtained when the object is built. When a key was
 * never written, the getter returns a fixed default: an empty string for most text,
 * Constantes.URL_DEFECTO for the connection URL, Constantes.VERSION for the app version, "0" for
 * the last synced version, 15 for the maximum days without connecting, false for every flag and 0
 * for both long values.
 */
package com.bravodex.dinapaqlector.utils;

import com.bravodex.dinapaqlector.DinaActivity;

@SuppressWarnings("unused")
public class Configuracion {

	/**
	 * Shared manager instance, fetched once with DinaActivity.dinaActivity as the argument; every
	 * accessor goes through it.
	 */
	private final SecurePreferencesManager prefs;

	public Configuracion() {
		this.prefs = SecurePreferencesManager.getInstance(DinaActivity.dinaActivity);
	}

	public void setEncryptedKey(String value) {
		prefs.putString("encrypted_key", value);
	}

	public String getEncryptedKey() {
		return prefs.getString("encrypted_key", "");
	}

	public void setEncryptedIV(String value) {
		prefs.putString("encrypted_iv", value);
	}
	
	public String getEncryptedIV() {
		return prefs.getString("encrypted_iv", "");
	}

	public void setNombreBD(String value) {
		prefs.putString("nombreBD", value);
	}

	public String getNombreBD() {
		return prefs.getString("nombreBD", "");
	}

	public void setAgencia(String value) {
		prefs.putString("agencia", value);
	}

	public String getAgencia() {
		return prefs.getString("agencia", "");
	}

	public void setCodigoAcceso(String value) {
		// Key names often differ from the method names, as with "codigo" here. Renaming a key
		// makes values already stored under the old key unreachable.
		prefs.putString("codigo", value);
	}
	
	public String getCodigoAcceso() {
		return prefs.getString("codigo", "");
	}

	public void setClave(String value) {
		prefs.putString("clave", value);
	}
	
	public String getClave() {
		return prefs.getString("clave", "");
	}
	
	public void setRecordarCodigo(boolean value) {
		prefs.putBoolean("recordar_codigo", value);
	}

	public boolean isRecordarCodigo() {
		return prefs.getBoolean("recordar_codigo", false);
	}

	public void setRecordarClave(boolean value) {
		prefs.putBoolean("recordar_clave", value);
	}

	public boolean isRecordarClave() {
		return prefs.getBoolean("recordar_clave", false);
	}

	public void setUrlConexion(String value) {
		prefs.putString("url_conexion", value);
	}

	public String getUrlConexion() {
		// Until a URL has been saved, calls go to the built-in default.
		return prefs.getString("url_conexion", Constantes.URL_DEFECTO);
	}

	public void setUrlUpdater(String value) {
		prefs.putString("url_updater", value);
	}

	public String getUrlUpdater() {
		return prefs.getString("url_updater", "");
	}

	public String getVersionApp() {
		return prefs.getString("version_app", Constantes.VERSION);
	}
	
	public void setVersionApp(String app_version) {
		prefs.putString("version_app", app_version);
	}

	public void setSessionId(String sessionId) {
		prefs.putString("session_id", sessionId);
	}

	public String getSessionId() {
		return prefs.getString("session_id", "");
	}

	public void setDiferenciaTiempoAppYServer(long pValue) {
		// Stored as a long and read back as 0 until it has been set.
		prefs.putLong("diferencia_tiempo_app_server", pValue);
	}

	public long getDiferenciaTiempoAppYServer() {
		return prefs.getLong("diferencia_tiempo_app_server", 0);
	}

	public String getUltimoRvVersionSincronizado() {
		// Kept as text, and the default is "0" rather than an empty string.
		return prefs.getString("rv_version_sinc", "0");
	}

	public void setUltimoRvVersionSincronizado(String pValue) {
		prefs.putString("rv_version_sinc", pValue);
	}

	public String getFechaUltimaSincro() {
		return prefs.getString("ult_sincronizacion", "");
	}
	
	public void setFechaUltimaSincro(String value) {
		prefs.putString("ult_sincronizacion", value);
	}

	public void setLoginRep(boolean value) {
		// Stored under "login_repartidor"; isLoginRep must read that same key.
		prefs.putBoolean("login_repartidor", value);
	}

	public boolean isLoginRep() {
		return prefs.getBoolean("login_repartidor", false);
	}

	public void setDiasMaximosSinConectar(int pValue) {
		prefs.putInt("max_dias_sin_conectar", pValue);
	}
	
	public int getDiasMaximosSinConectar() {
		return prefs.getInt("max_dias_sin_conectar", 15);
	}

	public boolean isModoConConexion(){
		return prefs.getBoolean("modo_con_conexion", false);
	}

	public void setModoConConexion(boolean pValue){
		prefs.putBoolean("modo_con_conexion", pValue);
	}

	public void setFechaUltimoEnvioLog(long value){
		prefs.putLong("fecha_ultimo_envio_log", value);
	}

	public long getFechaUltimoEnvioLog(){
		return prefs.getLong("fecha_ultimo_envio_log", 0);
	}

	public void setLecturaCamara(boolean value){
		prefs.putBoolean("lectura_camara", value);
	}

	public boolean isLecturaCamara(){
		return prefs.getBoolean("lectura_camara", false);
	}

	public void setFlashActivado(boolean value){
		prefs.putBoolean("flash_activado", value);
	}

	public boolean isFlashActivado(){
		return prefs.getBoolean("flash_activado", false);
	}

	public String getCodUsuarioIdentificado(){
		return prefs.getString("codigo_usuario_identificado", "");
	}

	public void setCodUsuarioIdentificado(String value){
		prefs.putString("codigo_usuario_identificado", value);
	}

	public String getNomUsuarioIdentificado(){
		return prefs.getString("nombre_usuario_identificado", "");
	}

	public void setNomUsuarioIdentificado(String value){
		prefs.putString("nombre_usuario_identificado", value);
	}

}

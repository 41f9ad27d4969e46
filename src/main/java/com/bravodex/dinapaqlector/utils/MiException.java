/*
 * Checked exception carrying only a message, with a set of fixed Spanish texts meant to be passed
 * to its constructor so callers can tell each failure apart by its message.
 */
package com.bravodex.dinapaqlector.utils;

public class MiException extends Exception {
	/**
	 * Kept fixed so serialized instances stay compatible as the class changes.
	 */
	private static final long serialVersionUID = 1093943884144754068L;

	public static final String ERROR_USUARIO_NO_VALIDO = "El usuario ya no esta conectado";
	public static final String ERROR_RESPUESTA_NO_ESPERADA = "Se recibio una respuesta no esperada desde el servidor";
	public static final String ERROR_SERVIDOR = "Se ha producido un error en el servidor";
	public static final String ERROR_SERVIDOR_NO_CONECTA = "No se ha podido conectar con el servidor";

	public static final String CONEXION_NO_CONFIGURADA = "No esta configurada la conexion";
	public static final String SIN_CONEXION = "No se ha podido establecer la conexion";
	public static final String SERVICIO_NO_RESPONDE = "El servicio no responde";
	public static final String RESPUESTA_INESPERADA = "El servicio devolvio una respuesta no esperada";

	public static final String SESSION_EXPIRADA = "La sesion ha expirado";
	public static final String SESSION_EXPIRADA_RECONECTAR = "La sesion ha expirado y no se ha podido volver a conectar";

	/**
	 * The message is the only state; no cause is stored.
	 */
	public MiException(String strMensaje) {
		super(strMensaje);
	}
}

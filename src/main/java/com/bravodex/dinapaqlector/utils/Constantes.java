/*
 * Holds app-wide constants. These include file and folder names, the permission tables with their
 * request codes, the result codes passed between activities, the default connection URL and the
 * MAX_COD limits, plus a few statics that are not final.
 */
package com.bravodex.dinapaqlector.utils;

import android.Manifest.permission;

public class Constantes {

	public static  final String 	VERSION 				    	= "0.00.01";
	public static  final String 	NOMBRE_ARCHIVO 					= "DinaPaqImpLector";
	/**
	 * Built from NOMBRE_ARCHIVO, which gives "DinaPaqImpLector.apk"; the log file name follows the
	 * same rule.
	 */
	public static  final String 		NOMBRE_ARCHIVO_APK 			= NOMBRE_ARCHIVO + ".apk";
	public static  final String 	NOMBRE_ARCHIVO_LOG 				= NOMBRE_ARCHIVO + ".log";
	public static  final String 	NOMBRE_CARPETA_LOG 				= "log";
	public static  final String 		NOMBRE_CARPETA_DESCARGA 		= "downloads";
	public static  final String 		NOMBRE_CARPETA_BACK_UP 			= "database";
	public static final long 		TIEMPO_DURACION_VIBRACION 		= 15L;
	public static final String 		SUFIJO_JPEG						= ".jpeg";
	public static final String		NOMBRE_ALBUM_INCIDENCIAS		= "incidencias";
	public static final int			RESOLUCION_IMAGENES				= 480;

	//permisos accesibles
	public static String[][] PERMISOS = {{permission.WRITE_EXTERNAL_STORAGE,String.valueOf(Constantes.REQUEST_WRITE_EXTERNAL_STORAGE)},
										 {permission.READ_EXTERNAL_STORAGE, String.valueOf(Constantes.REQUEST_READ_EXTERNAL_STORAGE)},
										 {permission.CAMERA,String.valueOf(Constantes.REQUEST_CAMERA)}};

	/**
	 * Holds only the camera row of PERMISOS.
	 */
	public static String[][] PERMISOS_33 = {{permission.CAMERA,String.valueOf(Constantes.REQUEST_CAMERA)}};

	//permisos solicitados
	public static final int 		REQUEST_WRITE_EXTERNAL_STORAGE 	= 1;
	public static final int 		REQUEST_READ_EXTERNAL_STORAGE 	= 2;
	public static final int 		REQUEST_CAMERA 					= 3;

	//Codigos de resultado entre activities
	public final static int 			RESULT_LECTURA_CAMARA			= 2;
	/**
	 * RESULT_MAIN below uses 1, so the three result codes are all different.
	 */
	public final static int 			RESULT_INCIDENTAR_HACER_FOTO    = 3;


	//Descripcion: Activity MAIN
	public final static int 			RESULT_MAIN 					= 1;

	public static final String 		URL_DEFECTO				    			= "https://www.operador-movil.example/movilidad/soap";
	/**
	 * These limits are not final, so any code can change them at runtime.
	 */
	public static  int 			MAX_COD_AGENCIA_LOGIN 			= 6;
	public static  int 			MAX_COD_LOGIN 						= 5;

	public static  final int 			LONGITUD_CODIGOS_ENVIO_BULTO 	= 25;
	/**
	 * A mutable flag shared across the whole process; it starts as false.
	 */
	public static 	boolean 			TRAZA_REALIZADA 						=  false;

}

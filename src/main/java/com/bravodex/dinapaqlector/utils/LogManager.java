/*
 * Appends timestamped log lines to a file on external storage through a single shared instance.
 * Callers queue messages with log or the level-specific helpers, and a background thread started
 * by the constructor drains the queue into the file, so writing never blocks the caller.
 * getInstance chooses the file: a per-day file when the folder can be used, otherwise an undated
 * file in the same folder. The warning, error and info helpers can also show a toast on
 * DinaActivity.dinaActivity from any thread.
 */
package com.bravodex.dinapaqlector.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.bravodex.dinapaqlector.DinaActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class LogManager {
    public static final String TAG_LOG = "DinaPaqrepartoDemo";
    public static final int DEBUG = 0;
    public static final int INFO = 1;
    public static final int WARN = 2;
    public static final int ERROR = 3;

    private static LogManager instance;
    private static File logFolder;

    /**
     * Filled by any thread through log and emptied only by the writer thread.
     */
    private final BlockingQueue<String> colaMensajes = new LinkedBlockingQueue<>();

    /**
     * Cleared by stop; volatile so the writer thread sees the change.
     */
    private volatile boolean running = true;

    //Starts a background thread that writes the queued messages to the log file
    private LogManager(File log) {
        Thread loggerThread = new Thread(() -> {
            try (BufferedWriter bw = new BufferedWriter (new FileWriter (log, true))) {
                // poll does not block, so the loop keeps spinning while idle; after stop it still
                // writes what is queued, then closes the file. Each line is flushed as soon as it
                // is written.
                while (running || !colaMensajes.isEmpty()) {
                    String msg = colaMensajes.poll ();
                    if (msg != null) {
                        bw.append (msg);
                        bw.newLine ();
                        bw.flush ();
                    }
                }
            } catch (IOException e) {
                android.util.Log.e (TAG_LOG, "Error al abrir el log ", e);
            }
        });
        loggerThread.start ();
    }

    public File getLogFolder(){
        return logFolder;
    }

    /**
     * Synchronized so concurrent first callers cannot create two instances and two writer threads.
     */
    public static synchronized LogManager getInstance() {
        if (instance == null) {
            logFolder = DinaActivity.getDirExternal(Constantes.NOMBRE_CARPETA_LOG);

            Log.i(TAG_LOG, "Comprobando la carpeta " + logFolder.getPath());
            // mkdirs returns false when the folder already exists, so the else branch covers both
            // an existing folder and one that could not be created.
            boolean isDirectoryCreated = logFolder.mkdirs();
            if (isDirectoryCreated) {
                Log.i(TAG_LOG, "Carpeta existe o creada");
                obtieneLog(logFolder);
            } else {
                Log.i(TAG_LOG, "Carpeta no creada o no accesible");
                if (!logFolder.exists()) {
                    Log.e(TAG_LOG, "El directorio no existe. Abortando.");
                } else {
                    obtieneLog(logFolder);
                }
            }
            // Without a log file the messages are not written, but callers still get an instance
            if (instance == null) instance = new LogManager(new File(logFolder, Constantes.NOMBRE_ARCHIVO_LOG));
        }
        return instance;
    }

    private static void obtieneLog(File logFolder) {
        // The file name starts with the current day in day_month_year form, so each day gets its
        // own file when the instance is first created; an instance made before midnight keeps
        // writing to the earlier day's file.
        String dia = new SimpleDateFormat("dd_MM_yyyy", Locale.getDefault()).format(new Date());
        File log = new File(logFolder, dia + "_" + Constantes.NOMBRE_ARCHIVO_LOG);
        if (log.exists()) {
            //El log existe y nos quedamos con esta instancia
            Log.i(TAG_LOG, "Log existe");
            instance = new LogManager(log);
        } else {
            //En caso contrario creamos el log y nos quedamos con esta instancia
            Log.i(TAG_LOG, "Log no existe, creando log");
            try {
                if (log.createNewFile()) {
                    Log.i(TAG_LOG, "Log creado");
                    instance = new LogManager(log);
                }
            } catch (Exception e) {
                Log.e(TAG_LOG, "Error al crear el log ", e);
            }
        }
    }

    //Write in log
    public void log(int level, String message, Throwable throwable) {
        // Lines look like "day/month/year hours:minutes:seconds || LEVEL --> message"; a throwable
        // is added on the next line as its toString, without a stack trace.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        String formattedTime = simpleDateFormat.format(new Date());

        String logMessage = formattedTime
                .concat(" || ")
                .concat(getLevel(level))
                .concat(" --> ")
                .concat(message);

        if (throwable != null) {
            logMessage = logMessage + "\n" + throwable;
        }

        colaMensajes.add(logMessage);
    }

    public void stop() {
        // After stop the writer thread ends once the queue is empty, but getInstance keeps
        // returning this instance, so later messages are queued and never written.
        running = false;
    }

    private String getLevel(int level) {
        switch (level) {
            case DEBUG:
                return "DEBUG";
            case INFO:
                return "INFO";
            case WARN:
                return "WARN";
            case ERROR:
                return "ERROR";
            default:
                // Any level other than 0 to 3 is labelled VERBOSE, for example log(7, ...).
                return "VERBOSE";
        }
    }

    //Write in warning log and control if it's necessary to display a toast message
    public void logWarning(String message) {
        logWarning(message, false);
    }

    public void logWarning(final String strMensaje, boolean mostrarAviso) {
        log(WARN, strMensaje, null);
        if (mostrarAviso) {
            // Requires DinaActivity.dinaActivity to be set when mostrarAviso is true; posting to
            // the UI thread lets background code request the toast.
            final Activity activity = DinaActivity.dinaActivity;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Funciones.mostrarMensajeAviso(activity.getLayoutInflater(), new Toast(activity), strMensaje);
                }
            });
        }
    }

    //Write in error log and control if it's necessary to display a toast message
    public void logError(String message) {
        logError(message, null);
    }

    public void logError(final String message, boolean mostrarAviso) {
        logError(message, null, mostrarAviso);
    }

    public void logError(String message, Throwable throwable) {
        logError(message, throwable, false);
    }

    public void logError(final String strMensaje, Throwable throwable, boolean showDispatch) {
        log(ERROR, strMensaje, throwable);

        if (showDispatch) {
            final Activity activity = DinaActivity.dinaActivity;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Funciones.mostrarMensajeError(activity.getLayoutInflater(), new Toast(activity), strMensaje);
                }
            });
        }
    }

    //Write in debug log
    public void logDebug(String message) {
        log(DEBUG, message, null);
    }

    //Write in info log and control if it's necessary to display a toast message
    public void logInfo(final String message) {
        logInfo(message, false);
    }

    public void logInfo(final String strMensaje, boolean showDispatch) {
        log(INFO, strMensaje, null);
        if (showDispatch) {
            final Activity activity = DinaActivity.dinaActivity;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Funciones.mostrarMensajeConfirmacion(activity.getLayoutInflater(), new Toast(activity), strMensaje);
                }
            });
        }
    }
}

package com.bravodex.dinapaqlector.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.DinaActivity;
import com.bravodex.dinapaqlector.utils.Configuracion;
import com.bravodex.dinapaqlector.utils.Constantes;
import com.bravodex.dinapaqlector.utils.LogManager;
import com.bravodex.dinapaqlector.utils.SecureKeyManager;

import java.io.File;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Global
 * Permite interactuar con la base de datos
 */
public class DBAdapter {

    // Variables generales

    private final String databaseName;
    private String databaseKey;

    private final DatabaseHelper dbHelper;

    private SQLiteDatabase db;
    private static DBAdapter dbAdapter;

    /**
     * Key of the only row in SIS_VAR, the row that holds I_VER.
     */
    private static final int I_ID = 1;

    /**
     * Devuelve la instancia única del adaptador, creándola si aún no existe.
     */
    public static DBAdapter getInstance(){
        // The instance is created lazily with DinaActivity.dinaActivity as the context and the
        // name from Configuracion, and created again when Configuracion names another database.
        Configuracion configuracion = new Configuracion();
        if (dbAdapter == null || !configuracion.getNombreBD().equals(dbAdapter.databaseName)) {
            dbAdapter = new DBAdapter(DinaActivity.dinaActivity, configuracion.getNombreBD());
        }

        return dbAdapter;
    }

    /**
     * Constructor, guarda el nombre de la base de datos, y realiza algunas
     * acciones que después se precisaran antes de las consultas.
     *
     * @param context      Contexto del que se precisa la base de datos.
     * @param databaseName Nombre de la base de datos.
     */

    public DBAdapter(Context context, String databaseName) {
        LogManager.getInstance().logDebug("Creando nueva instancia de la base de datos " + databaseName + ".");

        // Guarda el nombre de la base de datos
        this.databaseName = databaseName;

        /**
         * Inicializa el sistema SQLCipher
         */

        SQLiteDatabase.loadLibs(context);

        /**
         * Obtiene o crea la clave segura
        */
        try {
            // If key retrieval fails, the error is logged and construction stops: no database is
            // opened or created without its key.
            databaseKey = SecureKeyManager.getOrCreateDatabaseKey(SecureKeyManager.KEY_ALIAS);

            LogManager.getInstance().logInfo("databaseKey obtenida.");

        } catch (Exception ex){
            LogManager.getInstance().logError("Error obteniendo clave segura", ex);
            throw new IllegalStateException("Error obteniendo clave segura", ex);
        }

        // Crea un DBHelper con el context que se paso como parametro
        dbHelper = new DatabaseHelper(context, databaseName);

        // If opening with the key fails, a migration is attempted instead. In that case db stays
        // null and is not reopened here, so the next open() call opens the migrated file.
        try {
            // Abre la base de datos
            db = dbHelper.getWritableDatabase(databaseKey);
        } catch (Exception ex) {
            // Posible base sin cifrar existente, intentar migrar
            migrateIfNeeded(context);
        }

        // Cierra la base de datos.
        if (db != null)
            db.close();

    }

    /**
     * Método que migra una base existente a SQLCipher
     * @param context Contexto de la aplicación
     */
    private void migrateIfNeeded(Context context) {
        try {
            // Ruta de la base original
            File oldDb = context.getDatabasePath(databaseName);

            // No existing file means a fresh install, so the helper creates the encrypted database
            // on the next open.
            if (!oldDb.exists()) return; // nada que migrar

            String tempPath = oldDb.getAbsolutePath();
            String newPath = tempPath + ".enc";

            // Abre la base no cifrada (clave vacía)
            SQLiteDatabase oldCipher = SQLiteDatabase.openDatabase(
                    tempPath,
                    "",           // sin clave -> versión plana
                    null,
                    SQLiteDatabase.OPEN_READWRITE
            );

            // Crea versión cifrada
            SQLiteDatabase newCipher = SQLiteDatabase.openOrCreateDatabase(
                    newPath,
                    databaseKey,
                    null
            );

            // Copia datos
            oldCipher.rawExecSQL("ATTACH DATABASE '"+newPath+"' AS encrypted KEY '"+databaseKey+"';");
            // sqlcipher_export copies the schema and data of main into the attached encrypted
            // database.
            oldCipher.rawExecSQL("SELECT sqlcipher_export('encrypted');");
            oldCipher.rawExecSQL("DETACH DATABASE encrypted;");

            // Both handles are closed before the files are swapped, so neither file is in use
            // while it is deleted or renamed.
            oldCipher.close();
            newCipher.close();

            // Sustituir archivos
            File newDb = new File(newPath);
            // The old file is removed first so that the renamed .enc file can take its path. The
            // return values of delete and renameTo are not checked.
            oldDb.delete();
            newDb.renameTo(oldDb);

            LogManager.getInstance().logInfo("Migración a base cifrada completada");

        } catch (Exception e) {
            LogManager.getInstance().logError("Error migrando base de datos", e);
        }
    }


    /**
     * Método que exporta la BBDD a un archivo de base de datos sin cifrar
     */
    public File exportUnencryptedBackup() {
        // The export runs on the current connection, so open() must have succeeded first.
        // Otherwise null is returned.
        if (db == null || !db.isOpen()) {
            LogManager.getInstance().logError("Base de datos no abierta");
            return null;
        }

        try {
            // 1. Preparar ruta de destino
            File appDbDir = DinaActivity.getDirExternal(Constantes.NOMBRE_CARPETA_BACK_UP);
            appDbDir.mkdirs();

            // Obtener la ruta como String
            String appDbPath = appDbDir.getPath();

            // Crear archivo usando constructor padre-hijo
            File externalFile = new File(appDbPath, "backup.db");

            // 2. Verificar y crear directorio padre si es necesario
            File parentDir = externalFile.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }

            // 3. Eliminar archivo si existe
            if (externalFile.exists()) {
                // An existing backup is removed so that the export writes into an empty file.
                externalFile.delete();
            }

            // 4. Exportar usando SQLCipher
            db.rawExecSQL(
                    "ATTACH DATABASE '" + externalFile.getAbsolutePath() + "' AS plaintext KEY '';"
            );
            // Copies schema and data from the open database into the attached file.
            db.rawExecSQL("SELECT sqlcipher_export('plaintext');");
            db.rawExecSQL("DETACH DATABASE plaintext;");

            // 5. Verificar y mostrar resultado
            if (externalFile.exists()) {
                // The path logged is the directory, not the file itself.
                LogManager.getInstance().logInfo("Backup sin cifrar creado en: " + appDbPath);
                // Returned only if the file exists after the export. Any failure returns null.
                return externalFile;
            }

        } catch (Exception e) {
            LogManager.getInstance().logError("Error creando backup sin cifrar", e);
        }

        return null;
    }


    /**
     * Abre la conexión con la base de datos
     *
     * @param writable Si es TRUE se abrirá en modo escritura,
     *                 de lo contrario se abre en modo lectura.
     * @return Devuelve el objeto adaptador.
     * @throws SQLException
     */

    public DBAdapter open(boolean writable) throws SQLException {
        // Si ya hay una conexión abierta en el mismo hilo, la cerramos primero
        if (db != null && db.isOpen() && db.isDbLockedByCurrentThread()) {
            // Only a connection locked by the calling thread is closed before a new one is
            // obtained.
            db.close();
        }

        if (dbHelper != null) {
            if (writable) {
                try {
                    // If this fails, the error is logged and db keeps its previous value, which
                    // may be null or closed. The adapter is returned either way.
                    db = dbHelper.getWritableDatabase(databaseKey);
                } catch (Exception ex) {
                    String msg = String.format(Locale.getDefault(),
                            DinaActivity.dinaActivity.getString(R.string.error_open_db_writable),
                            databaseName);
                    LogManager.getInstance().logError(msg, ex);
                }
            } else {
                try {
                    db = dbHelper.getReadableDatabase(databaseKey);
                } catch (Exception ex) {
                    String msg = String.format(Locale.getDefault(),
                            DinaActivity.dinaActivity.getString(R.string.error_open_db_readable),
                            databaseName);
                    LogManager.getInstance().logError(msg, ex);
                }
            }
        } else {
            LogManager.getInstance().logError("dbHelper = null, databaseName" + this.databaseName);
        }

        // Always returns this, even when opening failed. Callers cannot tell success from this
        // result.
        return this;
    }

    /**
     * Abre la base de datos; equivale a open
     */
    public DBAdapter openForThread(boolean writable) {
        // Has no behaviour of its own beyond open.
        return open(writable);
    }

    /**
     * Consulta que permite actualizar valores a partir de una condición.
     *
     * @param table   Tabla objetivo.
     * @param values  Valores que serán actualizados.
     * @param where   Condición de ubicación.
     * @param selargs Parámetros adicionales para la condición.
     * @return El número de filas que se vieron afectadas
     */
    public int update(String table, ContentValues values, String where, String[] selargs) {

        // Si la base de datos existe,
        if (db != null)
            // Se realiza la consulta y se devuelve como respuesta.
            return db.update(table, values, where, selargs);

        // En caso contrario, se devuelve un mensaje de error.
        String msg = String.format(Locale.getDefault(), DinaActivity.dinaActivity.getString(R.string.error_db_no_exists), databaseName);
        LogManager.getInstance().logError(msg);
        // -1 means no database handle. A value of 0 or more is the number of rows updated.
        return -1;
    }

    /**
     * Consulta que permite eliminar filas a partir de una condición.
     *
     * @param table   Tabla objetivo
     * @param where   Condición de ubicación.
     * @param selargs Parámetros adicionales para la condición.
     * @return El número de filas que se vieron afectadas.
     */
    public int delete(String table, String where, String[] selargs) {

        // Si la base de datos existe,...
        if (db != null) {
            // ...se realiza la eliminación y se devuelve como respuesta.
            try {
                return db.delete(table, where, selargs);
            } catch (Exception ex) {
                LogManager.getInstance().logError(DinaActivity.dinaActivity.getString(R.string.error_delete_row), ex);
                // Exceptions from the delete are logged and reported as -1, the same value as a
                // missing handle.
                return -1;
            }

        }

        // En caso contrario, se devuelve un mensaje de error.
        String msg = String.format(Locale.getDefault(), DinaActivity.dinaActivity.getString(R.string.error_db_no_exists), databaseName);
        LogManager.getInstance().logError(msg);

        return -1;
    }

    /**
     * Consulta que permite añadir filas con valores.
     *
     * @param table       Tabla objetivo.
     * @param nullColumn  columna vacía.
     * @param values      Valores para las columnas.
     * @return ID del registro añadido o -1 si fallo.
     */
    public long insert(String table, String nullColumn, ContentValues values) {

        // Si la base de datos existe,...
        if (db != null) {
            // ...se realiza la inserción y se devuelve como respuesta.
            try {
                // -1 is returned for a failed insert, for an exception and for a missing handle
                // alike.
                return db.insert(table, nullColumn, values);
            } catch (Exception ex) {
                LogManager.getInstance().logError(DinaActivity.dinaActivity.getString(R.string.error_insert_row), ex);
            }
        } else {
            // En caso contrario, se devuelve un mensaje de error.
            String msg = String.format(Locale.getDefault(), DinaActivity.dinaActivity.getString(R.string.error_db_no_exists), databaseName);
            LogManager.getInstance().logError(msg);
        }

        return -1;
    }

    /**
     * Consulta que inicia una consulta
     *
     * @param distinct Si es TRUE se eliminan las filas duplicadas.
     * @param tabla    Tabla objetivo.
     * @param columns  Conjunto de columnas que serán devueltas.
     * @param where    Condición de ubicación.
     * @param selargs  Parámetros adicionales para la condición.
     * @param groupby  Permite agrupar filas.
     * @param having   Permite condicionar la agrupación.
     * @param orderby  Permite ordenar filas.
     * @param limit    Permite limitar la filas.
     * @return Si se completó la consulta devuelve el cursor con los resultados.
     */
    public Cursor query(boolean distinct, String tabla, String[] columns, String where, String[] selargs, String groupby, String having, String orderby, String limit) {

        // Si la base de datos existe,...
        if (this.db != null) {

            // ... se procede a verificar si esta esta abierta...
            if (!this.db.isOpen())
                // ...en caso negativo, se abre.
                open(false);

            // Una vez realizadas las verificaciones previas se procede a ejecutar la consulta...
            return db.query(distinct, tabla, columns, where, selargs, groupby, having, orderby, limit);

        }

        // En caso contrario, se devuelve un mensaje de error y un cursor nulo.
        String msg = String.format(Locale.getDefault(), DinaActivity.dinaActivity.getString(R.string.error_db_no_exists), databaseName);
        LogManager.getInstance().logError(msg);

        // Callers must check for null before using the cursor.
        return null;
    }

    /**
     * Variante reducida de una consulta
     *
     * @param distinct se eliminan las filas duplicadas si es TRUE
     * @param tabla    Tabla objetivo.
     * @param columns  Conjunto de columnas que serán devueltas.
     * @return Cursor con los resultados.
     */
    public Cursor query(boolean distinct, String tabla, String[] columns) {

        if (this.db != null) {

            // A closed handle is reopened read-only before querying, so writes need an explicit
            // open(true).
            if (!this.db.isOpen())
                open(false);

            return db.query(distinct, tabla, columns, null, null, null, null, null, null);

        }

        String msg = String.format(Locale.getDefault(), DinaActivity.dinaActivity.getString(R.string.error_db_no_exists), databaseName);
        LogManager.getInstance().logError(msg);

        return null;
    }

    /**
     * ejecuta una sentencia raw query
     */
    public Cursor query(String sql) {
        if (this.db != null) {
            // Unlike the other query methods, this one does not reopen a closed handle. A null
            // return means db was never set.
            return db.rawQuery(sql, null);
        }

        String msg = String.format(Locale.getDefault(), DinaActivity.dinaActivity.getString(R.string.error_db_no_exists), databaseName);
        LogManager.getInstance().logError(msg);
        return null;
    }

    /**
     * The position of each statement is its version step. Entries 9 to 12 delete PUNTO_LECT and
     * REPARTIDORES and reset their RV_VERSION to 0. They therefore run again on any upgrade from
     * version 12 or lower, as well as on creation.
     */
    private static final String[] SENTENCIAS = {
            "create table SIS_VAR ( I_ID int primary key, I_VER int )",                                                                 // Indice = 0 (Primera vez)
            "insert into SIS_VAR ( I_ID, I_VER ) values ( '1' , '1' )",                                                                // Indice = 1 VERSION BBDD

            "create table PUNTO_LECT ( V_COD nvarchar( 6 ) primary key, V_DES nvarchar( 60 ), V_COD_AGE nvarchar ( 6 ), B_ACTIVO bit, U_GUID uniqueidentifier )",  // Indice = 2 ( agencia y punto de lectura )
            "create table SINC_BULTOS_LEIDOS ( V_ENVIO nvarchar ( 25 ), V_COD nvarchar ( 6 ), D_FEC datetime, U_GUID uniqueidentifier, constraint PK_SINC_BULTOS_LEIDOS primary key ( U_GUID ) )",    // Indice = 3 (tabla de lectura bultos en origen)
            "create table SINC_ASIGNA_REP ( V_ENVIO nvarchar ( 25 ), V_COD_REP nvarchar ( 6 ), D_FEC_HORA_ASIG_REP datetime, D_FEC_ENTR datetime, U_GUID uniqueidentifier, constraint PK_SINC_ASIGNA_REP primary key ( U_GUID ) )",  // Indice 4 tabla asignación de repartidores
            "create table SIS_VERSION ( V_NOM_TABLA nvarchar( 50 ), RV_VERSION bigint, constraint PK_SIS_VERSION primary key ( V_NOM_TABLA ))",                                    // Indice 5 versión de tabla con respecto a la BBDD
            "create table REPARTIDORES ( V_COD nvarchar( 5 ), V_COD_AGE nvarchar ( 6 ), V_NOM nvarchar( 60 ), B_ACTIVO bit, U_GUID uniqueidentifier, constraint PK_REPARTIDORES primary key ( V_COD, V_COD_AGE ) )",       // Indice 6 tabla repartidores
            "create table SINC_BULTOS_IRR_LEIDOS ( V_ENVIO nvarchar ( 25 ), F_PESO float, F_ALTO float, F_ANCHO float, F_LARGO float, V_COD nvarchar ( 6 ), D_FEC datetime, U_GUID uniqueidentifier, constraint PK_SINC_BULTOS_IRR_LEIDOS primary key ( U_GUID ) )",   // Indice 7 Tabla de bultos irregulares

            "create table SIS_VAR_ADM ( V_NOM nvarchar( 15 ), V_VALOR nvarchar( 500 ), U_GUID uniqueidentifier, constraint PK_SIS_VAR_ADM primary key ( V_NOM ))", // Indice 8 Tabla de variables de administración

            "delete from PUNTO_LECT",                                                                                                                     // Indice 9
            "update SIS_VERSION set RV_VERSION = 0 where V_NOM_TABLA = 'PUNTO_LECT'",                                                                      // Indice 10

            "delete from REPARTIDORES",                                                                                                                      // Indice 11 borrado de repartidores
            "update SIS_VERSION set RV_VERSION = 0 where V_NOM_TABLA = 'REPARTIDORES'",                                                                    // Indice 12 actualización tabla repartidores

            "create table TIPO_INCIDENCIAS ( V_COD nvarchar( 5 ), V_DES nvarchar ( 100 ), B_ACTIVA bit,  V_APLICABLE nvarchar ( 1 ), B_REQUIERE_FOTO bit not null default 0, B_ASIG_REP bit not null default '0', U_GUID uniqueidentifier, constraint PK_TIPO_INCIDENCIAS primary key ( V_COD ))",                // Indice 13 Tabla tipo de incidencias
            "create table SINC_INCIDENCIAS ( V_ENVIO nvarchar ( 25 ), V_COD nvarchar ( 6 ), V_OBS varchar(8000), D_FEC datetime, U_GUID uniqueidentifier, constraint PK_SINC_INCIDENCIAS primary key ( U_GUID ) )",    // Indice 14 Tabla bultos incidentados

            "create table SINC_DETALLES_INCIDENCIAS ( V_ENVIO nvarchar ( 25 ), V_NOM_FIC nvarchar( 30 ), V_OBS varchar(250), U_GUID_INCI uniqueidentifier, U_GUID uniqueidentifier, constraint PK_SINC_DETALLES_INCIDENCIAS primary key ( U_GUID ) )", // Indice 15 Tabla de detalles incidencias bultos incidentados

            "create table SINC_ENVIO_LOG ( U_GUID uniqueidentifier, D_FEC_HORA_ENVIO_LOG datetime, V_SERIAL nvarchar ( 128 ), V_MSG nvarchar ( 250 ), constraint PK_SINC_ENVIO_LOG primary key ( U_GUID ))", // Indice 16 Tabla de log general

    };

    /**
     * Inicializa y gestiona la base de datos, tales como la creación
     * y actualización de la misma.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Crea un nuevo cliente para el helper, con el mismo se crea o abre una base de datos.
         *
         * @param context      Contexto del que se precisa la base de datos.
         * @param databaseName Nombre de la base de datos.
         */
        public DatabaseHelper(Context context, String databaseName) {
            // The schema version is the number of entries in SENTENCIAS, so appending a statement
            // raises the version and makes existing installs run onUpgrade. Statements must only
            // be appended, never reordered or removed. For example, 17 entries give version 17.
            super(context, databaseName, null, SENTENCIAS.length);
        }

        /**
         * Define que ocurre cuando se crea la base de datos.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Escribe un mensaje en el log informando que se crea la base de datos...
            String msg = String.format(Locale.getDefault(), DinaActivity.dinaActivity.getString(R.string.creating_db), this.getDatabaseName());
            LogManager.getInstance().logInfo(msg);
            int i;

            // ...una vez creada, se procede a ejecutar todas las sentencias...
            for (i = 0; i < SENTENCIAS.length; i++) {
                // ... mostrando en el log todas las sentencias.
                msg = String.format(Locale.getDefault(), DinaActivity.dinaActivity.getString(R.string.execute_sql), SENTENCIAS[i]);
                LogManager.getInstance().logInfo(msg);

                try {
                    // A failing statement is logged and the loop moves on to the next one, so
                    // creation continues even if one table could not be built.
                    db.execSQL(SENTENCIAS[i]);
                } catch (Exception ex) {
                    msg = String.format(Locale.getDefault(), DinaActivity.dinaActivity.getString(R.string.error_execute_sql), SENTENCIAS[i]);
                    LogManager.getInstance().logError(msg, ex);
                }
            }

            ContentValues values = new ContentValues();
            // As in onUpgrade, i is SENTENCIAS.length here, so I_VER matches the version just
            // created.
            values.put("I_VER", i);

            // Targets the single SIS_VAR row that statement 1 inserts with I_ID = 1.
            db.update("SIS_VAR", values, "I_ID = " + I_ID, null);

            msg = String.format(Locale.getDefault(), DinaActivity.dinaActivity.getString(R.string.create_db), i);

            LogManager.getInstance().logInfo(msg);

            LogManager.getInstance().logInfo(msg);
        }

        /**
         * Define las acciones a realizar cuando se actualiza la base de datos
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Se procede a mostrar un mensaje en el log indicando que se actualiza la base de datos...
            String msg = String.format(Locale.getDefault(), DinaActivity.dinaActivity.getString(R.string.updating_db), this.getDatabaseName(), oldVersion, newVersion);
            LogManager.getInstance().logInfo(msg);

            // Versión registrada en SIS_VAR, solo se usa para el mensaje final
            int storedVersion = 0;
            try {
                // This value only feeds the final log message. The upgrade range comes from
                // oldVersion, not from this row.
                Cursor cursor = db.query(true, "SIS_VAR", new String[]{"I_VER"}, "I_ID = " + I_ID, null, null, null, null, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // The loop keeps the last row read. With I_ID as the primary key there is at
                    // most one row, and if there are none storedVersion stays 0.
                    storedVersion = cursor.getInt(cursor.getColumnIndex("I_VER"));
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (SQLiteException ex) {
                LogManager.getInstance().logError(DinaActivity.dinaActivity.getString(R.string.checked_db_version), ex);
            }

            int i;
            // Version n means the first n statements have already run, so the upgrade starts at
            // index oldVersion. An install at version 15 runs only indices 15 and 16 when the
            // array grows to 17 entries.
            for (i = oldVersion; i < SENTENCIAS.length; i++) {
                // Se muestra la(s) sentencia(s) a realizar en el log...
                msg = String.format(Locale.getDefault(),
                        DinaActivity.dinaActivity.getString(R.string.execute_sql), SENTENCIAS[i]);
                LogManager.getInstance().logInfo(msg);

                try {
                    // Se procede a ejecutar esa sentencia...
                    db.execSQL(SENTENCIAS[i]);
                } catch (Exception ex) {
                    // Controla cualquier error que pudiera surgir durante la ejecución de la sentencia

                    msg = String.format(Locale.getDefault(), DinaActivity.dinaActivity.getString(R.string.error_execute_sql), SENTENCIAS[i]);
                    LogManager.getInstance().logError(msg, ex);
                }
            }

            ContentValues values = new ContentValues();
            // After the loop, i equals SENTENCIAS.length, so I_VER records the same version the
            // helper was built with.
            values.put("I_VER", i);

            db.update("SIS_VAR", values, "I_ID = " + I_ID, null);

            // Por ultimo, muestra un mensaje en el log indicando que se actualizo la base de datos,
            // especificando la versión anterior de la misma y la actual.
            msg = String.format(Locale.getDefault(), DinaActivity.dinaActivity.getString(R.string.update_db), this.getDatabaseName(), storedVersion, i);

            LogManager.getInstance().logInfo(msg);
        }
    }
}

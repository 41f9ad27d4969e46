/*
 * Robolectric tests of the encrypted database and of the settings and log storage. Each test
 * builds a LoginActivity and a new Configuracion. Setting the database name through Configuracion
 * chooses the file that DBAdapter opens. The inherited reinicia is called between steps, and
 * consulta reads one value back. The cases are: creation with a key, refusal to create a database
 * once the keystore entry is gone, migration of a plain SQLite file, the unencrypted copy,
 * encrypted preferences, and today's log file.
 */
package com.bravodex.dinapaqlector;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.adapters.DBAdapter;
import com.bravodex.dinapaqlector.utils.Configuracion;
import com.bravodex.dinapaqlector.utils.LogManager;
import com.bravodex.dinapaqlector.utils.SecureKeyManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BaseDatosTest extends PruebaBase {

    private Configuracion config;
    private LoginActivity login;

    @Before
    public void abreApp() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        config = new Configuracion();
    }

    /**
     * The row is inserted through the shared adapter opened with true. Its agency and active flag
     * are fixed.
     */
    private static void puntoDeLectura(String cod) {
        ContentValues fila = new ContentValues();
        fila.put("V_COD", cod);
        fila.put("V_COD_AGE", "280001");
        fila.put("B_ACTIVO", true);
        DBAdapter.getInstance().open(true).insert("PUNTO_LECT", null, fila);
    }

    @Test
    public void laBaseSeCreaConClaveYSeReabreConLaMisma() throws Exception {
        config.setNombreBD("U280001U0001.db");
        puntoDeLectura("ENT");
        // A new database must carry 17 in SIS_VAR.I_VER and have stored a non-empty encrypted key.
        assertEquals("17", consulta("select I_VER from SIS_VAR"));
        assertFalse(config.getEncryptedKey().isEmpty());

        reinicia();
        // The row must still be readable after the restart, which shows the database reopens with
        // the stored key.
        assertEquals("ENT", consulta("select V_COD from PUNTO_LECT"));
    }

    @Test
    public void sinLaClaveDelAlmacenNoSeCreaUnaBaseSinCifrar() throws Exception {
        config.setNombreBD("U280001U0001.db");
        puntoDeLectura("ENT");
        KeyStore almacen = KeyStore.getInstance("AndroidKeyStore");
        almacen.load(null);
        // Removing the entry under KEY_ALIAS leaves the app without its keystore key. A new
        // database name must then make getInstance throw and leave no file behind.
        almacen.deleteEntry(SecureKeyManager.KEY_ALIAS);
        reinicia();

        config.setNombreBD("U280001U0002.db");
        assertThrows(IllegalStateException.class, DBAdapter::getInstance);
        assertFalse(login.getDatabasePath("U280001U0002.db").exists());
    }

    @Test
    public void sinCarpetaDeLogSeSigueRegistrando() throws Exception {
        File carpeta = DinaActivity.getDirExternal("log");
        reinicia();
        for (File f : carpeta.listFiles()) {
            f.delete();
        }
        carpeta.delete();
        // An empty file with the folder's name keeps the log folder from being created.
        Files.write(carpeta.toPath(), new byte[0]);

        // logging a permission result must not fail for want of a log file
        login.onRequestPermissionsResult(3, new String[]{android.Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void unaBaseSinCifrarSeMigra() {
        File plana = RuntimeEnvironment.getApplication().getDatabasePath("U280001U0009.db");
        plana.getParentFile().mkdirs();
        android.database.sqlite.SQLiteDatabase vieja = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(plana, null);
        // The file is built with the platform's plain SQLite and given version 17, as an older
        // unencrypted database would be.
        vieja.execSQL("create table PUNTO_LECT ( V_COD nvarchar( 6 ) primary key, V_DES nvarchar( 60 ), V_COD_AGE nvarchar ( 6 ), B_ACTIVO bit, U_GUID uniqueidentifier )");
        vieja.execSQL("insert into PUNTO_LECT (V_COD, V_COD_AGE, B_ACTIVO) values ('VIEJO', '280001', 1)");
        vieja.setVersion(17);
        vieja.close();
        config.setNombreBD("U280001U0009.db");

        assertEquals("VIEJO", consulta("select V_COD from PUNTO_LECT"));
        // The migration must leave no ".enc" file behind.
        assertFalse(new File(plana.getPath() + ".enc").exists());
        try {
            // Opening the migrated file without the key must fail with SQLiteException.
            net.sqlcipher.database.SQLiteDatabase.openDatabase(plana.getPath(), "", null,
                    net.sqlcipher.database.SQLiteDatabase.OPEN_READWRITE);
            fail("the migrated file still opens without the key");
        } catch (android.database.sqlite.SQLiteException esperada) {
            // now it needs the key
        }
    }

    @Test
    public void laCopiaSinCifrarLlevaLosDatos() {
        config.setNombreBD("U280001U0001.db");
        puntoDeLectura("SAL");

        // The copy must be a plain SQLite file that the platform can open without a key and that
        // holds the inserted row.
        File copia = DBAdapter.getInstance().open(false).exportUnencryptedBackup();

        assertNotNull(copia);
        try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                copia.getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select V_COD from PUNTO_LECT", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("SAL", c.getString(0));
        }
    }

    @Test
    public void losAjustesSeGuardanCifradosYElLogDelDiaSeEscribe() throws Exception {
        config.setAgencia("280001");
        reinicia();
        assertEquals("280001", new Configuracion().getAgencia());
        File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs/secure_app_config.xml");
        // The agency must survive the restart but must not appear as plain text in the preferences
        // file.
        assertFalse(new String(Files.readAllBytes(prefs.toPath())).contains("280001"));

        LogManager.getInstance().logInfo("marca de prueba");
        // The permission result is logged as well, so the file must hold both lines.
        login.onRequestPermissionsResult(3, new String[]{android.Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        File log = new File(DinaActivity.getDirExternal("log"),
                new SimpleDateFormat("dd_MM_yyyy", Locale.getDefault()).format(new Date()) + "_DinaPaqImpLector.log");
        // Each wait polls up to 2 s, because the log file is written after the calls return.
        for (int i = 0; i < 100 && !(log.exists() && new String(Files.readAllBytes(log.toPath())).contains("marca de prueba")); i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 100 && !new String(Files.readAllBytes(log.toPath())).contains(login.getString(R.string.REQUEST_CAMERA_DENIED)); i++) {
            Thread.sleep(20);
        }
        String contenido = new String(Files.readAllBytes(log.toPath()));
        // Lines are written as the level, then " --> ", then the message.
        assertTrue(contenido.contains("INFO --> marca de prueba"));
        assertTrue(contenido.contains("INFO --> " + login.getString(R.string.REQUEST_CAMERA_DENIED)));
    }
}

/*
 * Robolectric tests for the login screen and what follows it: settings, user and courier logins,
 * field checks, server errors, forced updates, logout, per-login databases and expired sessions.
 * They work through the inherited login activity and server fixture. Tests call entra when they
 * need the main menu, and teclea when they only submit the form and inspect the result. The
 * database name is built from the login, a U or R prefix, then the agency, then the code. For
 * example, user U0001 at agency 280001 gets U280001U0001.db and courier R0002 gets
 * R280001R0002.db.
 */
package com.bravodex.dinapaqlector;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.utils.Configuracion;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends PruebaServidor {

    @Test
    public void configuraLaUrlAntesDeEntrar() {
        login.findViewById(R.id.tv_configuracion).performClick();
        // The settings screen is built from the intent the login screen started, so the test
        // exercises the real navigation.
        Activity ajustes = Robolectric.buildActivity(ConfiguracionActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        assertEquals("v 0.00.01", ((TextView) ajustes.findViewById(R.id.tv_version)).getText().toString());
        EditText url = ajustes.findViewById(R.id.et_url_conexion);
        // The URL field starts with the address currently in use, which here is the test server.
        assertEquals(servidor.getUrl(), url.getText().toString());
        url.setText("http://127.0.0.1:1/otra");
        ajustes.findViewById(R.id.iv_guardar_conf).performClick();

        // Saving both stores the new URL and closes the settings screen.
        assertTrue(ajustes.isFinishing());
        assertEquals("http://127.0.0.1:1/otra", new Configuracion().getUrlConexion());
    }

    @Test
    public void usuarioEntraAlMenu() {
        // No agency is typed for a plain user; agency 280001 is checked in the stored
        // configuration after login.
        ActivityController<MainActivity> main = entra(null, "U0001", "clave1");

        Configuracion config = new Configuracion();
        assertFalse(config.isLoginRep());
        assertEquals("280001", config.getAgencia());
        assertEquals("U280001U0001.db", config.getNombreBD());
        // Exactly one session stays open on the server after a successful login.
        assertEquals(1, servidor.sesionesAbiertas());
        assertEquals("Ana Lopez", ((TextView) main.get().findViewById(R.id.tv_nom_rep)).getText().toString());
    }

    @Test
    public void sinPermisoDeCamaraSoloLoPide() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // With camera permission denied, the form only asks for that permission; no session is
        // opened, as the next check shows.
        teclea(null, "U0001", "clave1");

        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(login).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, servidor.sesionesAbiertas());
    }

    @Test
    public void repartidorEntraConSuAgencia() {
        ActivityController<MainActivity> main = entra("280001", "R0002", "rep2");

        Configuracion config = new Configuracion();
        assertTrue(config.isLoginRep());
        assertEquals("280001", config.getAgencia());
        assertEquals("R280001R0002.db", config.getNombreBD());
        assertEquals("Marta Ruiz", ((TextView) main.get().findViewById(R.id.tv_nom_rep)).getText().toString());
    }

    @Test
    public void camposVaciosOLargosNoLleganAlServidor() {
        // An empty code is refused before contacting the server.
        teclea(null, "", "clave1");
        assertEquals(login.getString(R.string.codigo_incorrecto), error(R.id.et_codigo));

        // "U00012" is one character longer than a valid code, and the empty password is flagged on
        // its own field.
        teclea(null, "U00012", "");
        assertEquals(login.getString(R.string.codigo_incorrecto), error(R.id.et_codigo));
        assertEquals(login.getString(R.string.clave_incorrecta), error(R.id.et_clave));

        // A seven-digit agency is refused, while the six-digit 280001 is accepted elsewhere.
        teclea("2800010", "R0001", "rep1");
        assertEquals(login.getString(R.string.agencia_incorrecta), error(R.id.et_agencia));

        assertEquals(0, servidor.sesionesAbiertas());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void erroresDelServidorSeMuestranEnElCodigo() {
        // Every error the server reports is shown on the code field, whatever its cause.
        teclea(null, "U0001", "mala");
        assertEquals(login.getString(R.string.error_acceso), error(R.id.et_codigo));

        teclea("280001", "R0007", "rep1");
        assertEquals(login.getString(R.string.error_repartidor_acceso), error(R.id.et_codigo));

        teclea("280001", "R0009", "rep9");
        assertEquals(login.getString(R.string.error_repartidor_activo), error(R.id.et_codigo));

        teclea("280001", "R0001", "mala");
        assertEquals(login.getString(R.string.error_repartidor_acceso), error(R.id.et_codigo));

        assertNull(shadowOf(login).getNextStartedActivity());
        // The enter button is enabled again after each failure, so the user can retry.
        assertTrue(login.findViewById(R.id.iv_entrar).isEnabled());
    }

    @Test
    public void otraVersionCierraSesionYDescargaLaActualizacion() throws Exception {
        servidor.ponVersion("0.00.02");
        teclea(null, "U0001", "clave1");

        // the session is closed on its own thread
        for (int i = 0; i < 100 && servidor.sesionesAbiertas() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, servidor.sesionesAbiertas());
        AlertDialog aviso = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(login.getString(R.string.actualizacion_necesaria_obligatoria), shadowOf(aviso).getMessage().toString());

        // Accepting the mandatory-update dialog downloads the new package.
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();

        // The downloaded apk is expected in the downloads directory with the content the server
        // serves for the new version.
        File apk = new File(DinaActivity.getDirExternal("downloads"), "DinaPaqImpLector.apk");
        assertEquals("DinaPaqImpLector 0.00.02", new String(Files.readAllBytes(apk.toPath())));
        Intent instala = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, instala.getAction());
        // Installation is started as a view intent with the Android package-archive type.
        assertEquals("application/vnd.android.package-archive", instala.getType());
    }

    @Test
    public void unaDescargaFallidaNoInstalaElArchivoAnterior() throws Exception {
        File anterior = new File(DinaActivity.getDirExternal("downloads"), "DinaPaqImpLector.zip");
        anterior.getParentFile().mkdirs();
        // An older package zip is left from a previous download, to check that it is not installed
        // by mistake.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(anterior))) {
            zip.putNextEntry(new ZipEntry("DinaPaqImpLector.apk"));
            zip.write("DinaPaqImpLector 0.00.01".getBytes());
        }
        servidor.ponVersion("0.00.02");
        teclea(null, "U0001", "clave1");
        // The updater URL is changed after login but before the dialog is accepted, so the
        // download fails.
        new Configuracion().setUrlUpdater("http://127.0.0.1:" + servidor.getPuerto() + "/no-existe");

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();

        assertNull(shadowOf(login).getNextStartedActivity());
        // The failed download removes the old zip and does not start an install.
        assertFalse(anterior.exists());
    }

    @Test
    public void salirCierraSesionYVuelveAlLoginSegunLosAjustes() {
        Configuracion config = new Configuracion();
        // Remember-code is on and remember-password is off, set before logging in.
        config.setRecordarCodigo(true);
        config.setRecordarClave(false);
        ActivityController<MainActivity> main = entra(null, "U0001", "clave1");

        sale(main);

        assertTrue(main.get().isFinishing());
        assertEquals(0, servidor.sesionesAbiertas());
        assertEquals("U0001", ((EditText) login.findViewById(R.id.et_codigo)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.et_clave)).getText().toString());
        // The password is cleared both in the form and in the stored configuration.
        assertEquals("", config.getClave());
    }

    /** Logs out from the main menu and hands the result back to the login screen. */
    private void sale(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.iv_menu_salir).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();
        // Returns RESULT_CANCELED to the login screen as the finished MainActivity would.
        shadowOf(login).receiveResult(new Intent(login, MainActivity.class), Activity.RESULT_CANCELED, null);
    }

    @Test
    public void otroUsuarioUsaSuPropiaBase() throws Exception {
        sale(entra(null, "U0001", "clave1"));
        File primera = login.getDatabasePath("U280001U0001.db");
        // The first user's database bytes are copied so the test can prove later that the second
        // login never touched them.
        byte[] antes = Files.readAllBytes(primera.toPath());

        entra(null, "U0002", "clave2");
        GrabaIncidenciasActivity incidencias = abre(GrabaIncidenciasActivity.class);
        elige(incidencias, R.id.rtspinner_tipo_incidencias, 1);
        lee(incidencias, LecturasTest.BULTO);

        assertEquals("U080001U0002.db", new Configuracion().getNombreBD());
        assertTrue(login.getDatabasePath("U080001U0002.db").exists());
        // The new database holds only agency 080001 reading points, so it was filled for the
        // second user.
        assertEquals("080001", consulta("select group_concat(distinct V_COD_AGE) from PUNTO_LECT"));
        assertEquals(1, cuenta("SINC_INCIDENCIAS"));
        // The first database is byte-for-byte unchanged.
        assertArrayEquals(antes, Files.readAllBytes(primera.toPath()));
    }

    @Test
    public void sesionCaducadaVuelveAlLogin() {
        ActivityController<MainActivity> main = entra(null, "U0001", "clave1");
        servidor.caducaSesiones();

        // The session was expired on the server before the sync click, so the sync sends the user
        // back to the login screen.
        main.get().findViewById(R.id.ll_menu_sincronizar).performClick();
        espera();

        Intent vuelta = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), vuelta.getComponent().getClassName());
    }
}

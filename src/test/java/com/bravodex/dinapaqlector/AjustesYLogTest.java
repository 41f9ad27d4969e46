/*
 * Robolectric tests of the settings screen and of mailing the log, against a GreenMail SMTP server
 * started before each test and stopped after it. The server's port is written as the PortServEmail
 * admin variable, which the app reads from SIS_VAR_ADM when it sends. Each test logs in through
 * the inherited entra, opens ConfiguracionActivity, drives the send-log popup and its
 * confirmation, then checks the received mail, the last toast or the stored settings. espera
 * follows the actions that hand work on, and several checks poll with short sleeps because the
 * send and its bookkeeping finish later.
 */
package com.bravodex.dinapaqlector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.utils.Configuracion;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AjustesYLogTest extends PruebaServidor {

    private GreenMail correo;

    @Before
    public void arrancaCorreo() {
        // Port 0 with dynamicPort lets GreenMail pick a free port.
        correo = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        // This account lets the app's SMTP login succeed.
        correo.setUser("lector@dinapaq.test", "lector@dinapaq.test", "lector");
        correo.start();
        servidor.ponVarAdm("PortServEmail", String.valueOf(correo.getSmtp().getPort()));
    }

    @After
    public void paraCorreo() {
        correo.stop();
    }

    private ConfiguracionActivity abreAjustes() {
        return Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
    }

    private static String ultimoAviso() {
        Toast aviso = ShadowToast.getLatestToast();
        // This reads the text view of the custom toast layout that the message helpers fill. A
        // plain toast has no such view.
        return ((TextView) aviso.getView().findViewById(R.id.text)).getText().toString();
    }

    /** Opens the send-log popup, types the reason and confirms. */
    private static void enviaLog(Activity ajustes, String fecha, String motivo) {
        // With fecha null, the popup's own date is left as it is. Only the reason is typed.
        ajustes.findViewById(R.id.ll_enviar_log).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        if (fecha != null) {
            ((EditText) popup.findViewById(R.id.et_fecha_log)).setText(fecha);
        }
        ((EditText) popup.findViewById(R.id.et_motivo_log)).setText(motivo);
        popup.findViewById(R.id.tv_enviar_log).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();
    }

    private static List<String> adjuntos(MimeMessage mensaje) throws Exception {
        List<String> nombres = new ArrayList<>();
        Multipart partes = (Multipart) mensaje.getContent();
        // The loop starts at 1 because part 0 is the message text. The rest are attachment names
        // in the order they were added.
        for (int i = 1; i < partes.getCount(); i++) {
            nombres.add(partes.getBodyPart(i).getFileName());
        }
        return nombres;
    }

    private static String hoy(String formato) {
        return new SimpleDateFormat(formato, Locale.getDefault()).format(new Date());
    }

    @Test
    public void losAjustesDelUsuarioLosSigueElLogin() {
        ActivityController<MainActivity> main = entra(null, "U0001", "clave1");
        ConfiguracionActivity ajustes = abreAjustes();
        ((CompoundButton) ajustes.findViewById(R.id.sb_recordar_codigo)).setChecked(true);
        ((CompoundButton) ajustes.findViewById(R.id.sb_recordar_clave)).setChecked(true);
        ((CompoundButton) ajustes.findViewById(R.id.sb_lectura_camara)).setChecked(true);
        // Saving must reach Configuracion at once; the camera flag is checked before logging out.
        ajustes.findViewById(R.id.iv_guardar_conf).performClick();
        assertTrue(new Configuracion().isLecturaCamara());

        main.get().findViewById(R.id.iv_menu_salir).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();
        // This hands the login the result of MainActivity closing, after which the login must show
        // the remembered code and password.
        shadowOf(login).receiveResult(new Intent(login, MainActivity.class), Activity.RESULT_CANCELED, null);

        assertEquals("U0001", ((EditText) login.findViewById(R.id.et_codigo)).getText().toString());
        assertEquals("clave1", ((EditText) login.findViewById(R.id.et_clave)).getText().toString());
    }

    @Test
    public void elLogDelDiaSeEnviaPorCorreoConElMotivo() throws Exception {
        entra(null, "U0001", "clave1");
        ConfiguracionActivity ajustes = abreAjustes();

        enviaLog(ajustes, null, "No se leen los bultos");

        assertTrue(correo.waitForIncomingEmail(10_000, 1));
        MimeMessage mensaje = correo.getReceivedMessages()[0];
        assertEquals("soporte@dinapaq.test", mensaje.getAllRecipients()[0].toString());
        assertEquals("No se leen los bultos", ((Multipart) mensaje.getContent()).getBodyPart(0).getContent().toString());
        // The only attachment is today's log file, named from the date in dd_MM_yyyy.
        assertEquals(List.of(hoy("dd_MM_yyyy") + "_DinaPaqImpLector.log"), adjuntos(mensaje));
        // The test polls up to 100 × 20 ms = 2 s for the time of the last send to be stored.
        for (int i = 0; i < 100 && new Configuracion().getFechaUltimoEnvioLog() == 0; i++) {
            Thread.sleep(20);
        }
        assertTrue(new Configuracion().getFechaUltimoEnvioLog() > 0);
    }

    @Test
    public void envioARechazadoSinMotivoDentroDeLaEsperaOSinLog() throws Exception {
        entra(null, "U0001", "clave1");
        ConfiguracionActivity ajustes = abreAjustes();

        // A reason this short is rejected with a toast, and nothing is sent.
        enviaLog(ajustes, null, "muy corto");
        assertEquals(ajustes.getString(R.string.error_motivo_envio_log), ultimoAviso());

        // There is no log for that old date, so the send ends with log_no_encontrado. The toast is
        // polled because it comes from background work.
        enviaLog(ajustes, "01/01/2020", "Fallo de hace tiempo");
        espera();
        for (int i = 0; i < 100 && !ajustes.getString(R.string.log_no_encontrado).equals(ultimoAviso()); i++) {
            Thread.sleep(20);
            espera();
        }
        assertEquals(ajustes.getString(R.string.log_no_encontrado), ultimoAviso());

        // The last send is set 150 s ago. The send-log popup must then refuse with the literal
        // waiting message and open no new dialog.
        new Configuracion().setFechaUltimoEnvioLog(System.currentTimeMillis() - 150_000);
        int dialogos = ShadowDialog.getShownDialogs().size();
        ajustes.findViewById(R.id.ll_enviar_log).performClick();
        assertEquals("Debe pasar 8 minutos para un nuevo envio de log.", ultimoAviso());
        assertEquals(dialogos, ShadowDialog.getShownDialogs().size());

        // None of the three attempts may reach the mail server.
        assertEquals(0, correo.getReceivedMessages().length);
    }

    @Test
    public void sinServidorDeCorreoConfiguradoSeAvisa() {
        // An empty server name is the first setting enviarLogsEmail checks, so it fails before
        // anything else is read.
        servidor.ponVarAdm("ServEmail", "");
        entra(null, "U0001", "clave1");
        ConfiguracionActivity ajustes = abreAjustes();

        boolean enviado = com.bravodex.dinapaqlector.utils.Funciones.enviarLogsEmail(ajustes,
                com.bravodex.dinapaqlector.utils.LogManager.getInstance().getLogFolder().listFiles()[0], "motivo del envío", false, null, true);
        espera();

        assertEquals(false, enviado);
        assertEquals(ajustes.getString(R.string.log_server_no_configurado), ultimoAviso());
    }

    @Test
    public void elServidorPideElLogConLaBaseYElEnvioSeLeComunica() throws Exception {
        MainActivity main = entra(null, "U0001", "clave1").get();
        // The test server asks for today's log, in MM/dd/yyyy, with the database copy. The next
        // sync picks up the request.
        servidor.pideLog("PETICION-1", hoy("MM/dd/yyyy"), true);
        main.findViewById(R.id.ll_menu_sincronizar).performClick();
        espera();

        assertTrue(correo.waitForIncomingEmail(10_000, 1));
        // The log comes first and the database copy second, matching the order the parts are
        // added.
        assertEquals(List.of(hoy("dd_MM_yyyy") + "_DinaPaqImpLector.log", "backup.db"), adjuntos(correo.getReceivedMessages()[0]));
        for (int i = 0; i < 100 && cuenta("SINC_ENVIO_LOG") == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals("PETICION-1", consulta("select U_GUID from SINC_ENVIO_LOG"));

        // The second sync must upload the send record and clear it locally. The 500 ms wait then
        // confirms that no second mail went out.
        main.findViewById(R.id.ll_menu_sincronizar).performClick();
        espera();
        assertEquals("PETICION-1", servidor.recibidos("SINC_ENVIO_LOG").get(0).get("U_GUID"));
        assertEquals(0, cuenta("SINC_ENVIO_LOG"));
        Thread.sleep(500);
        assertEquals(1, correo.getReceivedMessages().length);
    }
}

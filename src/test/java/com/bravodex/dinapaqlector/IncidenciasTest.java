/*
 * Robolectric tests for the incidence screen and the shipment information screen, run on the
 * fixture inherited from PruebaServidor. Incidence tests drive GrabaIncidenciasActivity both
 * offline and online, and hazFoto stands in for the camera round trip. They then read BULTO and
 * check the SINC_INCIDENCIAS and SINC_DETALLES_INCIDENCIAS rows, the files in the image directory
 * and the thumbnail strip. Info tests check that the menu asks to go online and what
 * InfoEnvioActivity shows for a read. Several assertions follow espera(), so that the effects of
 * the preceding click or result are in place before they are checked.
 */
package com.bravodex.dinapaqlector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.entidades.SincDetallesIncidencias;
import com.bravodex.dinapaqlector.utils.Configuracion;
import com.bravodex.dinapaqlector.utils.ConsultasBD;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static com.bravodex.dinapaqlector.LecturasTest.BULTO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IncidenciasTest extends PruebaServidor {

    /** The device's camera: writes a picture where the app asked and answers OK. */
    private static void hazFoto(Activity pantalla) throws Exception {
        // The click must start an image-capture intent; the test takes that intent so it can
        // answer it later.
        pantalla.findViewById(R.id.ib_camara_foto).performClick();
        Intent captura = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, captura.getAction());
        // The file is written before receiveResult because the result carries null data, so the
        // picture reaches the app only through this file.
        escribeFoto();
        shadowOf(pantalla).receiveResult(captura, Activity.RESULT_OK, null);
        espera();
    }

    /** The picture the camera writes into the file the app handed it. */
    private static void escribeFoto() throws Exception {
        // Uses the fixed name "fotoincidencia.jpeg" inside getDirImagenes(), which is where the
        // doc comment says the app asked the camera to write.
        File destino = new File(SincDetallesIncidencias.getDirImagenes(), "fotoincidencia.jpeg");
        try (FileOutputStream out = new FileOutputStream(destino)) {
            // A blank 960 by 640 bitmap saved as JPEG at quality 90; the stored-photo test expects
            // exactly half of this, 480 by 320.
            Bitmap.createBitmap(960, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * The strip of thumbnails; its child count is the number of photos taken and not yet attached
     * to a saved incidence.
     */
    private static ViewGroup miniaturas(Activity pantalla) {
        return pantalla.findViewById(R.id.ll_fotos_incidencias);
    }

    @Test
    public void incidenciaSinConexionSeGuardaConSuTipoYObservacion() {
        entra(null, "U0001", "clave1");
        GrabaIncidenciasActivity pantalla = abre(GrabaIncidenciasActivity.class);
        // Index 1 of the type spinner is the type stored as AUS, which needs no photo, so the read
        // saves at once.
        elige(pantalla, R.id.rtspinner_tipo_incidencias, 1);
        ((EditText) pantalla.findViewById(R.id.et_obs_incidencia)).setText("Nadie en casa");

        lee(pantalla, BULTO);

        // Code and observation are joined with '|' so one query checks both, giving "AUS|Nadie en
        // casa".
        assertEquals("AUS|Nadie en casa", consulta("select V_COD || '|' || V_OBS from SINC_INCIDENCIAS where V_ENVIO = '" + BULTO + "'"));
        assertEquals("Incidencia insertada:\n" + BULTO, ultimaLectura(pantalla));
        // After a successful save the observation field is cleared for the next incidence.
        assertEquals("", texto(pantalla, R.id.et_obs_incidencia));
    }

    @Test
    public void unTipoConFotoEsperaALaFotoYLaGuardaConLaIncidencia() throws Exception {
        entra(null, "U0001", "clave1");
        GrabaIncidenciasActivity pantalla = abre(GrabaIncidenciasActivity.class);
        // With the spinner left on its default the saved type is ROT, which demands a photo, so
        // this first read is refused with the error sound and no row.
        lee(pantalla, BULTO);
        assertTrue(sonoError());
        assertEquals(0, cuenta("SINC_INCIDENCIAS"));

        hazFoto(pantalla);
        assertEquals(1, miniaturas(pantalla).getChildCount());
        // the camera opens again for another photo
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(pantalla).getNextStartedActivity().getAction());
        // The same code is read again now that a photo is waiting; this time the incidence is
        // saved.
        lee(pantalla, BULTO);

        // The photo's file name is reached through the incidence's U_GUID, which also proves the
        // detail row is linked to the ROT incidence.
        String foto = consulta("select V_NOM_FIC from SINC_DETALLES_INCIDENCIAS where U_GUID_INCI = (select U_GUID from SINC_INCIDENCIAS where V_COD = 'ROT')");
        File escalada = new File(SincDetallesIncidencias.getDirImagenes(), foto);
        assertTrue(escalada.exists());
        android.graphics.BitmapFactory.Options tam = new android.graphics.BitmapFactory.Options();
        tam.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(escalada.getPath(), tam);
        // The 960 by 640 picture is stored scaled to 480 by 320, halving each side.
        assertEquals(480, tam.outWidth);
        assertEquals(320, tam.outHeight);
        // Once attached to a saved incidence, the photo leaves the strip.
        assertEquals(0, miniaturas(pantalla).getChildCount());
    }

    @Test
    public void laMiniaturaSeVeEnGrandeYSeBorra() throws Exception {
        entra(null, "U0001", "clave1");
        GrabaIncidenciasActivity pantalla = abre(GrabaIncidenciasActivity.class);
        hazFoto(pantalla);
        // Exactly one file exists before deleting, so fotos[0] is the photo just taken.
        File[] fotos = SincDetallesIncidencias.getDirImagenes().listFiles();
        assertEquals(1, fotos.length);

        ((ViewGroup) miniaturas(pantalla).getChildAt(0)).getChildAt(0).performClick();
        Dialog visor = ShadowDialog.getLatestDialog();
        assertTrue(visor.isShowing());
        ((android.view.View) visor.findViewById(R.id.closeId).getParent()).performClick();

        // Closing the viewer through the close control's parent deletes the file itself as well as
        // its thumbnail.
        assertFalse(fotos[0].exists());
        assertEquals(0, miniaturas(pantalla).getChildCount());
        // With the only photo gone, the default ROT type again has no picture, so this read saves
        // nothing.
        lee(pantalla, BULTO);
        assertEquals(0, cuenta("SINC_INCIDENCIAS"));
    }

    @Test
    public void laFotoLlegaAunqueLaPantallaSeRecreeConLaCamaraAbierta() throws Exception {
        entra(null, "U0001", "clave1");
        ActivityController<GrabaIncidenciasActivity> antes = Robolectric.buildActivity(GrabaIncidenciasActivity.class).setup();
        antes.get().findViewById(R.id.ib_camara_foto).performClick();
        Bundle estado = new Bundle();
        // The activity is taken down with the camera still open, and its state is saved into
        // estado the way the system would.
        antes.pause().stop().saveInstanceState(estado).destroy();

        // A new instance is rebuilt from the saved Bundle; the test passes only if what it needs
        // to find the picture survives in that state.
        GrabaIncidenciasActivity pantalla = Robolectric.buildActivity(GrabaIncidenciasActivity.class).setup(estado).get();
        escribeFoto();
        // The result goes straight to onActivityResult because the instance that started the
        // camera no longer exists.
        pantalla.onActivityResult(3, Activity.RESULT_OK, null);

        assertEquals(1, miniaturas(pantalla).getChildCount());
    }

    @Test
    public void conConexionLaIncidenciaYSusFotosVanAlServidor() throws Exception {
        entra(null, "U0001", "clave1");
        // Online mode is set before the screen opens, so the screen starts already in that mode.
        new Configuracion().setModoConConexion(true);
        GrabaIncidenciasActivity pantalla = abre(GrabaIncidenciasActivity.class);
        hazFoto(pantalla);

        lee(pantalla, BULTO);

        Map<String, String> enviada = servidor.grabados.get(0);
        assertEquals("ROT", enviada.get("strCodTipoInci"));
        // The photo travels inside strXmlFotos, and the test only checks that it carries a
        // T_IMAGEN= attribute.
        assertTrue(enviada.get("strXmlFotos").contains("T_IMAGEN="));
        assertEquals("Incidencia insertada:\n" + BULTO, ultimaLectura(pantalla));
        // After a successful send nothing is kept locally, neither the rows nor the image files.
        assertEquals(0, cuenta("SINC_DETALLES_INCIDENCIAS"));
        assertEquals(0, cuenta("SINC_INCIDENCIAS"));
        assertEquals(0, SincDetallesIncidencias.getDirImagenes().listFiles().length);
    }

    // ------------------------------------------------------------------ shipment information

    @Test
    public void sinConexionElMenuPidePasarAConexion() {
        MainActivity main = entra(null, "U0001", "clave1").get();

        main.findViewById(R.id.ll_menu_info_envio).performClick();
        AlertDialog pregunta = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.permiso_online), shadowOf(pregunta).getMessage().toString());
        // Accepting the prompt turns on online mode and then opens InfoEnvioActivity, as the next
        // two assertions check.
        pregunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();

        assertTrue(new Configuracion().isModoConConexion());
        assertEquals(InfoEnvioActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void muestraElEnvioSusAgenciasYSusBultos() {
        MainActivity main = entra(null, "U0001", "clave1").get();
        // A SAL read is stored locally and sent by the sync click, so the server's reply later
        // lists that state for the parcel.
        ConsultasBD.guardaLectura(BULTO, "SAL", "280001", "17/12/2026 10:00:00");
        main.findViewById(R.id.ll_menu_sincronizar).performClick();
        espera();
        InfoEnvioActivity info = Robolectric.buildActivity(InfoEnvioActivity.class).setup().get();

        lee(info, BULTO);

        // The shipment field shows the first 22 characters of the 25-character parcel code.
        assertEquals(BULTO.substring(0, 22), texto(info, R.id.tv_InfoEnvio));
        assertEquals("280001 - Madrid Centro", texto(info, R.id.tv_InfoAgeOri));
        assertEquals("080001 - Barcelona Norte", texto(info, R.id.tv_InfoAgeDes));
        assertEquals("280001 - Madrid Centro", texto(info, R.id.tv_InfoAgeCargo));
        TableLayout bultos = info.findViewById(R.id.table_layout);
        // One table row per parcel of the shipment, three here; the first is BULTO with the state
        // from the synced read.
        assertEquals(3, bultos.getChildCount());
        TableRow primero = (TableRow) bultos.getChildAt(0);
        assertEquals(BULTO, ((TextView) primero.getChildAt(0)).getText().toString());
        assertEquals("SAL - SALIDA A REPARTO",
                ((TextView) ((ViewGroup) primero.getChildAt(1)).getChildAt(0)).getText().toString());
    }

    @Test
    public void trasUnEnvioSinBultosSeVenLosDelSiguiente() {
        entra(null, "U0001", "clave1");
        InfoEnvioActivity info = Robolectric.buildActivity(InfoEnvioActivity.class).setup().get();

        // This shipment has no parcels, so the table is hidden with GONE.
        lee(info, "2800010000000000000004001");
        assertEquals(android.view.View.GONE, info.findViewById(R.id.table_layout).getVisibility());
        lee(info, BULTO);

        // The next response must make the table visible again, so visibility is set for each reply
        // rather than only when hiding it.
        assertEquals(android.view.View.VISIBLE, info.findViewById(R.id.table_layout).getVisibility());
        assertEquals(3, ((TableLayout) info.findViewById(R.id.table_layout)).getChildCount());
    }

    @Test
    public void laRespuestaEsDelEnvioLeidoYUnaLecturaMalaNoEstorbaALaSiguiente() {
        entra(null, "U0001", "clave1");
        InfoEnvioActivity info = Robolectric.buildActivity(InfoEnvioActivity.class).setup().get();
        EditText campo = info.findViewById(R.id.et_codigo);

        // a short read comes in while the reply is on its way
        campo.setText(BULTO);
        // A two-character read arrives while the reply for BULTO is still pending; that reply must
        // still be shown.
        campo.setText("12");
        espera();
        assertEquals(BULTO.substring(0, 22), texto(info, R.id.tv_InfoEnvio));

        lee(info, "ABC2800010000000000000002");
        // After the bad read with the ABC prefix, a valid code appended to the field must show its
        // own shipment, 2800010000000000000002.
        campo.append("2800010000000000000002001");
        espera();
        assertEquals("2800010000000000000002", texto(info, R.id.tv_InfoEnvio));
    }

    @Test
    public void unEnvioDesconocidoMuestraElErrorDelServidor() throws Exception {
        entra(null, "U0001", "clave1");
        InfoEnvioActivity info = Robolectric.buildActivity(InfoEnvioActivity.class).setup().get();

        // A code whose shipment the server does not know; its error text is shown in a toast and
        // the error sound plays.
        lee(info, "9999999999999999999999001");

        Toast aviso = ShadowToast.getLatestToast();
        assertEquals("El envío no existe", ((TextView) aviso.getView().findViewById(R.id.text)).getText().toString());
        assertTrue(sonoError());
    }
}

/*
 * Robolectric tests for reading parcel codes on the trace screen and on the courier assignment
 * screen, built on the PruebaServidor fixture. Offline, a read lands in SINC_BULTOS_LEIDOS,
 * SINC_BULTOS_IRR_LEIDOS or SINC_ASIGNA_REP, and the tests check the row with SQL through
 * consulta. Online, the values go to the server, where they are read from servidor.grabados, the
 * local tables stay empty and the parcel counters are checked. Refused reads are checked through
 * sonoError and unchanged row counts.
 */
package com.bravodex.dinapaqlector;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.utils.Configuracion;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LecturasTest extends PruebaServidor {

    /**
     * The 25-character parcel code shared with IncidenciasTest and LoginTest;
     * 2800010000000000000001002 is another parcel of the same shipment.
     */
    static final String BULTO = "2800010000000000000001001";

    @Test
    public void lecturaSinConexionSeGuardaEnElPuntoElegido() {
        entra(null, "U0001", "clave1");
        GrabaTrazasActivity trazas = abre(GrabaTrazasActivity.class);
        // On the trace screen, index 1 of the reading-point spinner is the point stored as SAL.
        elige(trazas, R.id.rtspinner_puntos_lecturas, 1);

        lee(trazas, BULTO);

        assertEquals("SAL", consulta("select V_COD from SINC_BULTOS_LEIDOS where V_ENVIO = '" + BULTO + "'"));
        assertEquals("Últ. lectura: " + BULTO, ultimaLectura(trazas));
        // The code field is emptied after a saved read, ready for the next scan.
        assertEquals("", texto(trazas, R.id.et_codigo));
    }

    @Test
    public void conMedidasVaAIrregularesSiTodasSonMayoresQueCero() throws Exception {
        entra(null, "U0001", "clave1");
        GrabaTrazasActivity trazas = abre(GrabaTrazasActivity.class);
        ((CompoundButton) trazas.findViewById(R.id.sb_medidas)).setChecked(true);

        // A width of "0" refuses the whole read; every measure must be above zero.
        medidas(trazas, "2,5", "10", "0", "30");
        lee(trazas, BULTO);
        assertEquals(0, cuenta("SINC_BULTOS_IRR_LEIDOS"));
        assertTrue(sonoError());
        // refused measures are cleared for the next try
        assertEquals("", texto(trazas, R.id.et_peso));

        // A comma decimal is accepted: "2,5" is stored as 2.5, and whole numbers come back as
        // floats, for example "10" as 10.0.
        medidas(trazas, "2,5", "10", "20", "30");
        lee(trazas, BULTO);
        // With no point chosen, the default ENT is saved along with the measures.
        assertEquals("2.5|10.0|20.0|30.0|ENT", consulta("select F_PESO || '|' || F_ALTO || '|' || F_ANCHO || '|' || F_LARGO || '|' || V_COD from SINC_BULTOS_IRR_LEIDOS"));
        // A read with measures goes only to the irregular table and never to SINC_BULTOS_LEIDOS.
        assertEquals(0, cuenta("SINC_BULTOS_LEIDOS"));
    }

    /**
     * Fills weight, height, width and length in that order; the field is chosen by id, so only the
     * order of the arguments matters.
     */
    private static void medidas(Activity trazas, String peso, String alto, String ancho, String largo) {
        ((EditText) trazas.findViewById(R.id.et_peso)).setText(peso);
        ((EditText) trazas.findViewById(R.id.et_alto)).setText(alto);
        ((EditText) trazas.findViewById(R.id.et_ancho)).setText(ancho);
        ((EditText) trazas.findViewById(R.id.et_largo)).setText(largo);
    }

    @Test
    public void codigosMalosSeRechazanConSonidoYEtiqueta() throws Exception {
        entra(null, "U0001", "clave1");
        GrabaTrazasActivity trazas = abre(GrabaTrazasActivity.class);

        // Dropping the first character leaves 24 characters, which is refused.
        lee(trazas, BULTO.substring(1));
        assertEquals("Últ. lectura: Lectura incorrecta", ultimaLectura(trazas));
        // Right length but with a letter in it; this is also refused with the same label.
        lee(trazas, "28000100000000000000010A1");
        assertEquals("Últ. lectura: Lectura incorrecta", ultimaLectura(trazas));

        assertTrue(sonoError());
        assertEquals(0, cuenta("SINC_BULTOS_LEIDOS"));
    }

    @Test
    public void sinPuntoDeLecturaNoSeGuarda() throws Exception {
        // The tests log in as U0003 so that the user has no reading point, and every read is then
        // refused.
        entra(null, "U0003", "clave3");
        GrabaTrazasActivity trazas = abre(GrabaTrazasActivity.class);

        lee(trazas, BULTO);

        assertTrue(sonoError());
        assertEquals(0, cuenta("SINC_BULTOS_LEIDOS"));
    }

    @Test
    public void conConexionLaLecturaVaAlServidorYMuestraLosContadores() {
        entra(null, "U0001", "clave1");
        new Configuracion().setModoConConexion(true);
        GrabaTrazasActivity trazas = abre(GrabaTrazasActivity.class);

        lee(trazas, BULTO);
        lee(trazas, "2800010000000000000001002");

        // The shipment has 3 parcels and two different ones were read, so 1 is pending, 3 - 2.
        assertEquals("3", texto(trazas, R.id.tv_total_bultos));
        assertEquals("2", texto(trazas, R.id.tv_bultos_leidos));
        assertEquals("1", texto(trazas, R.id.tv_bultos_pendientes));
        // The default point ENT is what is sent as strCodPuntoLect.
        assertEquals("ENT", servidor.grabados.get(0).get("strCodPuntoLect"));
        assertEquals(0, cuenta("SINC_BULTOS_LEIDOS"));
    }

    @Test
    public void elCandadoBloqueaYDesbloqueaLosControles() {
        entra(null, "U0001", "clave1");
        GrabaTrazasActivity trazas = abre(GrabaTrazasActivity.class);

        // A long click toggles the lock, and the content description records the state.
        trazas.findViewById(R.id.ib_bloquea).performLongClick();
        assertEquals("BLOQUEADO", trazas.findViewById(R.id.ib_bloquea).getContentDescription());
        assertFalse(trazas.findViewById(R.id.sb_medidas).isEnabled());
        assertFalse(trazas.findViewById(R.id.rtspinner_puntos_lecturas).isEnabled());

        // A second long click unlocks and enables the controls again.
        trazas.findViewById(R.id.ib_bloquea).performLongClick();
        assertEquals("DESBLOQUEADO", trazas.findViewById(R.id.ib_bloquea).getContentDescription());
        assertTrue(trazas.findViewById(R.id.sb_medidas).isEnabled());
    }

    @Test
    public void laLecturaPorCamaraSigueElMismoCamino() {
        entra(null, "U0001", "clave1");
        new Configuracion().setLecturaCamara(true);
        GrabaTrazasActivity trazas = abre(GrabaTrazasActivity.class);

        trazas.findViewById(R.id.ib_camara).performClick();
        Intent escaner = shadowOf(trazas).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", escaner.getAction());
        // The scan result has XYZ after the 25-character code, and only BULTO is stored, so
        // anything past the code is dropped.
        shadowOf(trazas).receiveResult(escaner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", BULTO + "XYZ"));
        espera();

        assertEquals(BULTO, consulta("select V_ENVIO from SINC_BULTOS_LEIDOS"));
        // the scanner opens again for the next parcel
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(trazas).getNextStartedActivity().getAction());
    }

    // ------------------------------------------------------------------ courier assignment

    @Test
    public void asignacionSinConexionGuardaRepartidorYLectura() {
        entra(null, "U0001", "clave1");
        AsignaRepActivity asigna = abre(AsignaRepActivity.class);
        // Index 2 of the courier spinner is R0002; on this screen index 1 of the point spinner is
        // ENT, unlike the trace screen where it is SAL.
        elige(asigna, R.id.rtspinner_repartidores, 2);
        elige(asigna, R.id.rtspinner_puntos_lecturas, 1);

        lee(asigna, BULTO);

        // One offline assignment writes two rows: the courier in SINC_ASIGNA_REP and the read in
        // SINC_BULTOS_LEIDOS.
        assertEquals("R0002", consulta("select V_COD_REP from SINC_ASIGNA_REP where V_ENVIO = '" + BULTO + "'"));
        assertEquals("ENT", consulta("select V_COD from SINC_BULTOS_LEIDOS"));
        assertEquals("Últ. lectura: " + BULTO, ultimaLectura(asigna));
    }

    @Test
    public void sinRepartidorNoSeAsigna() throws Exception {
        entra(null, "U0001", "clave1");
        AsignaRepActivity asigna = abre(AsignaRepActivity.class);

        // No courier chosen, so the read is refused.
        lee(asigna, BULTO);

        assertTrue(sonoError());
        assertEquals(0, cuenta("SINC_ASIGNA_REP"));
    }

    @Test
    public void alVolverDelLoginUnCodigoAMedioTeclearNoSeGraba() {
        entra(null, "U0001", "clave1");
        AsignaRepActivity asigna = abre(AsignaRepActivity.class);
        elige(asigna, R.id.rtspinner_repartidores, 1);
        // Only eight characters have been typed when the screen gets its result back from login.
        lee(asigna, "28000100");

        // The half-typed code must not be saved when the screen resumes after login.
        asigna.onActivityResult(1, Activity.RESULT_OK, null);

        assertEquals(0, cuenta("SINC_ASIGNA_REP"));
    }

    @Test
    public void laFechaDeEntregaTecleadaSeUsaYUnaImposibleSeRechaza() {
        entra(null, "U0001", "clave1");
        AsignaRepActivity asigna = abre(AsignaRepActivity.class);
        elige(asigna, R.id.rtspinner_repartidores, 1);
        ((CompoundButton) asigna.findViewById(R.id.sb_cambiar_fecha)).setChecked(true);

        ((EditText) asigna.findViewById(R.id.et_fecha)).setText("31/02/2027");
        // The typed date names a day that month does not have, so it is refused and nothing is
        // saved.
        lee(asigna, BULTO);
        assertEquals(0, cuenta("SINC_ASIGNA_REP"));

        ((EditText) asigna.findViewById(R.id.et_fecha)).setText("24/12/2027");
        lee(asigna, BULTO);
        // A typed day, month and year with no time is stored with a time of 00:00:00.
        assertEquals("24/12/2027 00:00:00", consulta("select D_FEC_ENTR from SINC_ASIGNA_REP"));
    }

    @Test
    public void asignacionConConexionVaAlServidor() {
        entra(null, "U0001", "clave1");
        new Configuracion().setModoConConexion(true);
        AsignaRepActivity asigna = abre(AsignaRepActivity.class);
        elige(asigna, R.id.rtspinner_repartidores, 1);
        // Here index 1 of the courier spinner is R0001 and index 2 of the point spinner is SAL, as
        // the sent values show.
        elige(asigna, R.id.rtspinner_puntos_lecturas, 2);

        lee(asigna, BULTO);

        Map<String, String> enviado = servidor.grabados.get(0);
        assertEquals("R0001", enviado.get("strCodRep"));
        assertEquals("SAL", enviado.get("strCodPuntoLect"));
        assertEquals("3", texto(asigna, R.id.tv_total_bultos));
        // One read of a 3-parcel shipment, so the counters show 3 in total and 1 read.
        assertEquals("1", texto(asigna, R.id.tv_bultos_leidos));
        assertEquals(0, cuenta("SINC_ASIGNA_REP"));
    }

    @Test
    public void elRepartidorIdentificadoSeAsignaASiMismo() {
        // The first argument is an agency, which logs in as a courier; that courier is assigned by
        // default.
        entra("280001", "R0001", "rep1");
        AsignaRepActivity asigna = abre(AsignaRepActivity.class);

        lee(asigna, BULTO);

        assertEquals("R0001", consulta("select V_COD_REP from SINC_ASIGNA_REP"));
        // The courier spinner is disabled, so a courier cannot assign a parcel to someone else.
        assertFalse(asigna.findViewById(R.id.rtspinner_repartidores).isEnabled());
    }
}

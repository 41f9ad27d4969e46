package com.bravodex.dinapaqlector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Base64;
import android.widget.TextView;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.entidades.PuntoLect;
import com.bravodex.dinapaqlector.entidades.SincBultosLeidos;
import com.bravodex.dinapaqlector.entidades.SincDetallesIncidencias;
import com.bravodex.dinapaqlector.entidades.SincEnvioLog;
import com.bravodex.dinapaqlector.entidades.SincIncidencias;
import com.bravodex.dinapaqlector.entidades.SisVersion;
import com.bravodex.dinapaqlector.sincronizacion.XMLHandler;
import com.bravodex.dinapaqlector.utils.Configuracion;
import com.bravodex.dinapaqlector.utils.ConsultasBD;
import com.bravodex.dinapaqlector.utils.Funciones;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SincronizacionTest extends PruebaServidor {

    /**
     * One parcel code shared by every pending row these tests save.
     */
    private static final String BULTO = "2800010000000000000001001";

    @Test
    public void abrirElMenuTraeElCatalogoDeLaAgencia() {
        MainActivity main = entra(null, "U0001", "clave1").get();

        assertEquals(3, cuenta("PUNTO_LECT"));
        // Every stored reading point belongs to the logged-in agency, 280001.
        assertEquals(0, cuenta("PUNTO_LECT where V_COD_AGE <> '280001'"));
        assertEquals(3, cuenta("REPARTIDORES"));
        assertEquals(3, cuenta("TIPO_INCIDENCIAS"));
        assertEquals(5, cuenta("SIS_VAR_ADM"));
        assertEquals(4, cuenta("SIS_VERSION"));
        // Three points are stored for 280001, but cargaPuntosLecturas returns two, so that call
        // leaves out one of the stored rows.
        assertEquals(2, ConsultasBD.cargaPuntosLecturas("280001").size());
        assertTrue(((TextView) main.findViewById(R.id.tv_ult_sinc)).getText().toString()
                .startsWith(main.getString(R.string.ultima_sincronizacion)));
        assertFalse(new Configuracion().getFechaUltimaSincro().isEmpty());
    }

    @Test
    public void lasFilasPendientesViajanYSeBorranCuandoElServidorLasTiene() throws Exception {
        MainActivity main = entra(null, "U0001", "clave1").get();
        // Same pattern the app uses for its stored dates, so the saved rows look like the app's
        // own.
        String fecha = Funciones.dateToString(new Date(), "dd/MM/yyyy HH:mm:ss");
        ConsultasBD.guardaLectura(BULTO, "ENT", "280001", fecha);
        ConsultasBD.guardaLecturaIrr(BULTO, "1.5", "10.0", "20.0", "30.0", "SAL", "280001", fecha);
        ConsultasBD.guardaAsignaRep(BULTO, "R0001", "", fecha, fecha);
        SincIncidencias.grabaIncidencia(BULTO, "ROT", "caja mojada", fecha, "INCI-1", "280001");
        File foto = new File(SincDetallesIncidencias.getDirImagenes(), "20261217100000.jpeg");
        foto.getParentFile().mkdirs();
        // Four known bytes, so the Base64 sent for the photo can be checked exactly: {1, 2, 3, 4}
        // encodes as "AQIDBA==".
        Files.write(foto.toPath(), new byte[]{1, 2, 3, 4});
        // Only the file name is recorded; the bytes are read from the images folder when the sync
        // sends the detail.
        SincDetallesIncidencias.grabaFotosIncidencia(BULTO, "INCI-1", Collections.singletonList(foto.getName()), "");
        SincEnvioLog.registraEnvioLog(main, "LOG-1", "pedido por el servidor");

        // performClick alone only starts the sync; espera on the next line lets it run to the end.
        main.findViewById(R.id.ll_menu_sincronizar).performClick();
        espera();

        assertEquals("ENT", servidor.recibidos("SINC_BULTOS_LEIDOS").get(0).get("V_COD"));
        assertEquals("1.5", servidor.recibidos("SINC_BULTOS_IRR_LEIDOS").get(0).get("F_PESO"));
        assertEquals("R0001", servidor.recibidos("SINC_ASIGNA_REP").get(0).get("V_COD_REP"));
        assertEquals("caja mojada", servidor.recibidos("SINC_INCIDENCIAS").get(0).get("V_OBS"));
        Map<String, String> detalle = servidor.recibidos("SINC_DETALLES_INCIDENCIAS").get(0);
        assertEquals("INCI-1", detalle.get("U_GUID_INCI"));
        // The photo travels inside the detail row as Base64 without line breaks, not as a separate
        // file.
        assertEquals(Base64.encodeToString(new byte[]{1, 2, 3, 4}, Base64.NO_WRAP), detalle.get("T_IMAGEN"));
        assertEquals("LOG-1", servidor.recibidos("SINC_ENVIO_LOG").get(0).get("U_GUID"));
        for (String tabla : new String[]{"SINC_BULTOS_LEIDOS", "SINC_BULTOS_IRR_LEIDOS", "SINC_ASIGNA_REP",
                "SINC_INCIDENCIAS", "SINC_DETALLES_INCIDENCIAS", "SINC_ENVIO_LOG"}) {
            // The table name is the assertion message, so a failure says which pending table was
            // not emptied.
            assertEquals(tabla, 0, cuenta(tabla));
        }
        // After the server has the detail, the photo file itself is deleted as well as its row.
        assertFalse(foto.exists());
    }

    @Test
    public void unCodigoYUnaObservacionConSignosDelXmlLleganTalCual() {
        MainActivity main = entra(null, "U0001", "clave1").get();
        // Appends every character XML gives a special meaning to: <, ', &, " and >.
        String codigo = BULTO + "<'&\">";
        String fecha = Funciones.dateToString(new Date(), "dd/MM/yyyy HH:mm:ss");
        ConsultasBD.guardaLectura(codigo, "ENT", "280001", fecha);
        SincIncidencias.grabaIncidencia(codigo, "AUS", "d'entrada & <b>", fecha, "INCI-2", "280001");

        main.findViewById(R.id.ll_menu_sincronizar).performClick();
        espera();

        // Arriving equal on the server means the round trip through the XML request left each
        // character unchanged.
        assertEquals(codigo, servidor.recibidos("SINC_BULTOS_LEIDOS").get(0).get("V_ENVIO"));
        assertEquals(codigo, servidor.recibidos("SINC_INCIDENCIAS").get(0).get("V_ENVIO"));
        assertEquals("d'entrada & <b>", servidor.recibidos("SINC_INCIDENCIAS").get(0).get("V_OBS"));
    }

    @Test
    public void sinNovedadesNadaCambiaYUnCambioSeActualizaEnSuSitio() {
        MainActivity main = entra(null, "U0001", "clave1").get();
        // Snapshot of every table's version as one string, for example
        // "PUNTO_LECT=7,SIS_VAR_ADM=3", so a single comparison covers all tables.
        String versiones = consulta("select group_concat(V_NOM_TABLA || '=' || RV_VERSION) from SIS_VERSION");

        main.findViewById(R.id.ll_menu_sincronizar).performClick();
        espera();
        assertEquals(versiones, consulta("select group_concat(V_NOM_TABLA || '=' || RV_VERSION) from SIS_VERSION"));
        assertEquals(5, cuenta("SIS_VAR_ADM"));
        // With nothing saved locally, the sync sends no read parcels.
        assertTrue(servidor.recibidos("SINC_BULTOS_LEIDOS").isEmpty());

        String version = consulta("select RV_VERSION from SIS_VERSION where V_NOM_TABLA = 'SIS_VAR_ADM'");
        // Changes one variable on the server, which should raise only SIS_VAR_ADM's version there.
        servidor.ponVarAdm("PortServEmail", "2525");
        main.findViewById(R.id.ll_menu_sincronizar).performClick();
        espera();
        // Still five rows: the changed variable replaces its row instead of adding a second one.
        assertEquals(5, cuenta("SIS_VAR_ADM"));
        assertEquals("2525", consulta("select V_VALOR from SIS_VAR_ADM where V_NOM = 'PortServEmail'"));
        assertTrue(Long.parseLong(consulta("select RV_VERSION from SIS_VERSION where V_NOM_TABLA = 'SIS_VAR_ADM'"))
                > Long.parseLong(version));
        // The regex keeps the digits after "PUNTO_LECT=" in the snapshot, e.g.
        // "PUNTO_LECT=7,SIS_VAR_ADM=3" gives "7", so PUNTO_LECT's version did not move.
        assertEquals(consulta("select RV_VERSION from SIS_VERSION where V_NOM_TABLA = 'PUNTO_LECT'"),
                versiones.replaceAll(".*PUNTO_LECT=(\\d+).*", "$1"));
    }

    @Test
    public void elRelojDelServidorCorrigeElDelDispositivo() {
        // Puts the server's clock one hour (3,600,000 ms) ahead of the device's.
        servidor.adelantaReloj(3_600_000);
        entra(null, "U0001", "clave1");

        long diferencia = new Configuracion().getDiferenciaTiempoAppYServer();
        // Three seconds of tolerance cover the time between the server's stamp and this read.
        assertTrue(String.valueOf(diferencia), Math.abs(diferencia - 3_600_000) < 3_000);
        Date ultima = Funciones.stringToDate(new Configuracion().getFechaUltimaSincro(), "dd/MM/yyyy HH:mm:ss");
        // The last-sync date is kept in server time: now plus one hour. Its format holds whole
        // seconds, so truncation of up to a second also falls within the three seconds.
        assertTrue(Math.abs(ultima.getTime() - System.currentTimeMillis() - 3_600_000) < 3_000);
    }

    @Test
    public void elMenuAbreLasPantallasConCatalogo() {
        MainActivity main = entra(null, "U0001", "clave1").get();

        // No espera is needed: each click starts its screen at once, and each
        // getNextStartedActivity call takes that intent off the queue before the next click.
        main.findViewById(R.id.ll_menu_trazar).performClick();
        assertEquals(GrabaTrazasActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_menu_asignar).performClick();
        assertEquals(AsignaRepActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_menu_incidencia).performClick();
        assertEquals(GrabaIncidenciasActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sinPuntosDeLecturaOfreceDescargarlos() {
        MainActivity main = entra(null, "U0003", "clave3").get();
        new Configuracion().setFechaUltimaSincro("");

        main.findViewById(R.id.ll_menu_trazar).performClick();
        AlertDialog oferta = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.sin_punto_lect), shadowOf(oferta).getTitle().toString());
        // The positive button downloads instead of opening the screen; 357 checks that no screen
        // was started.
        oferta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();

        assertFalse(new Configuracion().getFechaUltimaSincro().isEmpty());
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
    }

    @Test
    public void elInterruptorCambiaElModoDeConexion() {
        MainActivity main = entra(null, "U0001", "clave1").get();
        // After login the app is in the mode without connection; each tap on the entry flips the
        // mode and the entry's text.
        assertFalse(new Configuracion().isModoConConexion());

        main.findViewById(R.id.ll_menu_conexion).performClick();
        assertTrue(new Configuracion().isModoConConexion());
        assertEquals(main.getString(R.string.modo_con_conexion), ((TextView) main.findViewById(R.id.tv_menu_conexion)).getText().toString());

        main.findViewById(R.id.ll_menu_conexion).performClick();
        assertFalse(new Configuracion().isModoConConexion());
        assertEquals(main.getString(R.string.modo_sin_conexion), ((TextView) main.findViewById(R.id.tv_menu_conexion)).getText().toString());
    }

    @Test
    public void xmlHandlerSeparaBorradosDeCambios() throws Exception {
        XMLHandler handler = new XMLHandler();
        SAXParserFactory fabrica = SAXParserFactory.newInstance();
        // Namespace-aware, as the app's parser is set up.
        fabrica.setNamespaceAware(true);
        javax.xml.parsers.SAXParser parser = fabrica.newSAXParser();
        parser.getXMLReader().setContentHandler(handler);
        // PUNTO_LECT at the top level sits outside BORRADOS and MOD, so it should land in neither
        // list.
        parser.getXMLReader().parse(new InputSource(new StringReader("<SINCRONIZACION>"
                + "<PUNTO_LECT V_COD='X' U_GUID='SUELTO'/>"
                + "<BORRADOS><SINC_BULTOS_LEIDOS U_GUID='B1'/></BORRADOS>"
                + "<MOD><PUNTO_LECT V_COD='ENT' V_DES='Entrada' V_COD_AGE='280001' B_ACTIVO='1' U_GUID='P1'/>"
                + "<SIS_VERSION V_NOM_TABLA='PUNTO_LECT' RV_VERSION='7'/></MOD></SINCRONIZACION>")));

        List<?> borrar = handler.getRegistrosPendientesBorrar();
        List<?> cambiar = handler.getRegistrosPendientesCambios();
        // Only the row inside BORRADOS becomes a deletion, read as a SincBultosLeidos keyed by its
        // U_GUID.
        assertEquals(1, borrar.size());
        assertEquals("B1", ((SincBultosLeidos) borrar.get(0)).getuGuid());
        // The two MOD rows come back in document order: the point first, then its version.
        assertEquals(2, cambiar.size());
        // B_ACTIVO='1' is read as true.
        assertTrue(((PuntoLect) cambiar.get(0)).isBoActivo());
        assertEquals("7", ((SisVersion) cambiar.get(1)).getRvVersion());
    }
}

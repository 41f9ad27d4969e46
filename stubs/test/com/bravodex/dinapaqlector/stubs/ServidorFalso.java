/*
 * Stand-in for the company's SOAP server, the app's only peer. It listens on 127.0.0.1 (port
 * given, 0 for any free one), is seeded from servidor.txt beside this file, and works out every
 * answer from that data and from what it has been sent: logins and sessions, the clock, the
 * SincPDA exchange (it keeps the rows it receives, tells the client to delete them, and sends the
 * catalogue rows newer than the client's SIS_VERSION), readings, courier assignments,
 * incidences and shipment information. It also serves the update zip. Protocol: SOAP 1.2, POST
 * <url>?service=..., namespace http://tempuri.org/; an unknown or ended session gets a SOAP
 * fault holding "EROSession".
 */
package com.bravodex.dinapaqlector.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The constructor feeds each non-blank, non-comment line of DATOS to carga, which files agencies,
 * users and shipments and sends catalogue rows through fila, where each added or replaced row
 * takes the next RV number; then it starts an HttpServer whose one handler is atiende. atiende
 * flattens the SOAP Body's first element into a map of child name to text, takes the session from
 * the SessionID header or, when present, from a tempuri ID element, and passes both to opera,
 * which dispatches on the operation name. opera, fila and most public methods hold the object's
 * lock, so a request and a state change made from outside run one at a time on the shared maps.
 * grabados is a synchronized list of the online calls that were taken. sincroniza turns each
 * received row other than SIS_VERSION into a delete entry, then sends the catalogue rows whose RV
 * exceeds the client's version for that table, limited to the session's agency where a row has
 * one, followed by any log requests that are still pending.
 */
public class ServidorFalso {

    public static final Path DATOS = Paths.get("stubs/test/com/bravodex/dinapaqlector/stubs/servidor.txt");
    private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
    private static final String[] CATALOGOS = {"PUNTO_LECT", "REPARTIDORES", "TIPO_INCIDENCIAS", "SIS_VAR_ADM"};

    private final HttpServer http;
    private String version;
    private int diasUltSinc;
    private final Map<String, String> agencias = new HashMap<>();
    private final List<String[]> usuarios = new ArrayList<>();
    private final List<String[]> envios = new ArrayList<>();
    /** Catalogue rows by table: the row's attributes, with its version in "RV". */
    private final Map<String, List<Map<String, String>>> catalogos = new HashMap<>();
    private long ultimaVersion;
    /** How far the server's clock is ahead of the device's, in milliseconds. */
    private long adelanto;

    private final Map<String, String[]> sesiones = new HashMap<>();
    /** Rows received through SincPDA, by table. */
    private final Map<String, List<Map<String, String>>> recibidos = new HashMap<>();
    /** Reading point of the last reading of each parcel. */
    private final Map<String, String> ultimaLectura = new HashMap<>();
    private final Map<String, List<String>> leidosEnPunto = new HashMap<>();
    private final List<Map<String, String>> peticionesLog = new ArrayList<>();
    /** Online calls that were taken: readings, assignments and incidences, as sent. */
    public final List<Map<String, String>> grabados = Collections.synchronizedList(new ArrayList<>());

    public ServidorFalso(int puerto) throws IOException {
        for (String linea : Files.readAllLines(DATOS, StandardCharsets.UTF_8)) {
            if (!linea.isEmpty() && !linea.startsWith("#")) {
                carga(linea.split("\\|", -1));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        http.createContext("/", this::atiende);
        http.start();
    }

    public int getPuerto() {
        return http.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPuerto() + "/soap";
    }

    public void para() {
        http.stop(0);
    }

    private void carga(String[] c) {
        switch (c[0]) {
            case "VERSION": version = c[1]; break;
            case "DIAS_ULT_SINC": diasUltSinc = Integer.parseInt(c[1]); break;
            case "AGENCIA": agencias.put(c[1], c[2]); break;
            case "USUARIO": usuarios.add(c); break;
            case "ENVIO": envios.add(c); break;
            case "REPARTIDOR":
                fila("REPARTIDORES", c[1] + c[2], "V_COD_AGE", c[1], "V_COD", c[2], "CLAVE", c[3], "V_NOM", c[4], "B_ACTIVO", c[5]);
                break;
            case "PUNTO_LECT":
                fila("PUNTO_LECT", c[1] + c[2], "V_COD_AGE", c[1], "V_COD", c[2], "V_DES", c[3], "B_ACTIVO", c[4]);
                break;
            case "TIPO_INCIDENCIA":
                fila("TIPO_INCIDENCIAS", c[1], "V_COD", c[1], "V_DES", c[2], "B_REQUIERE_FOTO", c[3], "V_APLICABLE", c[4],
                        "B_ACTIVA", c[5], "B_ASIG_REP", c[6]);
                break;
            case "VAR_ADM": ponVarAdm(c[1], c[2]); break;
            default: throw new IllegalArgumentException("línea desconocida: " + String.join("|", c));
        }
    }

    /** Adds or replaces a catalogue row, with a new version. */
    private synchronized void fila(String tabla, String clave, String... campos) {
        Map<String, String> fila = new LinkedHashMap<>();
        for (int i = 0; i < campos.length; i += 2) {
            fila.put(campos[i], campos[i + 1]);
        }
        fila.put("U_GUID", UUID.nameUUIDFromBytes((tabla + clave).getBytes(StandardCharsets.UTF_8)).toString().toUpperCase());
        fila.put("RV", String.valueOf(++ultimaVersion));
        List<Map<String, String>> filas = catalogos.computeIfAbsent(tabla, t -> new ArrayList<>());
        filas.removeIf(f -> f.get("U_GUID").equals(fila.get("U_GUID")));
        filas.add(fila);
    }

    /** Sets an admin variable (the mail settings, say); the next sync hands it on. */
    public void ponVarAdm(String nombre, String valor) {
        fila("SIS_VAR_ADM", nombre, "V_NOM", nombre, "V_VALOR", valor);
    }

    public synchronized void adelantaReloj(long milisegundos) {
        adelanto = milisegundos;
    }

    public synchronized void ponVersion(String nuevaVersion) {
        version = nuevaVersion;
    }

    /** Ends every session, as the server does after a timeout. */
    public synchronized void caducaSesiones() {
        sesiones.clear();
    }

    /** Asks the devices for the log of a day (MM/dd/yyyy), with the database when backup. */
    public synchronized void pideLog(String guid, String fecha, boolean backup) {
        Map<String, String> peticion = new LinkedHashMap<>();
        peticion.put("U_GUID", guid);
        peticion.put("D_FECHA_LOG", fecha);
        peticion.put("B_BACKUP_BD", backup ? "1" : "0");
        peticionesLog.add(peticion);
    }

    public synchronized List<Map<String, String>> recibidos(String tabla) {
        return new ArrayList<>(recibidos.getOrDefault(tabla, Collections.emptyList()));
    }

    public synchronized int sesionesAbiertas() {
        return sesiones.size();
    }

    // ---------------------------------------------------------------- HTTP

    private void atiende(HttpExchange ex) throws IOException {
        try {
            if (ex.getRequestMethod().equals("GET") && ex.getRequestURI().getPath().endsWith(".zip")) {
                responde(ex, 200, "application/zip", zipActualizacion());
                return;
            }
            Document doc = lee(ex.getRequestBody().readAllBytes());
            Element cuerpo = primero(doc.getElementsByTagNameNS(SOAP12, "Body").item(0));
            Map<String, String> p = new HashMap<>();
            for (Node n = cuerpo.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    p.put(n.getLocalName(), n.getTextContent());
                }
            }
            String sesion = ex.getRequestHeaders().getFirst("SessionID");
            NodeList ids = doc.getElementsByTagNameNS("http://tempuri.org/", "ID");
            if (ids.getLength() > 0) {
                sesion = ids.item(0).getTextContent();
            }
            String respuesta = opera(cuerpo.getLocalName(), p, sesion);
            responde(ex, 200, "application/soap+xml; charset=utf-8", sobre(respuesta).getBytes(StandardCharsets.UTF_8));
        } catch (FalloSoap f) {
            String fault = "<soap:Fault><soap:Code><soap:Value>soap:Receiver</soap:Value></soap:Code><soap:Reason>"
                    + "<soap:Text xml:lang=\"es\">" + esc(f.getMessage()) + "</soap:Text></soap:Reason></soap:Fault>";
            responde(ex, 500, "application/soap+xml; charset=utf-8", sobre(fault).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            responde(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void responde(HttpExchange ex, int estado, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(estado, cuerpo.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(cuerpo);
        }
    }

    private static String sobre(String cuerpo) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP12 + "\"><soap:Body>"
                + cuerpo + "</soap:Body></soap:Envelope>";
    }

    private byte[] zipActualizacion() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            zip.putNextEntry(new ZipEntry("DinaPaqImpLector.apk"));
            zip.write(("DinaPaqImpLector " + version).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bos.toByteArray();
    }

    // ---------------------------------------------------------------- operations

    private static class FalloSoap extends Exception {
        FalloSoap(String mensaje) {
            super(mensaje);
        }
    }

    private synchronized String opera(String op, Map<String, String> p, String sesion) throws Exception {
        if (op.equals("LoginPDALector")) {
            return loginUsuario(p.get("strCod"), p.get("strPass"));
        }
        if (op.equals("LoginRepPDALector")) {
            return loginRepartidor(p.get("strCodRep"), p.get("strCodAge"), p.get("strPass"));
        }
        String[] usuario = sesion == null ? null : sesiones.get(sesion);
        if (usuario == null) {
            throw new FalloSoap("EROSession: la sesión no existe o ha terminado");
        }
        String agencia = usuario[2];
        switch (op) {
            case "Logout":
                sesiones.remove(sesion);
                return respuesta(op);
            case "SincFechaHora":
                return respuesta(op, "Result", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() + adelanto)));
            case "SincPDA":
                return respuesta(op, "strServ", sincroniza(lee(p.get("strPDA").getBytes(StandardCharsets.UTF_8)), agencia));
            case "InfoEnvio":
                return infoEnvio(p.get("strCodEnv"));
            case "GrabaTrazaEnvio": {
                grabados.add(p);
                String[] r = lectura(agencia, p.get("strCodEnvio"), p.get("strCodPuntoLect"),
                        "1".equals(p.get("boVerificaEnvio")), "1".equals(p.get("boValidaEnvio")));
                return respuesta(op, "intLeidos", r[0], "intTotal", r[1], "strErrorOut", r[2]);
            }
            case "AsignaRepEnvio":
                grabados.add(p);
                return asigna(agencia, p);
            case "GrabaIncidenciaEnvio":
                grabados.add(p);
                return incidencia(p);
            default:
                throw new FalloSoap("EROUnregistered: operación desconocida " + op);
        }
    }

    private String loginUsuario(String cod, String clave) {
        for (String[] u : usuarios) {
            if (u[1].equals(cod) && u[2].equals(clave)) {
                return login("LoginPDALector", new String[]{"U", cod, u[3]}, "strNomUsu", u[4]);
            }
        }
        return respuesta("LoginPDALector", "Result", "false", "strError", "1");
    }

    private String loginRepartidor(String cod, String agencia, String clave) {
        Map<String, String> rep = repartidor(agencia, cod);
        String error = rep == null ? "3" : !"1".equals(rep.get("B_ACTIVO")) ? "2" : !rep.get("CLAVE").equals(clave) ? "4" : null;
        if (error != null) {
            return respuesta("LoginRepPDALector", "Result", "false", "strError", error);
        }
        return login("LoginRepPDALector", new String[]{"R", cod, agencia}, "strNomRep", rep.get("V_NOM"));
    }

    private String login(String op, String[] usuario, String campoNombre, String nombre) {
        String sesion = UUID.randomUUID().toString();
        sesiones.put(sesion, usuario);
        return respuesta(op, "Result", "true", "strError", "0", "strSesion", sesion,
                "strUrlApkLector", "http://127.0.0.1:" + getPuerto() + "/DinaPaqImpLector.zip",
                "strVersionApkLector", version, "strCodAge", usuario[2], campoNombre, nombre,
                "intNumDiasUltSinc", String.valueOf(diasUltSinc));
    }

    private Map<String, String> repartidor(String agencia, String cod) {
        for (Map<String, String> r : catalogos.get("REPARTIDORES")) {
            if (r.get("V_COD_AGE").equals(agencia) && r.get("V_COD").equals(cod)) {
                return r;
            }
        }
        return null;
    }

    private String[] envio(String codigo) {
        for (String[] e : envios) {
            if (codigo != null && codigo.length() >= 22 && e[1].equals(codigo.substring(0, 22))) {
                return e;
            }
        }
        return null;
    }

    private Map<String, String> punto(String agencia, String cod) {
        for (Map<String, String> p : catalogos.get("PUNTO_LECT")) {
            if (p.get("V_COD_AGE").equals(agencia) && p.get("V_COD").equals(cod) && "1".equals(p.get("B_ACTIVO"))) {
                return p;
            }
        }
        return null;
    }

    /** Records a reading: {read at that point of the shipment's parcels, parcels, error}. */
    private String[] lectura(String agencia, String codigo, String codPunto, boolean verifica, boolean valida) {
        Map<String, String> punto = punto(agencia, codPunto);
        String[] envio = envio(codigo);
        String bulto = codigo.length() > 25 ? codigo.substring(0, 25) : codigo;
        List<String> leidos = leidosEnPunto.computeIfAbsent(agencia + "|" + codPunto, k -> new ArrayList<>());
        String error = "";
        if (punto == null) {
            error = "Punto de lectura no válido";
        } else if (verifica && (envio == null || !List.of(envio[5].split(",")).contains(bulto.substring(22)))) {
            error = "El bulto no existe";
        } else if (valida && leidos.contains(bulto)) {
            error = "Bulto ya leído en este punto";
        } else {
            if (!leidos.contains(bulto)) {
                leidos.add(bulto);
            }
            ultimaLectura.put(bulto, punto.get("V_COD") + "|" + punto.get("V_DES"));
        }
        if (envio == null) {
            return new String[]{"0", "0", error};
        }
        int n = 0;
        for (String sufijo : envio[5].split(",")) {
            n += leidos.contains(envio[1] + sufijo) ? 1 : 0;
        }
        return new String[]{String.valueOf(n), String.valueOf(envio[5].split(",").length), error};
    }

    private String asigna(String agencia, Map<String, String> p) {
        Map<String, String> rep = repartidor(agencia, p.get("strCodRep"));
        String errorAR = rep == null || !"1".equals(rep.get("B_ACTIVO")) ? "Repartidor no válido"
                : !fechaValida(p.get("strFecEntr")) ? "Fecha de entrega no válida" : "";
        String[] r = {"0", "0", ""};
        if (errorAR.isEmpty() && !p.get("strCodPuntoLect").isEmpty()) {
            r = lectura(agencia, p.get("strCodEnvio"), p.get("strCodPuntoLect"),
                    "1".equals(p.get("boVerificaEnvio")), "1".equals(p.get("boValidaEnvio")));
        }
        return respuesta("AsignaRepEnvio", "intLeidos", r[0], "intTotal", r[1], "strErrorAROut", errorAR, "strErrorGTOut", r[2]);
    }

    private static boolean fechaValida(String fecha) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        sdf.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        return fecha != null && sdf.parse(fecha, pos) != null && pos.getIndex() == fecha.length();
    }

    private String incidencia(Map<String, String> p) throws Exception {
        Map<String, String> tipo = null;
        for (Map<String, String> t : catalogos.get("TIPO_INCIDENCIAS")) {
            if (t.get("V_COD").equals(p.get("strCodTipoInci")) && "1".equals(t.get("B_ACTIVA"))) {
                tipo = t;
            }
        }
        String error = "";
        if (tipo == null) {
            error = "Tipo de incidencia no válido";
        } else if (envio(p.get("strCodEnvio")) == null) {
            error = "El envío no existe";
        } else if ("1".equals(tipo.get("B_REQUIERE_FOTO"))) {
            int fotos = 0;
            if (!p.get("strXmlFotos").isEmpty()) {
                NodeList detalles = lee(p.get("strXmlFotos").getBytes(StandardCharsets.UTF_8)).getElementsByTagName("SINC_DETALLES_INCIDENCIAS");
                for (int i = 0; i < detalles.getLength(); i++) {
                    Element d = (Element) detalles.item(i);
                    fotos += d.getAttribute("U_GUID_INCI").equals(p.get("strGuidInci")) && !d.getAttribute("T_IMAGEN").isEmpty() ? 1 : 0;
                }
            }
            if (fotos == 0) {
                error = "La incidencia necesita fotos";
            }
        }
        return respuesta("GrabaIncidenciaEnvio", "strErrorOut", error);
    }

    private String infoEnvio(String codigo) {
        String[] e = envio(codigo);
        if (e == null) {
            return respuesta("InfoEnvio", "strXmlInfoEnvOut", "", "strErrorOut", "El envío no existe");
        }
        StringBuilder xml = new StringBuilder("<ENVIO");
        atributos(xml, "V_COD_AGE_ORI", e[2], "V_NOM_AGE_ORI", agencias.get(e[2]), "V_COD_AGE_DES", e[3],
                "V_NOM_AGE_DES", agencias.get(e[3]), "V_COD_AGE_CARGO", e[4], "V_NOM_AGE_CARGO", agencias.get(e[4]));
        xml.append(">");
        for (String sufijo : e[5].isEmpty() ? new String[0] : e[5].split(",")) {
            String[] ultima = ultimaLectura.getOrDefault(e[1] + sufijo, "|").split("\\|", -1);
            xml.append("<BULTO");
            atributos(xml, "V_BULTO", e[1] + sufijo, "V_COD_PUN_LEC", ultima[0], "V_DES_PUN_LEC", ultima[1]);
            xml.append("/>");
        }
        return respuesta("InfoEnvio", "strXmlInfoEnvOut", xml.append("</ENVIO>").toString(), "strErrorOut", "");
    }

    /** The SincPDA exchange: keeps the client's rows and answers with what it must delete and change. */
    private String sincroniza(Document pda, String agencia) {
        StringBuilder borrados = new StringBuilder();
        Map<String, Long> versiones = new HashMap<>();
        for (Element fila : elementos(pda.getDocumentElement())) {
            if (fila.getTagName().equals("SIS_VERSION")) {
                versiones.put(fila.getAttribute("V_NOM_TABLA"), numero(fila.getAttribute("RV_VERSION")));
                continue;
            }
            Map<String, String> datos = new LinkedHashMap<>();
            NamedNodeMap atributos = fila.getAttributes();
            for (int i = 0; i < atributos.getLength(); i++) {
                datos.put(atributos.item(i).getNodeName(), atributos.item(i).getNodeValue());
            }
            recibidos.computeIfAbsent(fila.getTagName(), t -> new ArrayList<>()).add(datos);
            if (fila.getTagName().equals("SINC_BULTOS_LEIDOS") || fila.getTagName().equals("SINC_BULTOS_IRR_LEIDOS")) {
                Map<String, String> punto = punto(agencia, datos.get("V_COD"));
                if (punto != null) {
                    ultimaLectura.put(datos.get("V_ENVIO"), punto.get("V_COD") + "|" + punto.get("V_DES"));
                }
            }
            if (fila.getTagName().equals("SINC_ENVIO_LOG")) {
                peticionesLog.removeIf(pl -> pl.get("U_GUID").equalsIgnoreCase(datos.get("U_GUID")));
            }
            borrados.append("<").append(fila.getTagName());
            atributos(borrados, "U_GUID", datos.get("U_GUID"), "V_NOM_FIC", datos.get("V_NOM_FIC"));
            borrados.append("/>");
        }
        StringBuilder mod = new StringBuilder();
        for (String tabla : CATALOGOS) {
            long suya = versiones.getOrDefault(tabla, 0L);
            long maxima = suya;
            for (Map<String, String> fila : catalogos.getOrDefault(tabla, Collections.emptyList())) {
                long rv = Long.parseLong(fila.get("RV"));
                boolean deSuAgencia = !fila.containsKey("V_COD_AGE") || fila.get("V_COD_AGE").equals(agencia);
                if (rv > suya && deSuAgencia) {
                    mod.append("<").append(tabla);
                    for (Map.Entry<String, String> campo : fila.entrySet()) {
                        if (!campo.getKey().equals("RV") && !campo.getKey().equals("CLAVE")) {
                            atributos(mod, campo.getKey(), campo.getValue());
                        }
                    }
                    mod.append("/>");
                }
                maxima = Math.max(maxima, rv);
            }
            if (maxima > suya) {
                mod.append("<SIS_VERSION");
                atributos(mod, "V_NOM_TABLA", tabla, "RV_VERSION", String.valueOf(maxima));
                mod.append("/>");
            }
        }
        for (Map<String, String> peticion : peticionesLog) {
            mod.append("<SIS_ENVIO_LOG");
            peticion.forEach((k, v) -> atributos(mod, k, v));
            mod.append("/>");
        }
        return "<SINCRONIZACION><BORRADOS>" + borrados + "</BORRADOS><MOD>" + mod + "</MOD></SINCRONIZACION>";
    }

    // ---------------------------------------------------------------- XML

    private static Document lee(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    private static Element primero(Node padre) {
        for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    /** Every element below the root, in document order. */
    private static List<Element> elementos(Element raiz) {
        List<Element> lista = new ArrayList<>();
        NodeList todos = raiz.getElementsByTagName("*");
        for (int i = 0; i < todos.getLength(); i++) {
            Element e = (Element) todos.item(i);
            if (!e.getTagName().equals("MOD") && !e.getTagName().equals("CONS")) {
                lista.add(e);
            }
        }
        return lista;
    }

    private static long numero(String texto) {
        try {
            return Long.parseLong(texto.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String respuesta(String op, String... campos) {
        StringBuilder sb = new StringBuilder("<" + op + "Response xmlns=\"http://tempuri.org/\">");
        for (int i = 0; i < campos.length; i += 2) {
            sb.append("<").append(campos[i]).append(">").append(esc(campos[i + 1])).append("</").append(campos[i]).append(">");
        }
        return sb.append("</").append(op).append("Response>").toString();
    }

    private static void atributos(StringBuilder sb, String... pares) {
        for (int i = 0; i < pares.length; i += 2) {
            if (pares[i + 1] != null) {
                sb.append(" ").append(pares[i]).append("=\"").append(esc(pares[i + 1])).append("\"");
            }
        }
    }

    private static String esc(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

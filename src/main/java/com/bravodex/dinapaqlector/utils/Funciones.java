/*
 * Static helpers used across the app. They cover text-to-value conversions (booleans stored as
 * "1"/"0", dates in a given pattern, floats that accept a decimal comma), cleaning text for the
 * sync XML, loading a scaled bitmap, the scanner intent, the permission check, toasts with a
 * custom layout, and mailing a log file. The class keeps no state besides its constants. Every
 * message helper goes through mostrarMensaje, which inflates R.layout.mensajes into the Toast it
 * is given. On each call, enviarLogsEmail loads the SMTP settings from SIS_VAR_ADM through
 * cargaEmailLog and sends a multipart mail. When the server asked for the send, it then records
 * it.
 */
package com.bravodex.dinapaqlector.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.DinaActivity;
import com.bravodex.dinapaqlector.adapters.DBAdapter;
import com.bravodex.dinapaqlector.entidades.EmailLog;
import com.bravodex.dinapaqlector.entidades.SincEnvioLog;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Shared helpers: conversions between text and values, the messages shown to the user, the
 * permission check, the scanner intent and the mailing of log files.
 */
public class Funciones {

    /**
     * Names under which SIS_VAR_ADM holds the mail settings of the log mails.
     */
    public static final String VAR_SERV_EMAIL = "ServEmail";
    /**
     * These names must match the V_NOM values exactly, case included, because cargaEmailLog
     * compares them in a string switch.
     */
    public static final String VAR_PORT_SERV_EMAIL = "PortServEmail";
    public static final String VAR_EMAIL_EMISOR = "EmailEmisor";
    public static final String VAR_PASS_EMAIL_EMISOR = "PassEmailEmisor";
    public static final String VAR_EMAILS_DESTINO = "EmailsDestino";

    /**
     * This is the stored form that stringToBoolean reads back: true gives "1" and false gives "0".
     */
    public static String booleanToString(boolean valor) {
        return valor ? "1" : "0";
    }

    /**
     * "1" and "true" (any case) are true; anything else, null included, is false.
     */
    public static boolean stringToBoolean(String valor) {
        // Both comparisons trim first, so " 1 " and " TRUE " count as true, while "2" or "yes"
        // count as false.
        return valor != null && (valor.trim().equals("1") || valor.trim().equalsIgnoreCase("true"));
    }

    public static String dateToString(Date fecha, String formato) {
        // A null date gives the empty string instead of throwing. A new formatter is built per
        // call because SimpleDateFormat instances are not thread-safe.
        return fecha == null ? "" : new SimpleDateFormat(formato, Locale.getDefault()).format(fecha);
    }

    /**
     * Null when the whole text is not a valid date in the format (31/02/2026 is not).
     */
    public static Date stringToDate(String texto, String formato) {
        if (texto == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formato, Locale.getDefault());
        // Non-lenient parsing rejects out-of-range fields such as day 31 of February, instead of
        // rolling them into the next month.
        sdf.setLenient(false);
        // With a ParsePosition, parse returns null on failure instead of throwing ParseException.
        ParsePosition pos = new ParsePosition(0);
        Date fecha = sdf.parse(texto, pos);
        // Trailing text makes the index stop short. For example, "01/02/2026x" with dd/MM/yyyy
        // stops at 10 of 11 and gives null.
        return pos.getIndex() == texto.length() ? fecha : null;
    }

    /**
     * A comma counts as the decimal point; text that is not a number gives 0.
     */
    public static float stringToFloat(String texto) {
        try {
            // "3,5" becomes "3.5" and returns 3.5f. A null or non-numeric text throws inside the
            // try, so the result is 0.
            return Float.parseFloat(texto.trim().replace(',', '.'));
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * Milliseconds from the first date to the second (second minus first).
     */
    public static long restarFechasMiliSegundos(Date primera, Date segunda) {
        // The result is positive when the second date is later, e.g. 10:00:00 to 10:01:00 gives
        // 60000. Either argument being null throws.
        return segunda.getTime() - primera.getTime();
    }

    /**
     * Replaces every match of each regular expression in turn.
     */
    public static String reemplazarCadenas(String[] patrones, String reemplazo, String texto) {
        if (texto == null) {
            return "";
        }
        // Each pattern is a regular expression applied to the text as already changed by the
        // earlier ones, so order matters. As with String.replaceAll, '$' and '\' in the
        // replacement have a special meaning.
        for (String patron : patrones) {
            texto = texto.replaceAll(patron, reemplazo);
        }
        return texto;
    }

    /**
     * Control characters (line breaks, tabs...) become spaces; null becomes "".
     */
    public static String reemplazarCaracteresNoImprimibles(String texto) {
        // \p{Cntrl} matches ASCII 0–31 and 127, one space per character. So "a\nb" gives "a b",
        // and "\r\n" gives two spaces.
        return texto == null ? "" : texto.replaceAll("\\p{Cntrl}", " ");
    }

    /**
     * Escapes the characters that XML gives a meaning to; null becomes "".
     */
    public static String reemplazarCaracteresXml(String texto) {
        if (texto == null) {
            return "";
        }
        // The ampersand must be replaced first. Otherwise the entities added by the later
        // replacements would be escaped again, and "<" would end up as "&amp;lt;".
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Text as it is stored to be sent in the sync XML: trimmed, on one line, XML-escaped.
     */
    public static String getFormatString(String texto) {
        // Cleaning comes before trim, so a trailing line break becomes a space and is trimmed
        // away. Escaping comes last. For example, " a<b\n" gives "a&lt;b".
        return reemplazarCaracteresXml(reemplazarCaracteresNoImprimibles(texto).trim());
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * Reads an image file scaled down to fit within the given size.
     */
    public static Bitmap getBitmapDesdeUri(String ruta, int ancho, int alto) {
        BitmapFactory.Options opciones = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight; no pixels are allocated.
        opciones.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(ruta, opciones);
        int escala = 1;
        // The sample size doubles while halving once more would still keep both sides at least the
        // requested size. Example: 4000x3000 for 1000x700 goes 1→2→4 and stops at 8 (500 < 1000),
        // so it decodes at 1000x750.
        while (opciones.outWidth / (escala * 2) >= ancho && opciones.outHeight / (escala * 2) >= alto) {
            escala *= 2;
        }
        opciones.inJustDecodeBounds = false;
        // The second pass decodes for real at the power-of-two sample size found above.
        opciones.inSampleSize = escala;
        return BitmapFactory.decodeFile(ruta, opciones);
    }

    /**
     * Intent for the device's barcode scanner app; the code read comes back in the
     * "SCAN_RESULT" extra.
     */
    public static Intent createIntentScan(Activity activity, boolean sonido, boolean orientacionBloqueada) {
        // This is an implicit action, so it only resolves when an installed app handles it.
        // Starting it with no such app throws ActivityNotFoundException.
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("BEEP_ENABLED", sonido);
        intent.putExtra("SCAN_ORIENTATION_LOCKED", orientacionBloqueada);
        intent.putExtra("PROMPT_MESSAGE", activity.getString(R.string.hint_codigo));
        return intent;
    }

    /**
     * Checks the permissions the app needs (Constantes.PERMISOS, or PERMISOS_33 from Android 13
     * on, when none are given) and asks for those not granted yet.
     *
     * @return true when all are granted.
     */
    public static boolean compruebaPermisosApp(Activity activity, boolean mostrarAviso, String[][] permisos) {
        // Each entry is a pair: the permission name in [0] and its request code, as text, in [1].
        if (permisos == null) {
            permisos = Build.VERSION.SDK_INT >= 33 ? Constantes.PERMISOS_33 : Constantes.PERMISOS;
        }
        List<String> pendientes = new ArrayList<>();
        int codigo = 0;
        for (String[] permiso : permisos) {
            if (ContextCompat.checkSelfPermission(activity, permiso[0]) != PackageManager.PERMISSION_GRANTED) {
                // Only the first missing permission's code is kept, and the single request for all
                // pending permissions reports under it. If entries 2 and 3 are missing, entry 2's
                // code is used. A non-numeric code throws NumberFormatException.
                if (pendientes.isEmpty()) {
                    codigo = Integer.parseInt(permiso[1]);
                }
                pendientes.add(permiso[0]);
            }
        }
        if (pendientes.isEmpty()) {
            return true;
        }
        // The request is made whether or not the warning shows. The answer arrives later in the
        // activity's onRequestPermissionsResult, so false means pending rather than denied.
        if (mostrarAviso) {
            mostrarMensajeAviso(activity.getLayoutInflater(), new Toast(activity), activity.getString(R.string.activar_permisos));
        }
        ActivityCompat.requestPermissions(activity, pendientes.toArray(new String[0]), codigo);
        return false;
    }

    public static void mostrarMensajeAviso(LayoutInflater inflater, Toast toast, String mensaje) {
        mostrarMensaje(inflater, toast, mensaje, R.drawable.ic_warning);
    }

    public static void mostrarMensajeError(LayoutInflater inflater, Toast toast, String mensaje) {
        mostrarMensaje(inflater, toast, mensaje, R.drawable.ic_men_error);
    }

    public static void mostrarMensajeConfirmacion(LayoutInflater inflater, Toast toast, String mensaje) {
        mostrarMensaje(inflater, toast, mensaje, R.drawable.ic_men_confirmar);
    }

    private static void mostrarMensaje(LayoutInflater inflater, Toast toast, String mensaje, int icono) {
        // With a null root the layout's root params are dropped. The view is only used as the
        // toast's custom view, whose R.id.text holds the message.
        View vista = inflater.inflate(R.layout.mensajes, null);
        ((ImageView) vista.findViewById(R.id.image)).setImageResource(icono);
        ((TextView) vista.findViewById(R.id.text)).setText(mensaje);
        // A caller that passes the same Toast again has its view and text replaced before it is
        // shown.
        toast.setView(vista);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Mails a log file with the SMTP settings held in SIS_VAR_ADM, with the unencrypted database
     * backup attached when asked for. A send asked for by the server (strGuidEnvLog) is recorded
     * in SINC_ENVIO_LOG so that the next sync reports it.
     *
     * @return true when the mail was sent.
     */
    public static boolean enviarLogsEmail(DinaActivity activity, File logFile, String strMensaje, boolean boBackupBD,
                                          String strGuidEnvLog, boolean mostrarAviso) {
        // A missing log file is checked first, so no settings are read and nothing is sent.
        if (logFile == null || !logFile.isFile()) {
            LogManager.getInstance().logError(activity.getString(R.string.log_no_encontrado), mostrarAviso);
            return false;
        }
        EmailLog email = cargaEmailLog();
        // Only the first missing setting is reported, in this order: server, port, sender,
        // password, recipients. An empty table leaves every field null and reports the server.
        String falta = null;
        if (email.getServEmail() == null || email.getServEmail().isEmpty()) {
            falta = activity.getString(R.string.log_server_no_configurado);
        } else if (email.getPortServEmail() == null || email.getPortServEmail().isEmpty()) {
            falta = activity.getString(R.string.log_puerto_no_configurado);
        } else if (email.getEmailEmisor() == null || email.getEmailEmisor().isEmpty()) {
            falta = activity.getString(R.string.log_email_no_configurado);
        } else if (email.getPassEmailEmisor() == null || email.getPassEmailEmisor().isEmpty()) {
            falta = activity.getString(R.string.log_clave_no_configurado);
        } else if (email.getEmailsDestino() == null || email.getEmailsDestino().isEmpty()) {
            falta = activity.getString(R.string.log_destinatario_no_configurado);
        }
        if (falta != null) {
            LogManager.getInstance().logError(falta, mostrarAviso);
            return false;
        }
        try {
            Properties props = new Properties();
            // The port is passed as the stored text. mail.smtp.auth makes the session ask the
            // Authenticator below for the sender's address and password.
            props.put("mail.smtp.host", email.getServEmail());
            props.put("mail.smtp.port", email.getPortServEmail());
            props.put("mail.smtp.auth", "true");
            final EmailLog credenciales = email;
            Session session = Session.getInstance(props, new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(credenciales.getEmailEmisor(), credenciales.getPassEmailEmisor());
                }
            });
            // The subject joins the NOMBRE_ARCHIVO constant, the agency, the identified user code
            // and the log file name, separated by spaces.
            Configuracion config = new Configuracion();
            MimeMessage mensaje = new MimeMessage(session);
            mensaje.setFrom(new InternetAddress(email.getEmailEmisor()));
            // Recipients may be separated by ';' or ','. Semicolons become commas because
            // InternetAddress.parse splits a list on commas, so two addresses joined by ';' become
            // two recipients.
            mensaje.setRecipients(Message.RecipientType.TO, InternetAddress.parse(email.getEmailsDestino().replace(';', ',')));
            mensaje.setSubject(Constantes.NOMBRE_ARCHIVO + " " + config.getAgencia() + " "
                    + config.getCodUsuarioIdentificado() + " " + logFile.getName());

            // Part 0 is the text body, part 1 the log file, and part 2 the database copy when
            // there is one.
            MimeMultipart partes = new MimeMultipart();
            MimeBodyPart texto = new MimeBodyPart();
            texto.setText(strMensaje, "UTF-8");
            partes.addBodyPart(texto);
            partes.addBodyPart(adjunto(logFile));
            if (boBackupBD) {
                // A failed copy does not stop the send. It is logged, and the mail goes out with
                // the log alone.
                File backup = DBAdapter.getInstance().open(false).exportUnencryptedBackup();
                if (backup != null) {
                    partes.addBodyPart(adjunto(backup));
                } else {
                    LogManager.getInstance().logError(activity.getString(R.string.error_backup));
                }
            }
            mensaje.setContent(partes);
            // Transport.send connects, authenticates and sends before returning, so the caller
            // blocks until the SMTP server answers or the send fails.
            Transport.send(mensaje);
        } catch (Exception e) {
            // Any failure while building or sending ends here with false. Nothing is recorded in
            // SINC_ENVIO_LOG, and the success message is not logged.
            LogManager.getInstance().logError(activity.getString(R.string.error_al_enviar_el_log), e, mostrarAviso);
            return false;
        }
        // Only a send requested by the server has a guid. A send started by the user leaves
        // SINC_ENVIO_LOG untouched.
        if (strGuidEnvLog != null) {
            SincEnvioLog.registraEnvioLog(activity, strGuidEnvLog, strMensaje);
        }
        LogManager.getInstance().logInfo(activity.getString(R.string.log_enviado), mostrarAviso);
        return true;
    }

    private static MimeBodyPart adjunto(File archivo) throws Exception {
        MimeBodyPart parte = new MimeBodyPart();
        // The file is read when the message is written out, so it must still exist when
        // Transport.send runs.
        parte.setDataHandler(new DataHandler(new FileDataSource(archivo)));
        parte.setFileName(archivo.getName());
        return parte;
    }

    private static EmailLog cargaEmailLog() {
        EmailLog email = new EmailLog();
        DBAdapter dbAdapter = DBAdapter.getInstance();
        dbAdapter.open(false);
        // All admin variables are read. Rows whose name matches none of the constants fall through
        // the switch unused.
        Cursor cursor = dbAdapter.query("select V_NOM, V_VALOR from SIS_VAR_ADM");
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String valor = cursor.getString(1);
                // If a name appears twice, the later row's value overwrites the earlier one.
                switch (cursor.getString(0)) {
                    case VAR_SERV_EMAIL: email.setServEmail(valor); break;
                    case VAR_PORT_SERV_EMAIL: email.setPortServEmail(valor); break;
                    case VAR_EMAIL_EMISOR: email.setEmailEmisor(valor); break;
                    case VAR_PASS_EMAIL_EMISOR: email.setPassEmailEmisor(valor); break;
                    case VAR_EMAILS_DESTINO: email.setEmailsDestino(valor); break;
                }
            }
            // The cursor is closed only on this path. A null cursor leaves every setting null.
            cursor.close();
        }
        return email;
    }
}

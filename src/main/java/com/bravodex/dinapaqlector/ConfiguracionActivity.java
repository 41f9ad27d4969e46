package com.bravodex.dinapaqlector;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.utils.Constantes;
import com.bravodex.dinapaqlector.utils.Funciones;
import com.bravodex.dinapaqlector.utils.LogManager;
import com.bravodex.dinapaqlector.utils.Vibrate;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Settings screen with two layouts. With no identified user, only the connection URL can be
 * edited. With a user, it shows the three switches and the log-sending popup.
 */
public class ConfiguracionActivity extends DinaActivity {

    @Override
    public void setupView() {
        LogManager.getInstance().logInfo(getString(R.string.abriendo_configuracion));
        // This layout is replaced in both branches below. Each call goes through the base
        // setContentView, which reinstalls the inset listener on the new content view.
        setContentView(R.layout.activity_configuracion);
        getSupportActionBar().hide();

        // The base class does not assign these fields, and the listeners created below read them,
        // so they must be set before any listener runs.
        activity = this;
        context = this;

        // Se valida si hay un usuario identificado.
        if (config.getCodUsuarioIdentificado() == null || config.getCodUsuarioIdentificado().equals("")) {
            // Se configura la vista para que el usuario configure la URL de conexión.
            setContentView(R.layout.activity_config_url);

            // Se obtiene el objeto para la URL de conexión.
            final EditText et_url_conexion = findViewById(R.id.et_url_conexion);
            // Se carga la URL de conexión.
            et_url_conexion.setText(config.getUrlConexion());
            // Se carga la versión de la aplicación.
            ((TextView) findViewById(R.id.tv_version)).setText("v ".concat(Constantes.VERSION));

            // Se configura el botón para guardar la URL de conexión.
            findViewById(R.id.iv_guardar_conf).setOnClickListener(new View.OnClickListener() {
                /**
                 * Método que se ejecuta al seleccionar el botón para guardar la URL de conexión.
                 */
                @Override
                public void onClick(View v) {
                    // The vibration happens before the save attempt, so the user feels it even
                    // when saving fails.
                    Vibrate.execute();

                    // finish() only runs after setUrlConexion returns. Any exception is logged and
                    // the screen stays open with the typed URL.
                    try {
                        // Se asigna la URL de conexión obtenida de la pantalla.
                        config.setUrlConexion(et_url_conexion.getText().toString());

                        // Se registra en el log la información de los datos guardados.
                        LogManager.getInstance().logInfo(
                                getResources().getString(R.string.datos_guardados), true);

                        // Se cierra la pantalla actual.
                        finish();
                    } catch (Exception e) {
                        // Se registra en el log la información de la excepción producida.
                        LogManager.getInstance().logError(getResources()
                                .getString(R.string.datos_no_guardados), e, true);
                    }
                }
            });
        } else {
            setContentView(R.layout.activity_configuracion);

            // Se obtiene el Switch para recordar el código de usuario.
            final SwitchCompat sb_recordar_codigo = findViewById(R.id.sb_recordar_codigo);
            // Se carga el estado del Switch para recordar el código de usuario.
            sb_recordar_codigo.setChecked(config.isRecordarCodigo());

            // Se obtiene el Switch para recordar la clave.
            final SwitchCompat sb_recordar_clave = findViewById(R.id.sb_recordar_clave);
            // Se carga el estado del Switch para recordar la clave.
            sb_recordar_clave.setChecked(config.isRecordarClave());

            // Se obtiene el Switch para la lectura con cámara.
            final SwitchCompat sb_lectura_camara = findViewById(R.id.sb_lectura_camara);
            // Se carga el estado del Switch para la lectura con cámara.
            sb_lectura_camara.setChecked(config.isLecturaCamara());

            // Se configura el botón para enviar los archivos log al correo.
            findViewById(R.id.ll_enviar_log).setOnClickListener(new View.OnClickListener() {
                /**
                 * Método que se ejecuta al seleccionar el botón para abrir el formulario de envío de logs.
                 */
                @Override
                public void onClick(View v) {
                    // A new send is allowed only after 600 seconds have passed since the last
                    // successful send. For example, a send 250 s ago gives 250 / 60 = 4 by integer
                    // division, so the message says 6 minutes are left. A zero or negative
                    // difference, or one above 600, opens the popup.
                    Vibrate.execute();

                    // Se valida si existe la fecha en que se envió el último correo.
                    if (config.getFechaUltimoEnvioLog() == 0) {
                        // A stored value of zero means no successful send has been recorded, so
                        // there is no wait.
                        show();
                    } else {
                        // Se obtiene le cantidad de segundos transcurridos desde la fecha en que se envió el último correo.
                        long segundos = (System.currentTimeMillis() - config.getFechaUltimoEnvioLog()) / 1000;
                        // Se verifica si ya transcurrieron 10 minutos desde la fecha del último envio del log.
                        if (segundos > 0 && segundos <= 600) {
                            // Se muestra un mensaje indicando que se debe esperar 10 minutos entre cada envío de log.
                            Funciones.mostrarMensajeAviso(getLayoutInflater(), new Toast(getBaseContext()),
                                    "Debe pasar " + (10 - (segundos / 60)) + " minutos para un nuevo envio de log.");
                        } else {
                            // Se abre la ventana para enviar el log.
                            show();
                        }
                    }
                }

                /**
                 * Método para mostrar la ventana de envío de logs.
                 */
                private void show() {
                    // Se instancia el objeto que contendrá la ventana emergente.
                    final Dialog popUpDialog = new Dialog(context, R.style.MyDialogTheme);

                    // Se elimina el título default de la ventana emergente.
                    popUpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Se infla el layout con los elementos que contendrá la ventana emergente.
                    popUpDialog.setContentView(R.layout.pop_up_envio_log);

                    // The file name is built from this text with "/" replaced by "_". A picked
                    // date therefore produces dd_MM_yyyy_DinaPaqImpLector.log.
                    final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    // Today's date is both the field's default text and the picker's initial
                    // selection.
                    Calendar newCalendar = Calendar.getInstance();
                    final EditText et_fecha_log = popUpDialog.findViewById(R.id.et_fecha_log);
                    et_fecha_log.setText(dateFormatter.format(newCalendar.getTime()));
                    // The picker and Calendar both count months from 0, so monthOfYear is passed
                    // unchanged. The picker is created once per popup and reused on every tap.
                    final DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            Calendar newDate = Calendar.getInstance();
                            // Only year, month and day are replaced. The time of day from
                            // getInstance() stays, but the formatter ignores it.
                            newDate.set(year, monthOfYear, dayOfMonth);
                            et_fecha_log.setText(dateFormatter.format(newDate.getTime()));
                        }
                    }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

                    // Tapping the field opens the picker. This is the only way the shown code
                    // changes the date text.
                    et_fecha_log.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dpd.show();
                        }
                    });

                    // TYPE_NULL keeps the soft keyboard from offering free text for the date.
                    // Losing focus hides the picker, leaving it in the same state.
                    et_fecha_log.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean focus) {
                            et_fecha_log.setInputType(InputType.TYPE_NULL);
                            if (!focus) {
                                dpd.hide();
                            }
                        }
                    });

                    // Se configura el botón para enviar el reporte de log.
                    popUpDialog.findViewById(R.id.tv_enviar_log).setOnClickListener(new View.OnClickListener() {
                        /**
                         * Método que se ejecuta al seleccionar el botón para enviar el reporte de log.
                         */
                        @Override
                        public void onClick(View v) {
                            // Se obtiene el motivo del envío del reporte de logs.
                            String motivo = ((EditText) popUpDialog.findViewById(R.id.et_motivo_log)).getText().toString();

                            // Se obtiene el archivo con el informe de logs.
                            File dirLog = LogManager.getInstance().getLogFolder();
                            // The log name comes from whatever the field currently holds, read
                            // when "send" is tapped.
                            final File logFile = new File(dirLog, Funciones.reemplazarCadenas(new String[]{"/"}, "_", et_fecha_log.getText().toString()) + "_" + Constantes.NOMBRE_ARCHIVO_LOG);
                            // The confirmation cannot be cancelled by tapping outside it; only
                            // "yes" or "no" close it.
                            new AlertDialog.Builder(activity).setCancelable(false)
                                    .setIcon(R.drawable.ic_men_confirmar)
                                    .setTitle(getResources().getString(R.string.enviar_log))
                                    .setMessage(String.format(Locale.getDefault(),
                                            getResources().getString(R.string.enviar_log_mensaje), logFile.getName()))
                                    .setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
                                        /**
                                         * Método que se ejecuta al seleccionar la opción "SI" de enviar el reporte de logs.
                                         * @param dialog Cuadro de texto que informa sobre el envío de reporte de logs.
                                         * @param which Parámetro no usado.
                                         */
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Vibrate.execute();

                                            // The reason is read before confirmation and checked
                                            // only after "yes". It needs at least 11 characters,
                                            // because a length of 10 or less is rejected. On
                                            // rejection the popup stays open so the reason can be
                                            // corrected.
                                            try {
                                                // Se valida que se ingresó un motivo para poder enviar el reporte de logs.
                                                if (motivo.replaceAll(" ", "").isEmpty() || motivo.length() <= 10) {
                                                    Funciones.mostrarMensajeAviso(getLayoutInflater(),
                                                        new Toast(getBaseContext()),
                                                        getResources().getString(R.string.error_motivo_envio_log));
                                                } else {
                                                    // Se crea un hilo nuevo para realizar el envío del reporte de log.
                                                    new Thread(new Runnable() {
                                                        // Sending runs off the UI thread, and the popup
                                                        // closes without waiting for the result.
                                                        @Override
                                                        public void run() {
                                                            // The time is stored only when sending reports
                                                            // success, so a failed send does not start the
                                                            // 600-second wait.
                                                            if (Funciones.enviarLogsEmail(ConfiguracionActivity.this,
                                                                    logFile, motivo, false, null, true)) {
                                                                // Se asigna el tiempo en milisegundos para el intervalo de 10 minutos para el envio del log.
                                                                config.setFechaUltimoEnvioLog(System.currentTimeMillis());
                                                            }
                                                        }
                                                    }).start();

                                                    // Se cierra la ventana emergente.
                                                    popUpDialog.dismiss();
                                                }
                                            } catch (Exception e) {
                                                // Se registra en el log la excepción producida.
                                                LogManager.getInstance().logError(getString(R.string.error_envio_log), e, true);
                                            }
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.no), null)
                                    .show();
                        }
                    });

                    // Se muestra la ventana para el envío del reporte de logs.
                    popUpDialog.show();
                }
            });

            // Se configura el botón para guardar la configuración.
            findViewById(R.id.iv_guardar_conf).setOnClickListener(new View.OnClickListener() {
                /**
                 * Método que se ejecuta al seleccionar el botón para guardar la configuración.
                 */
                @Override
                public void onClick(View v) {
                    Vibrate.execute();
                    // All three switches are written before finish(). If a setter throws, earlier
                    // values may already be stored and the screen stays open.
                    try {
                        // Se asigna el estado del Switch para recordar el código de usuario.
                        config.setRecordarCodigo(sb_recordar_codigo.isChecked());
                        // Se asigna el estado del Switch para recordar la clave.
                        config.setRecordarClave(sb_recordar_clave.isChecked());
                        // Se asigna el estado del Switch para la lectura con cámara.
                        config.setLecturaCamara(sb_lectura_camara.isChecked());

                        // Se registra en el log la información de los datos guardados.
                        LogManager.getInstance().logInfo(getResources().getString(R.string.datos_guardados), true);

                        // Se cierra la pantalla actual.
                        finish();
                    } catch (Exception e) {
                        // Se registra en el log la información de la excepción producida.
                        LogManager.getInstance().logError(getResources()
                                .getString(R.string.datos_no_guardados), e, true);
                    }
                }
            });
        }
    }
}

/*
 * Assigns scanned parcel codes to a delivery person, optionally tagging each read with a reading
 * point and a chosen date. setupView binds the views, fills both spinners from ConsultasBD, and
 * sets up the date picker, lock button and camera button; onCreate then attaches the TextWatcher
 * to the code field. Every code, typed or returned by the camera through onActivityResult, goes
 * through that watcher, which checks the numeric prefix and requires a selected delivery person
 * before calling grabaDatos. In connected mode grabaDatos hands the data to AsignaRepTask;
 * otherwise it saves the assignment and the reading locally and gives sound and label feedback
 * itself. The selected codes, the pending code and the camera flag are fields shared by these
 * callbacks.
 */
package com.bravodex.dinapaqlector;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.asynctask.AsignaRepTask;
import com.bravodex.dinapaqlector.entidades.PuntoLect;
import com.bravodex.dinapaqlector.entidades.Repartidores;
import com.bravodex.dinapaqlector.utils.ConsultasBD;
import com.bravodex.dinapaqlector.utils.Constantes;
import com.bravodex.dinapaqlector.utils.Funciones;
import com.bravodex.dinapaqlector.utils.LogManager;
import com.bravodex.dinapaqlector.utils.SoundManager;
import com.bravodex.dinapaqlector.widgets.rtspinner.RTSpinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AsignaRepActivity extends DinaActivity {

    /**
     * True only while a camera result is being processed. onActivityResult sets it before feeding
     * the watcher, and the watcher resets it after grabaDatos has run, so grabaDatos can tell
     * camera reads from typed ones.
     */
    private boolean boAbreCamara;

    private RTSpinner rtsRepartidores;
    private RTSpinner rtsPuntosLecturas;
    private List<Repartidores> repartidores;
    /**
     * An empty string means nothing is selected. An empty delivery person makes the watcher refuse
     * to save, while an empty reading point only makes grabaPuntoLectura skip its write.
     */
    private String strCodRepSeleccionado, strCodPuntoLectura;

    private ImageButton ib_bloquea;
    private TextView tv_total_bultos, tv_bultos_leidos, tv_bultos_pendientes;
    private SwitchCompat sb_mostrar_error, sb_verificar_envio, sb_validar_envio,
            sb_cambiar_fecha;
    private EditText et_codigo, et_fecha;
    /**
     * Last text seen by the watcher; onActivityResult with request code 1 resubmits it while it is
     * non-empty.
     */
    private String strCodigo;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog dpd;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogManager.getInstance().logInfo(getString(R.string.abriendo_asignacion_repartidor));

        activity = this;
        context = this;

        boAbreCamara = false;

        // et_codigo must already have been bound by setupView when this runs, otherwise this call
        // throws a NullPointerException.
        et_codigo.addTextChangedListener(tw);
        et_codigo.requestFocus();
    }

    @Override
    public void setupView() {
        setContentView(R.layout.activity_asigna_rep);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        getSupportActionBar().hide();

        // These are reset before the spinners load, because cargaSpinnerRepartidores may overwrite
        // the delivery person code in login mode.
        strCodRepSeleccionado = "";
        strCodPuntoLectura = "";
        strCodigo = "";

        rtsRepartidores = findViewById(R.id.rtspinner_repartidores);
        rtsPuntosLecturas = findViewById(R.id.rtspinner_puntos_lecturas);
        ib_bloquea = findViewById(R.id.ib_bloquea);
        tv_total_bultos = findViewById(R.id.tv_total_bultos);
        tv_bultos_leidos = findViewById(R.id.tv_bultos_leidos);
        tv_bultos_pendientes = findViewById(R.id.tv_bultos_pendientes);
        sb_mostrar_error = findViewById(R.id.sb_mostrar_error);
        sb_verificar_envio = findViewById(R.id.sb_verificar_envio);
        sb_validar_envio = findViewById(R.id.sb_validar_envio);
        sb_cambiar_fecha = findViewById(R.id.sb_cambiar_fecha);
        et_codigo = findViewById(R.id.et_codigo);
        et_fecha = findViewById(R.id.et_fecha);
        ((TextView) findViewById(R.id.tv_ultima_lectura)).setText("");

        // The verify and validate switches are only read by enviaDatos, which runs only in
        // connected mode, so offline they are hidden along with the parcel counters.
        if (!config.isModoConConexion()) {
            findViewById(R.id.ll_verificar_envio).setVisibility(View.GONE);
            findViewById(R.id.ll_validar_envio).setVisibility(View.GONE);
            tv_total_bultos.setVisibility(View.GONE);
            tv_bultos_leidos.setVisibility(View.GONE);
            tv_bultos_pendientes.setVisibility(View.GONE);
            findViewById(R.id.tv_total_bultos_label).setVisibility(View.GONE);
            findViewById(R.id.tv_bultos_leidos_label).setVisibility(View.GONE);
            findViewById(R.id.tv_bultos_pendientes_label).setVisibility(View.GONE);
        }

        et_fecha.setOnClickListener(etFechaOnClickListener());
        et_fecha.setOnFocusChangeListener(etFechaOnFocusChangeListener());

        sb_cambiar_fecha.setOnCheckedChangeListener(sbCambiarFechaChangeListener());

        // The same dd/MM/yyyy pattern is used to parse the field back in validaFecha and
        // grabaDatos, so all three must change together; cargaDatePicker formats with this object,
        // so it must be created first.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        cargaDatePicker();

        cargaSpinnerRepartidores();

        cargaSpinnerPuntosLectura();

        ib_bloquea.setOnLongClickListener(ibBloqueaOnLongClickListener());

        // Without camera reading the button gets no listener and only shows the camera-off icon.
        if (config.isLecturaCamara()) {
            findViewById(R.id.ib_camara).setOnClickListener(clickListenerAbreCamara());
        } else {
            ((ImageButton) findViewById(R.id.ib_camara)).setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_off, null));
        }

        // Leaves et_codigo as the only focusable input among these views, so keyboard input and
        // the focus request in onCreate land on the code field.
        disableFocusable();

        // Sounds are initialised and loaded here, before any read can reach playSound in the
        // watcher or the feedback methods.
        SoundManager.getInstance();
        SoundManager.initSounds(getBaseContext());
        SoundManager.loadSounds();
    }

    private void disableFocusable() {
        rtsRepartidores.setFocusable(false);
        rtsPuntosLecturas.setFocusable(false);
        ib_bloquea.setFocusable(false);
        tv_total_bultos.setFocusable(false);
        tv_bultos_leidos.setFocusable(false);
        tv_bultos_pendientes.setFocusable(false);
        sb_mostrar_error.setFocusable(false);
        sb_verificar_envio.setFocusable(false);
        sb_validar_envio.setFocusable(false);
        sb_cambiar_fecha.setFocusable(false);
        et_fecha.setFocusable(false);
    }

    private View.OnFocusChangeListener etFechaOnFocusChangeListener() {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    dpd.show();
                } else {
                    dpd.hide();
                }
            }
        };
    }

    /**
     * Starts both the field text and the dialog's initial selection at the device's current date.
     * A picked date replaces the field text; the time of day from getInstance stays in the
     * Calendar, but the format drops it.
     */
    private void cargaDatePicker() {
        Calendar newCalendar = Calendar.getInstance();

        et_fecha.setText(dateFormatter.format(newCalendar.getTime()));

        dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear arrives zero-based, which is what Calendar.set expects, so it is
                // passed through unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                et_fecha.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    private View.OnClickListener etFechaOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dpd.show();
            }
        };
    }

    /**
     * The date field is editable only while the change-date switch is on, and grabaDatos reads the
     * field only in that case.
     */
    private CompoundButton.OnCheckedChangeListener sbCambiarFechaChangeListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                et_fecha.setClickable(b);
                et_fecha.setEnabled(b);
            }
        };
    }

    private void cargaSpinnerRepartidores() {
        if (config.isLoginRep()) {
            // In login mode the delivery person is the access code itself, set before the lookup,
            // so it stays selected even if the lookup finds nothing; the spinner is then shown but
            // disabled.
            strCodRepSeleccionado = config.getCodigoAcceso();
            repartidores = ConsultasBD.cargaRepartidores(strCodRepSeleccionado, config.getAgencia());

            if (repartidores != null && repartidores.size() != 0) {
                rtsRepartidores.setEnabled(false);

                rtsRepartidores.setVisibility(View.VISIBLE);
                rtsRepartidores.attachDataSource(repartidores);
            } else {
                repartidores.add(0, new Repartidores(strCodRepSeleccionado, "", config.getAgencia(), false));
            }
        } else {
            rtsRepartidores.setEnabled(true);
            repartidores = ConsultasBD.cargaRepartidores("", config.getAgencia());
            // A placeholder with an empty code goes at index 0 before attachDataSource, so spinner
            // positions match list indexes and the initial selection counts as no delivery person.
            repartidores.add(0, new Repartidores("", "Seleccione un repartidor", "", false));

            if (repartidores != null && repartidores.size() > 0) {
                rtsRepartidores.setVisibility(View.VISIBLE);

                rtsRepartidores.attachDataSource(repartidores);

                rtsRepartidores.setOnItemSelectedListener(
                        new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Choosing the placeholder yields an empty code, which the watcher
                                // treats as no selection.
                                strCodRepSeleccionado = repartidores.get(position).getStrCod();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                strCodRepSeleccionado = "";
                            }
                        }
                );
            }
        }
    }

    private void cargaSpinnerPuntosLectura() {
        List<PuntoLect> puntosLecturas = ConsultasBD.cargaPuntosLecturas(config.getAgencia());
        // Same placeholder scheme as the delivery person list: index 0 has an empty code, so
        // selecting it makes grabaPuntoLectura store nothing.
        puntosLecturas.add(0, new PuntoLect("", "Seleccione un punto de lectura", "", false));

        if (puntosLecturas.size() > 0) {
            rtsPuntosLecturas.setVisibility(View.VISIBLE);

            rtsPuntosLecturas.attachDataSource(puntosLecturas);

            rtsPuntosLecturas.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            strCodPuntoLectura = puntosLecturas.get(position).getStrCod();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            strCodPuntoLectura = "";
                        }
                    }
            );
        }
    }

    private View.OnLongClickListener ibBloqueaOnLongClickListener() {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Each flag is inverted from its current value, so a long press flips the switches
                // and both spinners to the opposite of whatever state they had.
                sb_mostrar_error.setEnabled(!sb_mostrar_error.isEnabled());
                sb_validar_envio.setEnabled(!sb_validar_envio.isEnabled());
                sb_verificar_envio.setEnabled(!sb_verificar_envio.isEnabled());
                sb_cambiar_fecha.setEnabled(!sb_cambiar_fecha.isEnabled());
                // The date field follows whether the change-date switch is now enabled, not
                // whether it is checked.
                et_fecha.setEnabled(sb_cambiar_fecha.isEnabled());
                et_fecha.setClickable(sb_cambiar_fecha.isEnabled());
                rtsRepartidores.setEnabled(!rtsRepartidores.isEnabled());
                rtsRepartidores.setActivated(!rtsRepartidores.isActivated());
                rtsRepartidores.setClickable(!rtsRepartidores.isClickable());
                rtsPuntosLecturas.setEnabled(!rtsPuntosLecturas.isEnabled());
                rtsPuntosLecturas.setActivated(!rtsPuntosLecturas.isActivated());
                rtsPuntosLecturas.setClickable(!rtsPuntosLecturas.isClickable());

                // The content description doubles as the lock state; any value other than
                // BLOQUEADO is treated as unlocked and switches to locked.
                if (!ib_bloquea.getContentDescription().equals("BLOQUEADO")) {
                    ib_bloquea.setImageDrawable(Funciones.getDrawable(context, R.drawable.ic_lock));
                    ib_bloquea.setBackgroundColor(getResources().getColor(R.color.red_400, getTheme()));
                    ib_bloquea.setContentDescription("BLOQUEADO");
                } else {
                    ib_bloquea.setImageDrawable(Funciones.getDrawable(context, R.drawable.ic_unlock));
                    ib_bloquea.setBackgroundColor(getResources().getColor(R.color.green_400, getTheme()));
                    ib_bloquea.setContentDescription("DESBLOQUEADO");
                }
                // Returning true consumes the long press.
                return true;
            }
        };
    }

    /**
     * Public setters for the parcel counters, which stay hidden in offline mode.
     */
    public void setTextTotalBultos(String strCantidad) {
        tv_total_bultos.setText(strCantidad);
    }

    public void setTextBultosLeidos(String strCantidad) {
        tv_bultos_leidos.setText(strCantidad);
    }

    public void setTextBultosPendientes(String strCantidad) {
        tv_bultos_pendientes.setText(strCantidad);
    }

    private void grabaDatos(String strCodigo) {
        boolean boResultado = false, boFechaCorrecta;
        String strError = "";
        // Device time shifted by the configured app/server offset; with an offset of 2000 ms, a
        // device time t becomes t + 2000 ms.
        Date dAhora = new Date(System.currentTimeMillis() + config.getDiferenciaTiempoAppYServer());
        Date dFecha;

        // With the switch off, the assignment date is this shifted now and needs no check; with it
        // on, the field is parsed and a bad value stops the save.
        if (!sb_cambiar_fecha.isChecked()) {
            dFecha = dAhora;
            boFechaCorrecta = true;
        } else {
            boFechaCorrecta = validaFecha();
            dFecha = Funciones.stringToDate(et_fecha.getText().toString().trim(), "dd/MM/yyyy");
        }

        if (boFechaCorrecta) {
            // In connected mode the task does the work and boResultado stays false, so this method
            // never reopens the scanner on that path.
            if (config.isModoConConexion()) {
                enviaDatos(strCodigo, Funciones.dateToString(dFecha, "dd/MM/yyyy HH:mm:ss"));
            } else {
                // The assignment stores only the 25-digit prefix that the watcher checked. The
                // reading point below gets the full code.
                boResultado = grabaAsigRepartidor(strCodigo.substring(0, Constantes.LONGITUD_CODIGOS_ENVIO_BULTO), dAhora, dFecha);
                if (!boResultado) {
                    strError = getString(R.string.error_guardar_datos);
                }
                // The reading point is written even when the assignment failed, and before the
                // feedback is given.
                grabaPuntoLectura(strCodigo, dAhora);
                if (boResultado) {
                    lecturaCorrecta(strCodigo);
                } else {
                    lecturaIncorrecta(strCodigo, strError);
                }
            }
        } else if (sb_mostrar_error.isChecked()) {
            // A bad date saves nothing, and a message appears only when the show-error switch is
            // on.
            Funciones.mostrarMensajeError(activity.getLayoutInflater(), new Toast(activity), getString(R.string.fecha_incorrecta));
        }
        // Reopens the scanner only after a successful local save of a camera read; boAbreCamara is
        // still true here because the watcher resets it only after this method returns.
        if (boResultado && config.isLecturaCamara() && boAbreCamara) {
            clickListenerAbreCamara().onClick(null);
        }
    }

    /**
     * Valid means only that stringToDate returned non-null for the trimmed field text with the
     * dd/MM/yyyy pattern.
     */
    private boolean validaFecha() {
        boolean boFechaCorrecta = true;

        Date dFecha = Funciones.stringToDate(et_fecha.getText().toString().trim(), "dd/MM/yyyy");
        if (dFecha == null) {
            boFechaCorrecta = false;
        }
        return boFechaCorrecta;
    }

    private void enviaDatos(String codigo, String fecha) {
        String strVerificar = Funciones.booleanToString(sb_verificar_envio.isChecked());
        String strValidar = Funciones.booleanToString(sb_validar_envio.isChecked());

        AsignaRepTask asignaTask = new AsignaRepTask(this);
        // The task receives the values in this order: code, delivery person, date, reading point,
        // verify flag, validate flag.
        asignaTask.execute(new String[]{codigo, strCodRepSeleccionado, fecha,
                strCodPuntoLectura, strVerificar, strValidar});
    }

    private void grabaPuntoLectura(String strCodigo, Date dAhora) {
        if (!strCodPuntoLectura.equals("")) {
            long lResultado = ConsultasBD.guardaLectura(strCodigo, strCodPuntoLectura, config.getAgencia(),
                    Funciones.dateToString(dAhora, "dd/MM/yyyy HH:mm:ss"));
            // Zero or a negative result counts as not saved, unlike grabaAsigRepartidor, where
            // only -1 is a failure.
            if (lResultado <= 0) {
                LogManager.getInstance().logInfo(getString(R.string.lectura_no_guardada), sb_mostrar_error.isChecked());
            }
        }
    }

    private boolean grabaAsigRepartidor(String strCodigo, Date dAhora, Date dFecha) {
        boolean boResultado;
        long lResultado = ConsultasBD.guardaAsignaRep(strCodigo, strCodRepSeleccionado, config.getAgencia(),
                Funciones.dateToString(dAhora, "dd/MM/yyyy HH:mm:ss"),
                Funciones.dateToString(dFecha, "dd/MM/yyyy HH:mm:ss"));

        // Only -1 counts as a failure; 0 or any other value counts as saved.
        if (lResultado == -1) {
            boResultado = false;
        } else {
            boResultado = true;
        }

        return boResultado;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the code field unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constantes.RESULT_LECTURA_CAMARA) {
                boAbreCamara = true;
                String strCodigo = data.getStringExtra("SCAN_RESULT");
                // Scans at least as long as the prefix are cut to exactly
                // LONGITUD_CODIGOS_ENVIO_BULTO characters, so the reading point also gets the cut
                // code; shorter scans pass unchanged and fail the watcher's length check.
                if (strCodigo.length() >= Constantes.LONGITUD_CODIGOS_ENVIO_BULTO) {
                    strCodigo = strCodigo.substring(0, Constantes.LONGITUD_CODIGOS_ENVIO_BULTO);
                }
                // The scan goes straight to the watcher rather than into et_codigo, so it is
                // checked and saved exactly like typed input.
                tw.afterTextChanged(new SpannableStringBuilder(strCodigo));
            } else if (requestCode == 1) {
                // Request code 1 passes any pending code through the watcher's checks, then clears
                // it so it is not saved twice.
                if (!strCodigo.equals("")) {
                    tw.afterTextChanged(new SpannableStringBuilder(strCodigo));
                    strCodigo = "";
                }
            }
        }
    }

    public boolean getMostrarError() {
        // Null-checked so it can be called before setupView has bound the switch.
        return (sb_mostrar_error != null && sb_mostrar_error.isChecked());
    }

    /**
     * Each call builds a new listener; grabaDatos calls one directly with a null view to reopen
     * the scanner.
     */
    public View.OnClickListener clickListenerAbreCamara() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent scanIntent = Funciones.createIntentScan(activity, true, true);
                startActivityForResult(scanIntent, Constantes.RESULT_LECTURA_CAMARA);
            }
        };
    }

    public void lecturaCorrecta(String strCodigo) {
        // Success plays sound 1 and shows the code in blue; lecturaIncorrecta uses sound 2 and
        // red, and also passes the show-error switch state along when logging.
        SoundManager.playSound(1, 1);
        ((TextView) findViewById(R.id.tv_ultima_lectura)).setText("Últ. lectura: " + strCodigo);
        ((TextView) findViewById(R.id.tv_ultima_lectura)).setTextColor(getResources().getColor(R.color.blue_400, getTheme()));
    }

    public void lecturaIncorrecta(String strCodigo, String strError) {
        SoundManager.playSound(2, 1);
        ((TextView) findViewById(R.id.tv_ultima_lectura)).setText("Últ. lectura: " + strCodigo);
        ((TextView) findViewById(R.id.tv_ultima_lectura)).setTextColor(getResources().getColor(R.color.red_400, getTheme()));
        LogManager.getInstance().logError(String.format(Locale.getDefault(), activity.getString(R.string.error_asignacion), strError), sb_mostrar_error.isChecked());
    }

    /**
     * Single entry point for both typed and camera codes. It also re-enters itself with empty text
     * whenever it clears et_codigo.
     */
    private TextWatcher tw = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The whole field text is checked on every change, so typed characters accumulate
            // until the prefix test passes.
            strCodigo = editable.toString();

            // Un código válido empieza por 25 dígitos
            if (strCodigo.length() >= Constantes.LONGITUD_CODIGOS_ENVIO_BULTO && strCodigo.substring(0, Constantes.LONGITUD_CODIGOS_ENVIO_BULTO).matches("[0-9]+")) {
                LogManager.getInstance().logInfo(String.format(Locale.getDefault(), DinaActivity.dinaActivity.getString(R.string.leido), strCodigo));

                // Without a delivery person the code is dropped after a warning sound and message,
                // but the field is still cleared below.
                if (!strCodRepSeleccionado.equals("")) {
                    grabaDatos(strCodigo);
                } else {
                    SoundManager.playSound(2, 1);
                    Funciones.mostrarMensajeAviso(activity.getLayoutInflater(), new Toast(context), getString(R.string.seleccionar_repartidor));
                }

                // Clearing happens whether or not a save was attempted, and boAbreCamara is reset
                // only after grabaDatos has read it.
                strCodigo = "";
                et_codigo.setText(strCodigo);
                et_codigo.requestFocus();
                boAbreCamara = false;
            } else {
                // Every non-matching text is logged, including each partial value while typing and
                // the empty text produced by clearing.
                LogManager.getInstance().logError(String.format(Locale.getDefault(), getString(R.string.longitud_incorrecta),
                        strCodigo.length(), strCodigo));

                // Clearing the field above calls this watcher again with empty text.
                // Empty text only logs the length error, with no sound and no "incorrect" label.
                if (!strCodigo.equals("") || (config.isLecturaCamara() && !strCodigo.equals(""))) {
                    SoundManager.playSound(2, 1);
                    ((TextView) findViewById(R.id.tv_ultima_lectura)).setText("Últ. lectura: Lectura incorrecta");
                    ((TextView) findViewById(R.id.tv_ultima_lectura)).setTextColor(getResources().getColor(R.color.red_400, getTheme()));
                }
                // A whole read that is wrong is cleared, so the next read is not appended to it
                if (strCodigo.length() >= Constantes.LONGITUD_CODIGOS_ENVIO_BULTO) et_codigo.setText("");
            }
        }
    };

}

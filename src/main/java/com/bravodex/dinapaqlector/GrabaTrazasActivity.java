package com.bravodex.dinapaqlector;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.asynctask.GrabaTrazaTask;
import com.bravodex.dinapaqlector.entidades.PuntoLect;
import com.bravodex.dinapaqlector.utils.ConsultasBD;
import com.bravodex.dinapaqlector.utils.Constantes;
import com.bravodex.dinapaqlector.utils.Funciones;
import com.bravodex.dinapaqlector.utils.LogManager;
import com.bravodex.dinapaqlector.utils.SoundManager;
import com.bravodex.dinapaqlector.widgets.rtspinner.RTSpinner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

//Recoge todos los datos y muestra toda la información referente a las trazas.
public class GrabaTrazasActivity extends DinaActivity {

    //Atributos
    private List<PuntoLect> puntosLecturas;
    private String strCodPuntoLectura, strCodigo;
    private boolean boAbreCamara;
    private RTSpinner rtsPuntosLecturas;
    private ImageButton ib_bloquea;
    private EditText et_peso, et_alto, et_ancho, et_largo, et_codigo;
    private TextView tv_bultos_leidos, tv_bultos_pendientes, tv_total_bultos;
    private SwitchCompat sb_mostrar_error, sb_validar_envio, sb_verificar_envio, sb_medidas;
    private CheckBox cb_medidas;
    private LinearLayout ll_modificacion;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //Se crea la actividad de escaneo para la lectura de trazas
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogManager.getInstance().logInfo(getString(R.string.abriendo_graba_traza));

        activity = this;
        context = this;

        // Starts false, so a scanner reading never reopens the camera. Only a camera result sets
        // it true.
        boAbreCamara = false;

        // Relies on setupView having already assigned et_codigo. All scanner input, and camera
        // results passed through tw, is handled by this watcher.
        et_codigo.addTextChangedListener(tw);
        et_codigo.requestFocus();
    }

    //Configuración de la vista y definición de atributos, botones y demás
    @Override
    public void setupView() {
        setContentView(R.layout.activity_graba_trazas);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        getSupportActionBar().hide();

        strCodPuntoLectura = "";
        strCodigo = "";

        rtsPuntosLecturas = findViewById(R.id.rtspinner_puntos_lecturas);

        ib_bloquea = findViewById(R.id.ib_bloquea);
        tv_total_bultos = findViewById(R.id.tv_total_bultos);
        tv_bultos_leidos = findViewById(R.id.tv_bultos_leidos);
        tv_bultos_pendientes = findViewById(R.id.tv_bultos_pendientes);
        sb_mostrar_error = findViewById(R.id.sb_mostrar_error);
        sb_verificar_envio = findViewById(R.id.sb_verificar_envio);
        sb_validar_envio = findViewById(R.id.sb_validar_envio);
        this.et_codigo = findViewById(R.id.et_codigo);
        ((TextView) findViewById(R.id.tv_ultima_lectura)).setText("");

        ll_modificacion = findViewById(R.id.ll_modificacion);
        et_peso = findViewById(R.id.et_peso);
        et_alto = findViewById(R.id.et_alto);
        et_ancho = findViewById(R.id.et_ancho);
        et_largo = findViewById(R.id.et_largo);
        cb_medidas = findViewById(R.id.cb_medidas);
        sb_medidas = findViewById(R.id.sb_medidas);
        sb_medidas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //Muestra la vista donde se tiene que indicar las medidas del paquete en caso de activar el siguiente boton.
                if (isChecked) ll_modificacion.setVisibility(View.VISIBLE);
                else ll_modificacion.setVisibility(View.GONE);
            }
        });

        // In offline mode the verify and validate switches and the package counters are hidden.
        if (!config.isModoConConexion()) {
            //Si la aplicación está en modo sin conexión
            findViewById(R.id.ll_verificar_envio).setVisibility(View.GONE);
            findViewById(R.id.ll_validar_envio).setVisibility(View.GONE);
            tv_total_bultos.setVisibility(View.GONE);
            tv_bultos_leidos.setVisibility(View.GONE);
            tv_bultos_pendientes.setVisibility(View.GONE);
            findViewById(R.id.tv_total_bultos_label).setVisibility(View.GONE);
            findViewById(R.id.tv_bultos_leidos_label).setVisibility(View.GONE);
            findViewById(R.id.tv_bultos_pendientes_label).setVisibility(View.GONE);
        }

        cargaSpinnerPuntosLectura();

        ib_bloquea.setOnLongClickListener(ibBloqueaOnLongClickListener());

        if (config.isLecturaCamara()) {
            //Si está activada la lectura por cámara
            findViewById(R.id.ib_camara).setOnClickListener(clickListenerAbreCamara());
        } else {
            ((ImageButton) findViewById(R.id.ib_camara)).setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_off, null));
        }

        // Keeps these controls from taking focus away from et_codigo.
        disableFocusable();

        // Sounds must be loaded before lecturaCorrecta, lecturaIncorrecta or tw call playSound.
        SoundManager.getInstance();
        SoundManager.initSounds(getBaseContext());
        SoundManager.loadSounds();
    }

    private void disableFocusable() {
        ib_bloquea.setFocusable(false);

        tv_total_bultos.setFocusable(false);
        tv_bultos_leidos.setFocusable(false);
        tv_bultos_pendientes.setFocusable(false);
        sb_mostrar_error.setFocusable(false);
        sb_verificar_envio.setFocusable(false);
        sb_validar_envio.setFocusable(false);

        ll_modificacion.setFocusable(false);
        cb_medidas.setFocusable(false);
        sb_medidas.setFocusable(false);
    }

    //Método para bloquear o desbloquear la actividad
    private View.OnLongClickListener ibBloqueaOnLongClickListener() {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //Se habilitan o deshabilitan los diferentes switches, textviews y demás elementos de la vista
                sb_mostrar_error.setEnabled(!sb_mostrar_error.isEnabled());
                sb_validar_envio.setEnabled(!sb_validar_envio.isEnabled());
                sb_verificar_envio.setEnabled(!sb_verificar_envio.isEnabled());
                rtsPuntosLecturas.setEnabled(!rtsPuntosLecturas.isEnabled());
                rtsPuntosLecturas.setActivated(!rtsPuntosLecturas.isActivated());
                rtsPuntosLecturas.setClickable(!rtsPuntosLecturas.isClickable());

                sb_medidas.setEnabled(!sb_medidas.isEnabled());
                et_peso.setEnabled(!et_peso.isEnabled());
                et_alto.setEnabled(!et_alto.isEnabled());
                et_ancho.setEnabled(!et_ancho.isEnabled());
                et_largo.setEnabled(!et_largo.isEnabled());
                cb_medidas.setEnabled(!cb_medidas.isEnabled());

                //Se cambia el icono del boton según esté bloqueado o desbloqueado
                if (!ib_bloquea.getContentDescription().equals("BLOQUEADO")) {
                    ib_bloquea.setImageDrawable(Funciones.getDrawable(context, R.drawable.ic_lock));
                    ib_bloquea.setBackgroundColor(getResources().getColor(R.color.red_400, getTheme()));
                    ib_bloquea.setContentDescription("BLOQUEADO");
                } else {
                    ib_bloquea.setImageDrawable(Funciones.getDrawable(context, R.drawable.ic_unlock));
                    ib_bloquea.setBackgroundColor(getResources().getColor(R.color.green_400, getTheme()));
                    ib_bloquea.setContentDescription("DESBLOQUEADO");
                }

                return true;
            }
        };
    }

    //Método para cargar el desplegable de los puntos de lectura guardados en la base de datos
    private void cargaSpinnerPuntosLectura() {
        puntosLecturas = new ArrayList<>();

        //Cargamos los puntos de lecturas desde la bbdd
        puntosLecturas.addAll(ConsultasBD.cargaPuntosLecturas(config.getAgencia()));

        //Datos para el spinner de puntos de lecturas
        if (puntosLecturas != null && puntosLecturas.size() > 0) {
            // The first reading point is preselected. With no points, strCodPuntoLectura stays
            // empty, the spinner is not shown, and every reading is rejected in tw.
            strCodPuntoLectura = puntosLecturas.get(0).getStrCod();

            //Adaptamos el spinner creado para ese menú
            rtsPuntosLecturas.setVisibility(View.VISIBLE);
            rtsPuntosLecturas.attachDataSource(puntosLecturas);
            rtsPuntosLecturas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    strCodPuntoLectura = puntosLecturas.get(position).getStrCod();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // An empty code makes tw reject readings until a point is chosen.
                    strCodPuntoLectura = "";
                }
            });
        }
    }

    //Método para cargar el valor de totales del viaje en la textview correspondiente
    public void setTextTotalBultos(String texto) {
        tv_total_bultos.setText(texto);
    }

    //Método para cargar los bultos leídos durante el viaje en la textview correspondiente
    public void setTextBultosLeidos(String texto) {
        tv_bultos_leidos.setText(texto);
    }

    //Método para guardar los bultos pendientes del viaje en la textview correspondiente
    public void setTextBultosPendientes(String texto) {
        tv_bultos_pendientes.setText(texto);
    }

    //Método para guardar un punto de lectura durante el transcurso del viaje.
    //Este método puede ser usado por parte de las trazas escaneadas o por cámara
    private void grabaPuntoLectura(String strCodigo) {
        // Applies the stored difference between app and server clocks, so offline readings carry
        // server-aligned time.
        Date fecha = new Date((System.currentTimeMillis() + config.getDiferenciaTiempoAppYServer()));

        // Without measures, "0" is stored or sent for all four values.
        String strPeso = "0", strAlto = "0", strAncho = "0", strLargo = "0";
        long resultInsertar = 0;
        boolean medidasCorrectas = true;

        if (sb_medidas.isChecked()) {
            //Si hay medidas que guardar, se comprueban que tengan datos válidos (mayor que 0)
            medidasCorrectas = validaMedidas();

            if (medidasCorrectas) {
                //Las medidas que se van a guardar tienen 2 decimales
                strPeso = String.valueOf(Math.rint(Funciones.stringToFloat(et_peso.getText().toString()) * 100) / 100);
                strAlto = String.valueOf(Math.rint(Funciones.stringToFloat(et_alto.getText().toString()) * 100) / 100);
                strAncho = String.valueOf(Math.rint(Funciones.stringToFloat(et_ancho.getText().toString()) * 100) / 100);
                strLargo = String.valueOf(Math.rint(Funciones.stringToFloat(et_largo.getText().toString()) * 100) / 100);
            }
        }

        String mensajeError = "";
        if (medidasCorrectas) {
            // In online mode the result arrives asynchronously through GrabaTrazaTask, so
            // lecturaCorrecta and lecturaIncorrecta are not called here.
            if (config.isModoConConexion()) {
                enviaDatos(strCodigo, strCodPuntoLectura, strPeso, strAlto, strAncho, strLargo);
            } else {
                boolean boGrabado = true;

                if (sb_medidas.isChecked()) {
                    //Si se recoge alguna medida, se guardan en la base de datos
                    resultInsertar = ConsultasBD.guardaLecturaIrr(strCodigo, strPeso, strAlto, strAncho, strLargo,
                            strCodPuntoLectura, config.getAgencia(), Funciones.dateToString(fecha, "dd/MM/yyyy HH:mm:ss"));
                } else {
                    //Si no se recoge ninguna medida, se guarda el código leído, código del punto de lectura, agencia y fecha
                    resultInsertar = ConsultasBD.guardaLectura(strCodigo, strCodPuntoLectura,
                            config.getAgencia(), Funciones.dateToString(fecha, "dd/MM/yyyy HH:mm:ss"));
                }

                //Si ha habido algún error, se muestra un mensaje de aviso
                if (resultInsertar <= 0) {
                    // Any value of 0 or less counts as not saved. Only 0 and -1 have their own
                    // message; other negatives leave mensajeError empty.
                    boGrabado = false;

                    if (resultInsertar == 0)
                        mensajeError = getString(R.string.lectura_no_guardada);
                    else if (resultInsertar == -1)
                        mensajeError = getString(R.string.error_guardar_lectura);
                }

                if (boGrabado) {
                    lecturaCorrecta(strCodigo);
                } else {
                    lecturaIncorrecta(strCodigo, mensajeError);
                }
            }

            // Reopens the camera only when the reading came from the camera. With measures on, it
            // only reopens if cb_medidas is also checked.
            if (config.isLecturaCamara() && boAbreCamara) {
                //La agencia ha marcado como opción que la lectura de los QRs sea por cámara.
                if (!sb_medidas.isChecked() || (sb_medidas.isChecked() && cb_medidas.isChecked())) {
                    // The listener ignores its View argument, so null is accepted. This opens the
                    // scanner again for the next reading.
                    clickListenerAbreCamara().onClick(null);
                }
            }
        } else {
            //Ha habido algún error al comprobar las medidas, enviando un mensaje de aviso
            lecturaIncorrecta(strCodigo, "-1");

            // The fields are only cleared while unlocked and with cb_medidas unchecked. Otherwise
            // the rejected values stay for correction.
            if (!ib_bloquea.getContentDescription().equals("BLOQUEADO")) {
                if (!cb_medidas.isChecked()) {
                    et_peso.setText("");
                    et_alto.setText("");
                    et_ancho.setText("");
                    et_largo.setText("");
                }
            }
        }
    }

    //Envio de datos al servidor cuando se realiza una lectura
    private void enviaDatos(String strCodigo, String strCodPuntoLectura, String strPeso, String strAlto, String strAncho, String strLargo) {
        GrabaTrazaTask graba = new GrabaTrazaTask((GrabaTrazasActivity) context, config.getUrlConexion(), config.getSessionId());
        // Arguments are positional: code, reading point, verify, validate, measures flag, then
        // weight, height, width, length.
        graba.execute(strCodigo, strCodPuntoLectura,
                Funciones.booleanToString(sb_verificar_envio.isChecked()),
                Funciones.booleanToString(sb_validar_envio.isChecked()),
                Funciones.booleanToString(sb_medidas.isChecked()),
                strPeso, strAlto, strAncho, strLargo);
    }

    //Método al recibir el resultado de una actividad lanzada desde esta
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //resultCode nos indica cómo ha finalizado la actividad creada
        if (resultCode == Activity.RESULT_OK) {
            //requestCode == 2 -> resultado de la lectura por cámara

            if (requestCode == Constantes.RESULT_LECTURA_CAMARA) {
                //Indicamos que se va a abrir la cámara para imputar la siguiente traza
                boAbreCamara = true;

                // Assumes data is not null when the result is RESULT_OK. A QR of 25 or more
                // characters is cut to 25; a shorter one goes through unchanged and is rejected by
                // tw.
                String qrCode = data.getStringExtra("SCAN_RESULT");

                //Los QRs de los bultos de paqueterías tienen 25 caracteres
                if (qrCode.length() >= Constantes.LONGITUD_CODIGOS_ENVIO_BULTO)
                    qrCode = qrCode.substring(0, Constantes.LONGITUD_CODIGOS_ENVIO_BULTO);

                //Carga el mensaje leído en el campo oportuno antes de tramitar como si hubiese sido leido por lector laser
                tw.afterTextChanged(new SpannableStringBuilder(qrCode));
            } else if (requestCode == 1 && !strCodigo.equals("")) {
                // Only runs if strCodigo still holds a code. It is cleared afterwards so the same
                // code is not recorded twice.
                grabaPuntoLectura(strCodigo);
                strCodigo = "";
            }
        }
    }

    //Método que comprueba que las medidas introducidas son correctas
    private boolean validaMedidas() {
        // Values that are zero or negative fail. Only the first failing field, checked in the
        // order weight, height, width, length, is reported.
        float peso, alto, ancho, largo;
        boolean bolResult = false;

        //Obtemenos los valores introducidos y los convertimos a floats para guardarlos en variables
        peso = Funciones.stringToFloat(et_peso.getText().toString());
        alto = Funciones.stringToFloat(et_alto.getText().toString());
        ancho = Funciones.stringToFloat(et_ancho.getText().toString());
        largo = Funciones.stringToFloat(et_largo.getText().toString());

        String mensaje = "";

        //Comprobamos que ninguna esté a 0
        if (peso <= 0) {
            mensaje = context.getResources().getString(R.string.peso_no_valido);
        } else if (alto <= 0) {
            mensaje = context.getResources().getString(R.string.alto_no_valido);
        } else if (ancho <= 0) {
            mensaje = context.getResources().getString(R.string.ancho_no_valido);
        } else if (largo <= 0) {
            mensaje = context.getResources().getString(R.string.largo_no_valido);
        } else {
            bolResult = true;
        }

        if (!bolResult) {
            Funciones.mostrarMensajeAviso(activity.getLayoutInflater(), new Toast(activity), mensaje);
        }

        return bolResult;
    }

    //Método que se encarga de la apertura de la cámara del móvil
    public View.OnClickListener clickListenerAbreCamara() {
        //Cuando se pulse el botón de apertura de la cámara, se crea el Intent con los parametros oportunos para abrir e interpretar el código leído.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Se crea el intent que genera la ventana de lectura
                Intent intent = Funciones.createIntentScan(activity, true, true);
                //El mensaje de respuesta será registrado por onActivityResult()
                startActivityForResult(intent, Constantes.RESULT_LECTURA_CAMARA);
            }
        };
    }

    //Método que muestra ventana indicando que la captura del código se ha realizado con éxito
    public void lecturaCorrecta(String codLeido) {
        // Sound 1 marks a correct reading; sound 2 is used for every failure.
        SoundManager.playSound(1, 1);

        ((TextView) findViewById(R.id.tv_ultima_lectura)).setText("Últ. lectura: " + codLeido);
        ((TextView) findViewById(R.id.tv_ultima_lectura)).setTextColor(getResources().getColor(R.color.blue_400, getTheme()));
    }

    //Método que muestra ventana indicando que la captura del código se ha realizado con fallos
    public void lecturaIncorrecta(String codLeido, String strError) {
        SoundManager.playSound(2, 1);

        ((TextView) findViewById(R.id.tv_ultima_lectura)).setText("Últ. lectura: " + codLeido);
        ((TextView) findViewById(R.id.tv_ultima_lectura)).setTextColor(getResources().getColor(R.color.red_400, getTheme()));

        LogManager.getInstance().logError(String.format(Locale.getDefault(),
                activity.getString(R.string.error_realizar_lectura), strError), sb_mostrar_error.isChecked());
    }

    //Método que indica si el campo de texto donde se escriben los códigos ha recibido el texto correctamente
    private TextWatcher tw = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            strCodigo = s.toString();
            //Comprobamos la longitud del código ya que todos los códigos leídos tiene que ser mayor o igual a 25 caracteres
            if ((strCodigo.length() >= Constantes.LONGITUD_CODIGOS_ENVIO_BULTO) && (strCodigo.substring(0, Constantes.LONGITUD_CODIGOS_ENVIO_BULTO).matches("[0-9]+"))) {
                LogManager.getInstance().logInfo(String.format(Locale.getDefault(),
                        getString(R.string.leido), strCodigo));

                if (!strCodPuntoLectura.equals("")) {
                    //La lectura ha sido correcta y se registra el producto
                    grabaPuntoLectura(strCodigo);
                } else {
                    //No se ha seleccionado ningún punto de lectura, se muestra mensaje de aviso
                    SoundManager.playSound(2, 1);
                    Funciones.mostrarMensajeAviso(activity.getLayoutInflater(), new Toast(activity), getString(R.string.seleccionar_punto_lectura));
                }
                strCodigo = "";
                // Clearing the field fires afterTextChanged again with an empty string. That call
                // takes the else branch below.
                et_codigo.setText(strCodigo);
                et_codigo.requestFocus();
                // Must run after grabaPuntoLectura, which reads boAbreCamara to decide whether to
                // reopen the camera. An invalid code does not reach this line, so boAbreCamara
                // keeps its value.
                boAbreCamara = false;
            } else {
                //La longitud del código no es mayor o igual que 25 caracteres, se muestra mensaje de aviso de error
                LogManager.getInstance().logError(String.format(Locale.getDefault(),
                        getString(R.string.longitud_incorrecta), strCodigo.length(), strCodigo));

                // An empty field, such as after the clearing above, is still logged but gives no
                // error sound or red label.
                if (!strCodigo.equals("") || (config.isLecturaCamara() && !strCodigo.equals(""))) {
                    SoundManager.playSound(2, 1);
                    ((TextView) findViewById(R.id.tv_ultima_lectura)).setText("Últ. lectura: Lectura incorrecta");
                    ((TextView) findViewById(R.id.tv_ultima_lectura)).setTextColor(getResources().getColor(R.color.red_400, getTheme()));
                }
                // A whole read that is wrong is cleared, so the next read is not appended to it
                if (strCodigo.length() >= Constantes.LONGITUD_CODIGOS_ENVIO_BULTO) et_codigo.setText("");
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
}

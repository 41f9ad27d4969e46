/*
 * Reads a shipment code from the text field or from a camera scan and checks that it starts with
 * the required number of digits. A valid code is logged and sent to InfoEnvioTask with the
 * configured server URL and session; a bad one goes to lecturaIncorrecta, which plays an error
 * sound and logs. muestraInfoEnvio takes a lookup Result and the code it answers, fills the agency
 * fields and, when packages are listed, builds one table row per package through setTextBultos.
 * setupView must assign the views before onCreate attaches the watcher.
 */
package com.bravodex.dinapaqlector;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.asynctask.InfoEnvioTask;
import com.bravodex.dinapaqlector.entidades.InfoBulto;
import com.bravodex.dinapaqlector.entidades.Result;
import com.bravodex.dinapaqlector.utils.Constantes;
import com.bravodex.dinapaqlector.utils.Funciones;
import com.bravodex.dinapaqlector.utils.LogManager;
import com.bravodex.dinapaqlector.utils.SoundManager;

import java.util.List;
import java.util.Locale;

public class InfoEnvioActivity extends DinaActivity {

    TableLayout tableLayout;
    /**
     * Pixel width of the tv_bulto view, measured after layout in muestraInfoEnvio. setTextBultos
     * gives every package cell this width so the cells line up under that view; it stays 0 until
     * the first measurement.
     */
    int width;
    /**
     * Last non-blank text taken from the field or from a camera scan. It is kept even after the
     * field is cleared.
     */
    private String strCodigo;
    private RelativeLayout rl_info;
    private EditText et_codigo;

    private final TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the field with setText("") below calls this method again with empty text,
            // and this blank check makes that call do nothing. Reads made only of spaces are
            // ignored the same way.
            if (!s.toString().replaceAll(" ", "").isEmpty()) {
                strCodigo = s.toString();
                // The previous shipment's details are hidden as soon as a new read arrives,
                // whether or not it turns out valid.
                rl_info.setVisibility(View.GONE);

                // Los 25 primeros caracteres del código deben ser numéricos
                if (strCodigo.length() < Constantes.LONGITUD_CODIGOS_ENVIO_BULTO
                        || !strCodigo.substring(0, Constantes.LONGITUD_CODIGOS_ENVIO_BULTO).matches("[0-9]+")) {
                    // A read shorter than the required length stays in the field, so further typed
                    // or scanned characters are appended and can complete it. If the length is 25,
                    // a 20-character read waits for more input, while a 30-character read with a
                    // letter in its first 25 characters fails the digit test.
                    lecturaIncorrecta(String.format(Locale.getDefault(), getString(R.string.longitud_incorrecta), strCodigo.length(), strCodigo));
                    // A whole read that is wrong is cleared, so the next read is not appended to it
                    if (strCodigo.length() >= Constantes.LONGITUD_CODIGOS_ENVIO_BULTO) et_codigo.setText("");
                } else {
                    LogManager.getInstance().logInfo(String.format(Locale.getDefault(), getString(R.string.leido), strCodigo));
                    // The whole read is sent, including any characters past the checked prefix.
                    // The field is then emptied so the next read starts fresh, and the resulting
                    // empty callback is skipped by the blank check.
                    new InfoEnvioTask((InfoEnvioActivity) context, config.getUrlConexion(), config.getSessionId()).execute(strCodigo);
                    et_codigo.setText("");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogManager.getInstance().logInfo(getString(R.string.abriendo_info_envio));

        activity = this;
        context = this;

        // et_codigo is assigned in setupView, so that method must have run before the watcher is
        // attached here.
        et_codigo.addTextChangedListener(tw);
        et_codigo.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == Constantes.RESULT_LECTURA_CAMARA) {
                String strResultado = data.getStringExtra("SCAN_RESULT");
                if (strResultado != null) {
                    // A camera result bypasses the field: it is cut to the required length and
                    // passed straight to the watcher, so it goes through the same checks and
                    // lookup as a typed read. With a length of 25, a 32-character scan keeps its
                    // first 25 characters, and a 10-character scan is passed whole and then
                    // reported as too short.
                    if (strResultado.length() >= Constantes.LONGITUD_CODIGOS_ENVIO_BULTO) {
                        strResultado = strResultado.substring(0, Constantes.LONGITUD_CODIGOS_ENVIO_BULTO);
                    }
                    tw.afterTextChanged(new SpannableStringBuilder(strResultado));
                }
            } else if (requestCode == 1) {
                if (!strCodigo.isEmpty()) {
                    strCodigo = "";
                }
            }
        }
    }

    @Override
    public void setupView() {
        setContentView(R.layout.activity_info_envio);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        getSupportActionBar().hide();

        et_codigo = findViewById(R.id.et_codigo);
        tableLayout = findViewById(R.id.table_layout);
        rl_info = findViewById(R.id.rl_info);
        rl_info.setVisibility(View.GONE);

        // When camera reading is off, the button gets no listener and only shows the off icon.
        if (config.isLecturaCamara()) {
            findViewById(R.id.ib_camara).setOnClickListener(clickListenerAbreCamara());
        } else {
            ((ImageButton) findViewById(R.id.ib_camara)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_camera_off));
        }

        // Prepares the sounds that muestraInfoEnvio (sound 1) and lecturaIncorrecta (sound 2)
        // play.
        SoundManager.getInstance();
        SoundManager.initSounds(getBaseContext());
        SoundManager.loadSounds();
    }

    public View.OnClickListener clickListenerAbreCamara() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = Funciones.createIntentScan(activity, true, true);
                startActivityForResult(intent, Constantes.RESULT_LECTURA_CAMARA);
            }
        };
    }

    /** strCodigo is the code that the reply answers, not the last one read. */
    public void muestraInfoEnvio(Result result, String strCodigo) {

        SoundManager.playSound(1, 1);

        ((TextView) findViewById(R.id.tv_InfoEnvio)).setText(strCodigo.substring(0, 22));
        ((TextView) findViewById(R.id.tv_InfoAgeCargo)).setText(getString(R.string.age_cod_nom, result.getInfoEnvio().getStrCodAgeCargo(), result.getInfoEnvio().getStrNomAgeCargo()));
        ((TextView) findViewById(R.id.tv_InfoAgeOri)).setText(getString(R.string.age_cod_nom, result.getInfoEnvio().getStrCodAgeOri(), result.getInfoEnvio().getStrNomAgeOri()));
        ((TextView) findViewById(R.id.tv_InfoAgeDes)).setText(getString(R.string.age_cod_nom, result.getInfoEnvio().getStrCodAgeDes(), String.valueOf(result.getInfoEnvio().getStrNomAgeDes())));

        if (!result.getInfoBultos().isEmpty()) {
            rl_info.setVisibility(View.VISIBLE);
            tableLayout.setVisibility(View.VISIBLE);

            // The width is read inside post() because the view has no measured width until layout
            // has run. Read right away it could be 0, which would collapse the package column.
            findViewById(R.id.tv_bulto).post(() -> {
                width = findViewById(R.id.tv_bulto).getWidth();
                setTextBultos(result.getInfoBultos());
            });

        } else { //No hay división de bultos
            rl_info.setVisibility(View.VISIBLE);
            tableLayout.setVisibility(View.GONE);
        }
    }

    public void setTextBultos(List<InfoBulto> infoBultos) {
        // Rows from an earlier shipment are removed so that a new reply replaces the table instead
        // of extending it.
        tableLayout.removeAllViews();

        TableRow.LayoutParams layoutBulto = new TableRow.LayoutParams(width, TableRow.LayoutParams.MATCH_PARENT);
        TableRow.LayoutParams layoutScroll = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);

        // Each package becomes one row: a fixed-width package cell and a reading-point label
        // inside a horizontal scroll view. Long descriptions therefore scroll instead of widening
        // the row.
        for (int i = 0; i < infoBultos.size(); i++) {
            TableRow tableRow = new TableRow(this);
            tableRow.setPadding(8, 16, 8, 16);

            TextView bulto = new TextView(this);
            bulto.setText(infoBultos.get(i).getStrBulto());
            bulto.setPadding(0, 0, 0,0);
            bulto.setGravity(Gravity.CENTER);
            bulto.setLayoutParams(layoutBulto);

            HorizontalScrollView hs = new HorizontalScrollView(this);

            TextView puntoLectura = new TextView(this);
            puntoLectura.setText(getString(R.string.age_cod_nom, infoBultos.get(i).getStrCodPunLec(), infoBultos.get(i).getStrDes().toUpperCase()));
            puntoLectura.setPadding(32, 0, 0, 0);

            hs.setLayoutParams(layoutScroll);
            hs.addView(puntoLectura);

            tableRow.addView(bulto);
            tableRow.addView(hs);

            // Rows 0, 2, 4 get the light background and rows 1, 3, 5 do not, which gives
            // alternating stripes.
            if (i % 2 == 0) {
                tableRow.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_light3));
            }

            tableLayout.addView(tableRow);
        }
    }

    public void lecturaIncorrecta(String mensaje) {
        SoundManager.playSound(2, 1);
        LogManager.getInstance().logError(mensaje, true);
    }

}

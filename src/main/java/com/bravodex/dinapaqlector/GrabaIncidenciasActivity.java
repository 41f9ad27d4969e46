/*
 * Records incidences against shipment codes. A code is either entered in the text box or returned
 * by the camera reader, and both go through one text watcher. That watcher checks the code's
 * digits, the chosen incidence type and, for types that need one, that at least one photo exists,
 * and only then saves. Depending on the connection mode in the inherited config, saving either
 * hands the incidence to GrabaIncidenciaTask or writes it to a local table, linking any photos
 * through the same generated ID. Photos are captured into one fixed temporary file, shrunk into a
 * timestamped JPEG in the images directory, and tracked in two parallel lists of names and
 * thumbnail views. The type position, observations and photo names survive recreation through the
 * saved instance state, and photos not yet attached to a saved incidence are deleted on back
 * press.
 */
package com.bravodex.dinapaqlector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.asynctask.GrabaIncidenciaTask;
import com.bravodex.dinapaqlector.entidades.SincDetallesIncidencias;
import com.bravodex.dinapaqlector.entidades.SincIncidencias;
import com.bravodex.dinapaqlector.entidades.TipoIncidencia;
import com.bravodex.dinapaqlector.utils.Constantes;
import com.bravodex.dinapaqlector.utils.Funciones;
import com.bravodex.dinapaqlector.utils.LogManager;
import com.bravodex.dinapaqlector.utils.SoundManager;
import com.bravodex.dinapaqlector.utils.Vibrate;
import com.bravodex.dinapaqlector.widgets.rtspinner.RTSpinner;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class GrabaIncidenciasActivity extends DinaActivity {
    /**
     * Request code for a barcode read through the camera; onActivityResult tells the two kinds of
     * camera result apart by it.
     */
    private static final int REQUEST_LECTURA = Constantes.RESULT_LECTURA_CAMARA;
    /**
     * Request code for a photo capture; hacerFoto launches the camera with it and onActivityResult
     * scales and lists the image under it.
     */
    private static final int REQUEST_CAPTURE_IMAGE = Constantes.RESULT_INCIDENTAR_HACER_FOTO;

    /**
     * Code entry box; its watcher tw is where every read, typed or from the camera, is validated
     * and saved.
     */
    private EditText et_codigo;
    private RTSpinner rtsTipoIncidencia;

    /**
     * Code of the selected incidence type and the last observations text; while the type code is
     * empty, tw rejects every read with a "select type" warning.
     */
    private String strCodTipoIncidencia, strObs;
    /**
     * Mirrors whether the selected type needs photos; it shows or hides the photo strip and makes
     * tw refuse to save until listNomImagenes has at least one entry.
     */
    private boolean boReqFoto;

    // Con las variables de abajo coordinamos las fotos con las incidencias
    private String nomImagenTemp;
    /**
     * Fixed-name file the camera writes the full photo into; when it is null at result time,
     * onActivityResult writes the bitmap returned in the result extras into it instead.
     */
    private File imagenTemp;
    /**
     * Names, inside the images directory, of the scaled photos taken for the incidence not yet
     * saved; kept across recreation and passed to SincDetallesIncidencias when saving.
     */
    private ArrayList<String> listNomImagenes;
    /**
     * Thumbnail cells in the same order as listNomImagenes; the full-screen delete removes both by
     * one index, so entries must be added to and removed from both together.
     */
    private ArrayList<View> listViewImagenes;

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void onBackPressed() {
        // Photos still listed were never attached to a saved incidence, because lecturaCorrecta
        // empties the list after a save, so their files are removed when leaving the screen.
        super.onBackPressed();
        borraFotosTemp();
    }

    /**
     * Spinner position of the selected type, stored under the key "intCodTipoIncidencia" although
     * it holds a position, not a code.
     */
    private int intPosTipoIncidencia;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys written here must match those read in onCreate and onRestoreInstanceState, or
        // the restored values fall back to their defaults.
        super.onSaveInstanceState(outState);

        // Guardamos el estado de una variable (Por si rota la pantalla)
        outState.putInt("intCodTipoIncidencia", intPosTipoIncidencia);
        outState.putString("strCodTipoIncidencia", strCodTipoIncidencia);
        outState.putString("strObs", strObs);
        outState.putStringArrayList("listNomImagenes", listNomImagenes);
        // The camera may still be writing the full photo into imagenTemp when the screen is
        // recreated, so its path is kept for onActivityResult.
        outState.putString("imagenTemp", imagenTemp != null ? imagenTemp.getPath() : null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate has already read the same keys, so the values are the same;
        // cargaFotosTemp clears the container and builds a fresh view list, so thumbnails are not
        // added twice.
        super.onRestoreInstanceState(savedInstanceState);

        intPosTipoIncidencia = savedInstanceState.getInt("intCodTipoIncidencia", 0);
        strCodTipoIncidencia = savedInstanceState.getString("strCodTipoIncidencia", "");
        strObs = savedInstanceState.getString("strObs", "");
        listNomImagenes = savedInstanceState.getStringArrayList("listNomImagenes");

        cargaSpinnerTipoIncidencia();
        cargaFotosTemp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogManager.getInstance().logInfo(getString(R.string.abriendo_graba_incidencia));

        setContentView(R.layout.activity_graba_incidencias);

        // La orientación no sigue al sensor
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        getSupportActionBar().hide();

        activity = this;

        context = this;

        // The real value is set by cargaSpinnerTipoIncidencia from the selected type.
        boReqFoto = false;

        // Base name of the single temporary capture file; each new capture overwrites it.
        nomImagenTemp = "fotoincidencia";
        listViewImagenes = new ArrayList<>();

        // On recreation the saved type, observations, photo names and pending capture path are
        // read back; a null name list is replaced by an empty one so later size checks and adds
        // work.
        if (savedInstanceState != null) {
            // Restaurar el estado cuando la activity es recreada (rotar la pantalla o por poca memoria)
            intPosTipoIncidencia = savedInstanceState.getInt("intCodTipoIncidencia", 0);
            strCodTipoIncidencia = savedInstanceState.getString("strCodTipoIncidencia", "");
            strObs = savedInstanceState.getString("strObs", "");
            listNomImagenes = savedInstanceState.getStringArrayList("listNomImagenes");
            if (savedInstanceState.getString("imagenTemp") != null)
                imagenTemp = new File(savedInstanceState.getString("imagenTemp"));

            if (listNomImagenes == null)
                listNomImagenes = new ArrayList<>();
        } else {
            // Iniciar tal cual si no exiten los valores para inicializar
            intPosTipoIncidencia = 0; // Posición en el list
            strCodTipoIncidencia = "";
            strObs = "";
            listNomImagenes = new ArrayList<>();
        }

        et_codigo = findViewById(R.id.et_codigo);
        et_codigo.addTextChangedListener(tw);
        et_codigo.requestFocus();

        rtsTipoIncidencia = findViewById(R.id.rtspinner_tipo_incidencias);

        // Borramos la última lectura por si hay algo anterior que haya debido quedar por orientación de pantalla..
        ((TextView) findViewById(R.id.tv_ultima_lectura)).setText("");
        // Inicializamos
        ((EditText) findViewById(R.id.et_obs_incidencia)).setText(strObs);

        // On screen button listeners
        if (config.isLecturaCamara())
            findViewById(R.id.ib_camara).setOnClickListener(clickListenerAbreCamara());
        else
            ((ImageView) findViewById(R.id.ib_camara)).setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_off, null));

        // Runs after the state above is set, so the restored position is the one applied;
        // cargaFotosTemp then redraws thumbnails for any restored photo names.
        cargaSpinnerTipoIncidencia();

        cargaFotosTemp();

        // Cargamos sonidos
        SoundManager.getInstance();
        // Sounds are loaded here because tw, lecturaCorrecta and lecturaIncorrecta play them by
        // number.
        SoundManager.initSounds(getBaseContext());
        SoundManager.loadSounds();
    }

    private void cargaSpinnerTipoIncidencia() {
        // Applies the type at intPosTipoIncidencia before any user choice; with an empty list
        // nothing is set, so strCodTipoIncidencia keeps its current value and, on a fresh start,
        // every read is rejected as having no type.
        final List<TipoIncidencia> listTipoIncidencia = TipoIncidencia.cargaTiposIncidencias();

        if (listTipoIncidencia.size() > 0) {
            strCodTipoIncidencia = listTipoIncidencia.get(intPosTipoIncidencia).getStrCod();
            boReqFoto = listTipoIncidencia.get(intPosTipoIncidencia).isBoRequiereFoto();

            // Same visibility rule as in onItemSelected below: a type requiring a photo shows the
            // add-photo button and the thumbnail strip and wires the button to hacerFoto.
            if (boReqFoto) {
                findViewById(R.id.ll_add_foto).setVisibility(View.VISIBLE);
                findViewById(R.id.hsv_fotos_incidencias).setVisibility(View.VISIBLE);
                findViewById(R.id.ib_camara_foto).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hacerFoto();
                    }
                });
            } else {
                findViewById(R.id.ll_add_foto).setVisibility(View.GONE);
                findViewById(R.id.hsv_fotos_incidencias).setVisibility(View.GONE);
            }

            rtsTipoIncidencia.setSelectedIndex(intPosTipoIncidencia);
            rtsTipoIncidencia.attachDataSource(listTipoIncidencia);
            // Each selection updates code, position and photo flag together, so tw and
            // onSaveInstanceState always see the same type.
            rtsTipoIncidencia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    strCodTipoIncidencia = listTipoIncidencia.get(position).getStrCod();
                    intPosTipoIncidencia = position;
                    boReqFoto = listTipoIncidencia.get(position).isBoRequiereFoto();

                    if (boReqFoto) {
                        findViewById(R.id.ll_add_foto).setVisibility(View.VISIBLE);
                        findViewById(R.id.hsv_fotos_incidencias).setVisibility(View.VISIBLE);
                        findViewById(R.id.ib_camara_foto).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hacerFoto();
                            }
                        });
                    } else {
                        findViewById(R.id.ll_add_foto).setVisibility(View.GONE);
                        findViewById(R.id.hsv_fotos_incidencias).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // With nothing selected the type code is emptied, which blocks saving, and the
                    // pending photo names and views are dropped along with their thumbnails.
                    strCodTipoIncidencia = "";
                    boReqFoto = false;
                    findViewById(R.id.ll_add_foto).setVisibility(View.GONE);
                    findViewById(R.id.hsv_fotos_incidencias).setVisibility(View.GONE);

                    ((LinearLayout) findViewById(R.id.ll_fotos_incidencias)).removeAllViews();
                    listNomImagenes = new ArrayList<>();
                    listViewImagenes = new ArrayList<>();
                }
            });
        }
    }

    /*
     Grabamos incidencia
     */
    private void grabaIncidencia(String strCodigo, String strObs) {
        long lResultado;
        // One uppercase random UUID per save is passed both to the incidence and to
        // grabaFotosIncidencia, which is how the photo records point at their incidence.
        String strID = UUID.randomUUID().toString().toUpperCase(); // Generamos UUID de incidencia

        // Online mode records the photos first and passes the incidence to GrabaIncidenciaTask in
        // the order code, type, photo flag as a string, observations, ID; no result message is
        // shown from this method in this branch.
        if (config.isModoConConexion()) {
            if (boReqFoto)
                SincDetallesIncidencias.grabaFotosIncidencia(strCodigo, strID, listNomImagenes, "");

            // En modo_con_conexion la incidencia se envía al server
            new GrabaIncidenciaTask(this).execute(strCodigo, strCodTipoIncidencia, Funciones.booleanToString(boReqFoto),
                    strObs, strID);
        } else { // Guardamos el código en la tabla temporal
            // Offline mode stores the read locally with the current time shifted by the
            // app-to-server difference from config; an offset of 5000 ms turns a read at 10:00:00
            // into 10:00:05 in the dd/MM/yyyy HH:mm:ss text. A result above zero counts as saved.
            lResultado = SincIncidencias.grabaIncidencia(strCodigo, strCodTipoIncidencia, strObs,
                    Funciones.dateToString(new Date(System.currentTimeMillis() + config.getDiferenciaTiempoAppYServer()), "dd/MM/yyyy HH:mm:ss"),
                    strID,
                    config.getAgencia());

            // Asociamos las fotos que el usuario hizo antes, sólo a una incidencia grabada
            if (boReqFoto && lResultado > 0)
                SincDetallesIncidencias.grabaFotosIncidencia(strCodigo, strID, listNomImagenes, "");

            // On failure lecturaIncorrecta leaves listNomImagenes as it is, so the same photos are
            // still attached when the read is repeated.
            if (lResultado > 0) // Grabada correctamente
                lecturaCorrecta(strCodigo);
            else
                lecturaIncorrecta(strCodigo, "-1");
        }
    }

    /*
     Este listener salta cada vez que el usuario vuelve de la cámara, con una imagen o con una lectura
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String strCodigo;

        // Only RESULT_OK results are processed; a cancelled capture therefore ends the chain of
        // photos, since hacerFoto is called again only after a successful one.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAPTURE_IMAGE) {
                findViewById(R.id.hsv_fotos_incidencias).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_add_foto).setVisibility(View.VISIBLE);

                // Sólo crearemos un archivo de imagen temporal, que se sobreescribe cada vez
                // que se vuelve a hacer la foto
                if (imagenTemp == null) { // Si es null crearemos el archivo
                    // Without EXTRA_OUTPUT the camera app returns only a small bitmap in the
                    // "data" extra, so this branch is reached after hacerFoto's fallback and
                    // writes that bitmap to the temporary file at full JPEG quality.
                    Bitmap btBitmap = (Bitmap) intent.getExtras().get("data");
                    File dirImagenes = SincDetallesIncidencias.getDirImagenes();
                    dirImagenes.mkdirs();

                    // Creamos el objeto File al archivo (Aquí aún no está creado el archivo, sólo está
                    // el File)
                    imagenTemp = new File(dirImagenes, nomImagenTemp.concat(Constantes.SUFIJO_JPEG));

                    // A write failure is only printed; the processing below still depends only on
                    // the file existing.
                    try {
                        FileOutputStream btOutFile = new FileOutputStream(imagenTemp);
                        btBitmap.compress(Bitmap.CompressFormat.JPEG, 100, btOutFile);
                        // Grabamos el bitmap y confirmamos el contenido de salida
                        btOutFile.flush();

                        // Cerramos las salida de escritura
                        btOutFile.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // However it was written, the temporary photo is scaled so its longer side equals
                // escala and the aspect ratio is kept; for an escala of 1000 and a 3000×4000
                // portrait, the ratio is 4000/3000 ≈ 1.333, so ancho = (int)(1000/1.333) = 750 and
                // alto = 1000.
                if (imagenTemp != null && imagenTemp.exists()) {
                    Bitmap btBitmap = BitmapFactory.decodeFile(imagenTemp.getAbsolutePath());
                    Bitmap btBitmapRedimensionado;
                    Uri uriFinal;
                    String urlFinal;
                    int escala = Constantes.RESOLUCION_IMAGENES;
                    int ancho, alto;

                    if (btBitmap.getHeight() > btBitmap.getWidth()) {
                        ancho = (int) (escala / ((float) btBitmap.getHeight() / btBitmap.getWidth()));
                        alto = escala;
                    } else {
                        ancho = escala;
                        alto = (int) (escala / ((float) btBitmap.getWidth() / btBitmap.getHeight()));
                    }

                    btBitmapRedimensionado = Bitmap.createScaledBitmap(btBitmap, ancho, alto, true);
                    File dirImagenes = SincDetallesIncidencias.getDirImagenes();
                    dirImagenes.mkdirs();

                    // The scaled copy is named by the current second, so a second photo within the
                    // same second replaces the file of the first, which is deleted before writing.
                    String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    String strNomImagenEscalada = timeStamp + Constantes.SUFIJO_JPEG;

                    File fVista = new File(dirImagenes, strNomImagenEscalada);

                    if (fVista.exists()) fVista.delete();

                    try {
                        FileOutputStream btOutFile = new FileOutputStream(fVista);
                        btBitmapRedimensionado.compress(Bitmap.CompressFormat.JPEG, 100, btOutFile);
                        btOutFile.flush();
                        btOutFile.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // insertPhoto appends the cell to listViewImagenes and the name is appended
                    // right after, keeping both lists in the same order.
                    uriFinal = Uri.fromFile(fVista);
                    urlFinal = uriFinal.getPath();
                    ((LinearLayout)findViewById(R.id.ll_fotos_incidencias)).addView(insertPhoto(urlFinal, fVista, strNomImagenEscalada));

                    // Finalmente una vez tenemos el nombre de la imagen y la vista la asociamos la una
                    // con la otra
                    listNomImagenes.add(strNomImagenEscalada);

                    // Finalmente borramos el File con la imagen del cache (NO EL QUE ESTAMOS VISUALIZANDO)
                    if (imagenTemp != null && imagenTemp.exists()) imagenTemp.delete();
                    // Only the temporary capture is removed; the scaled file stays until the
                    // incidence is saved or the photo is deleted, and the null lets the fallback
                    // branch above work on the next result.
                    imagenTemp = null;

                    // Opens the camera again at once so several photos can be taken in a row;
                    // cancelling the camera ends the loop.
                    hacerFoto();
                }
            } else if (requestCode == REQUEST_LECTURA) { // Esto es cuando viene una lectura desde la cámara
                // Camera reads are cut to the code length and fed straight into the text watcher
                // as if typed, without going through et_codigo; with a code length of 10, a
                // 14-character result keeps its first 10 characters.
                strCodigo = intent.getStringExtra("SCAN_RESULT");

                if (strCodigo.length() >= Constantes.LONGITUD_CODIGOS_ENVIO_BULTO) strCodigo = strCodigo.substring(0, Constantes.LONGITUD_CODIGOS_ENVIO_BULTO);

                // Procesamos el código si viene por cámara
                tw.afterTextChanged(new SpannableStringBuilder(strCodigo));
            }
        }

        // Nos aseguramos de que el control se quede con el cursor en la caja de texto
        et_codigo.requestFocus();
    }

    /**
     * Vibrates, deletes any previous temporary capture and asks the camera app to write the
     * full-size photo into the fixed temporary file through a FileProvider URI. If building that
     * URI throws, imagenTemp is cleared and the capture is launched without an output file, which
     * onActivityResult handles by saving the returned thumbnail.
     */
    private void hacerFoto() {
        Vibrate.execute();

        // Si existe la imagen temporal, la borramos
        if (imagenTemp != null && imagenTemp.exists()) imagenTemp.delete();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            File dirImagenes = SincDetallesIncidencias.getDirImagenes();
            dirImagenes.mkdirs();

            LogManager.getInstance().logInfo(getString(R.string.captura_foto_provider));

            // Creamos el File de la imagen antes de que el usuario haga la foto
            imagenTemp = new File(dirImagenes, nomImagenTemp.concat(Constantes.SUFIJO_JPEG));
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(getBaseContext(), "androidx.multidex.provider", imagenTemp));

            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        } catch (Exception e) {
            LogManager.getInstance().logInfo(getString(R.string.captura_foto));
            imagenTemp = null;
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE_IMAGE);
        }
    }

    // On screen click
    public View.OnClickListener clickListenerAbreCamara() {
        // Opens the camera barcode reader; its result comes back to onActivityResult under
        // REQUEST_LECTURA.
        return new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = Funciones.createIntentScan(activity, true, true);
                startActivityForResult(intent, REQUEST_LECTURA);
            }
        };
    }

    /**
     * Textwatcher del código de envío
     */
    private TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Runs for every change of et_codigo and for camera reads. A read is accepted when it
            // has at least LONGITUD_CODIGOS_ENVIO_BULTO characters and those first characters are
            // all digits; anything after them is kept and saved with the code. With a length of
            // 10, "0123456789AB" is accepted whole, while "01234X6789" is rejected.
            String strCodigo = s.toString();

            if (strCodigo.length() >= Constantes.LONGITUD_CODIGOS_ENVIO_BULTO && strCodigo.substring(0, Constantes.LONGITUD_CODIGOS_ENVIO_BULTO).matches("[0-9]+")) {
                LogManager.getInstance().logInfo(String.format(Locale.getDefault(), getString(R.string.leido), strCodigo));

                // A type must be selected; observations are then read from their box with
                // non-printable characters replaced before saving.
                if (!strCodTipoIncidencia.equals("")) {
                    strObs = Funciones.reemplazarCaracteresNoImprimibles(((EditText) findViewById(R.id.et_obs_incidencia)).getText().toString());

                    // A type that needs a photo is blocked until at least one is taken; the code
                    // is not cleared in this branch.
                    if (boReqFoto && listNomImagenes.size() <= 0) {
                        SoundManager.playSound(2, 1);
                        Funciones.mostrarMensajeAviso(activity.getLayoutInflater(), new Toast(activity),
                                activity.getString(R.string.incidencia_req_foto));
                    } else {
                        grabaIncidencia(strCodigo, strObs);

                        // Clearing the box calls this watcher again with an empty string, which
                        // takes the rejection branch but shows no warning because the text is
                        // empty.
                        et_codigo.setText("");
                        et_codigo.requestFocus();
                    }
                } else {
                    SoundManager.playSound(2, 1);
                    Funciones.mostrarMensajeAviso(activity.getLayoutInflater(), new Toast(activity),
                            activity.getString(R.string.seleccionar_tipo_incidencia));
                }
        } else {
                // Reads that are too short or start with non-digits are logged with their length
                // and text.
                LogManager.getInstance().logError(String.format(Locale.getDefault(), getString(R.string.longitud_incorrecta),
                    strCodigo.length(), strCodigo));

            // Sólo sale aviso en caso de que se haya leído un código
            if (!strCodigo.equals("") && (!config.isLecturaCamara() || !strCodigo.equals(""))) {
                // Sound 2 is the one played on every rejection path in this class, while
                // lecturaCorrecta plays sound 1.
                SoundManager.playSound(2, 1);

                ((TextView) findViewById(R.id.tv_ultima_lectura)).setText("\u00dalt. lectura: Lectura incorrecta");
                ((TextView) findViewById(R.id.tv_ultima_lectura)).setTextColor(getResources().
                        getColor(R.color.red_400, getTheme()));
            }
            // A whole read that is wrong is cleared, so the next read is not appended to it
            if (strCodigo.length() >= Constantes.LONGITUD_CODIGOS_ENVIO_BULTO) et_codigo.setText("");
        }
        }
    };

    /**
     * Shows the saved code in blue, plays sound 1 and starts the next incidence clean: the photo
     * lists are replaced, the thumbnails removed and the observations emptied. The files
     * themselves are not deleted, and replacing the lists keeps borraFotosTemp from deleting them
     * on back press.
     */
    public void lecturaCorrecta(String strCodigo) {
        // Reproducimos sonido acorde al evento
        SoundManager.playSound(1, 1);

        ((TextView) findViewById(R.id.tv_ultima_lectura)).setText("Incidencia insertada:\n" + strCodigo );
        ((TextView) findViewById(R.id.tv_ultima_lectura)).setTextColor(getResources().getColor(R.color.blue_400, getTheme()));

        // Una vez insertada borramos las fotos para que no salgan en la próxima incidencia
        listNomImagenes = new ArrayList<>();
        listViewImagenes = new ArrayList<>();

        ((LinearLayout)findViewById(R.id.ll_fotos_incidencias)).removeAllViews();

        // Hacemos un reset de la caja de texto que lleva la observación
        strObs = "";
        ((EditText) findViewById(R.id.et_obs_incidencia)).setText(strObs);
    }

    /**
     * Shows the failed code in red, plays the rejection sound and logs the error with strRetorno
     * inserted in the message; grabaIncidencia passes "-1". Photos and observations are left for a
     * retry.
     */
    public void lecturaIncorrecta(String strCodigo, String strRetorno) {
        // Reproducimos sonido acorde al evento
        SoundManager.playSound(2, 1);

        ((TextView) findViewById(R.id.tv_ultima_lectura)).setText("Error incidencia:\n" + strCodigo);
        ((TextView) findViewById(R.id.tv_ultima_lectura)).setTextColor(getResources().getColor(R.color.red_400, getTheme()));

        LogManager.getInstance().logError(String.format(Locale.getDefault(), activity.
                getString(R.string.error_grabar_incidencia), strRetorno), true);
    }

    /**
     * Builds one thumbnail cell: a 140 px wide RelativeLayout holding a 120 px image centred with
     * 15 px vertical margins and a 32 px delete button at its top left. Tapping the image opens
     * mostrarImagenPantallaCompleta. The cell is appended to listViewImagenes here, so callers
     * must add the returned view to ll_fotos_incidencias and its name to listNomImagenes in the
     * same order.
     */
    private View insertPhoto(String urlFinal, File fVista, String strNombre) {
        Bitmap btImagenRsz = Funciones.getBitmapDesdeUri(urlFinal, 180, 180);

        RelativeLayout relLayout = new RelativeLayout(getApplicationContext());
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(140, LinearLayout.LayoutParams.WRAP_CONTENT);
        relLayout.setLayoutParams(lParams);

        ImageView vwFotoIncidencia = new ImageView(getApplicationContext());
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(120, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        p.setMargins(0, 15, 0, 15);
        vwFotoIncidencia.setLayoutParams(p);
        vwFotoIncidencia.setAdjustViewBounds(true);
        vwFotoIncidencia.setScaleType(ImageView.ScaleType.FIT_CENTER);
        vwFotoIncidencia.setImageBitmap(btImagenRsz);
        vwFotoIncidencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarImagenPantallaCompleta(urlFinal);
            }
        });

        // Botoncito de borrar
        final ImageView imDel = new ImageView(getApplicationContext());
        RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(32,32);

        // Ponemos el botón de borrado sobre la imagen
        rel_btn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rel_btn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rel_btn.setMargins(8,8,0,0);
        imDel.setLayoutParams(rel_btn);

        StateListDrawable stdListFoto = new StateListDrawable();
        ShapeDrawable shapeDrawableN = new ShapeDrawable(new OvalShape());
        ShapeDrawable shapeDrawableP = new ShapeDrawable(new OvalShape());

        shapeDrawableN.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        shapeDrawableP.setColorFilter(getResources().getColor(R.color.black) - 4473924, PorterDuff.Mode.SRC_ATOP);

        // The pressed state is added before the empty state set because StateListDrawable uses the
        // first matching entry and an empty set matches every state.
        stdListFoto.addState(new int[]{android.R.attr.state_pressed},shapeDrawableP);
        stdListFoto.addState(new int[]{}, shapeDrawableN);
        imDel.setImageResource(R.drawable.ic_remove);
        imDel.setBackground(stdListFoto);
        imDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cell shrinks to nothing over 500 ms; only when the animation ends is it
                // removed, its file deleted, its name and view taken off both lists by value, and
                // the strip rebuilt from listViewImagenes.
                relLayout.animate().scaleY(0).scaleX(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ((ViewGroup) relLayout.getParent()).removeView(relLayout);
                        // Eliminamos el archivo con la imagen de la incidencia de la carpeta predeterminada
                        if (fVista != null && fVista.exists())
                            fVista.delete();

                        listNomImagenes.remove(strNombre);
                        listViewImagenes.remove(relLayout);
                        ((LinearLayout)findViewById(R.id.ll_fotos_incidencias)).removeAllViews();

                        for (int n = 0; n < listViewImagenes.size(); n++)
                            ((LinearLayout)findViewById(R.id.ll_fotos_incidencias)).addView(listViewImagenes.get(n));
                    }
                }).start();
            }
        });

        relLayout.addView(vwFotoIncidencia);
        relLayout.addView(imDel);

        listViewImagenes.add(relLayout);

        return relLayout;
    }

    // Función que lee los archivos de archivo temporal y los une a los Views listViewImagenes para mostrarlo por la visual
    private void cargaFotosTemp(){
        // Rebuilds the strip from listNomImagenes, for example after recreation: each name is
        // resolved in the images directory and passed to insertPhoto, which refills the fresh
        // listViewImagenes in the same order. With no names the container is just emptied.
        int n;

        ((LinearLayout)findViewById(R.id.ll_fotos_incidencias)).removeAllViews();

        if (listNomImagenes != null && !listNomImagenes.isEmpty()) {
            listViewImagenes = new ArrayList<>();

            for (n = 0; n < listNomImagenes.size(); n++) {
                File fVista = new File(SincDetallesIncidencias.getDirImagenes(), listNomImagenes.get(n));
                ((LinearLayout) findViewById(R.id.ll_fotos_incidencias)).addView(insertPhoto(fVista.getPath(), fVista, listNomImagenes.get(n)));
            }
        }
    }

    // Función que borra los archivos temporales de las imágenes que han quedado temporales (No se ha
    // seguido insertando incidencia)
    private void borraFotosTemp(){
        // Deletes each listed photo file that still exists; the names themselves stay in the list.
        if (listNomImagenes != null && !listNomImagenes.isEmpty()) {
            for (String nomFoto : listNomImagenes) {
                File fVista = new File(SincDetallesIncidencias.getDirImagenes(), nomFoto);
                if (fVista.exists()) fVista.delete();
            }
        }
    }

    /**
     * Opens a full-screen black dialog with a zoomable view of the photo (up to 8x, double tap to
     * 6x) and a close button in a padded container; nothing happens if the file no longer exists.
     * The image grows from 0.1 scale and 0.3 alpha over 300 ms, and the button pops in 150 ms
     * later with an overshoot.
     */
    private void mostrarImagenPantallaCompleta(String urlFinal) {
        File imageFile = new File(urlFinal);
        if (imageFile.exists()) {
            final Dialog dialog = new Dialog(GrabaIncidenciasActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

            dialog.getWindow().setBackgroundDrawableResource(R.color.black);

            SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(this);
            imageView.setImage(ImageSource.uri(imageFile.getAbsolutePath()));
            imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
            imageView.setDoubleTapZoomScale(6f);
            imageView.setMaxScale(8f);
            imageView.setPanEnabled(true);
            imageView.setZoomEnabled(true);
            imageView.setQuickScaleEnabled(true);

            // Effect Init
            imageView.setScaleX(0.1f);
            imageView.setScaleY(0.1f);
            imageView.setAlpha(0.3f);

            // Botón cerrar
            final ImageView imDel = new ImageView(this);
            RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(64,64);
            imDel.setLayoutParams(rel_btn);

            // Fondo para feedback botones
            StateListDrawable stdListFoto = new StateListDrawable();
            ShapeDrawable shapeDrawableN = new ShapeDrawable(new OvalShape());
            ShapeDrawable shapeDrawableP = new ShapeDrawable(new OvalShape());

            shapeDrawableN.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
            shapeDrawableP.setColorFilter(getResources().getColor(R.color.black) - 4473924, PorterDuff.Mode.SRC_ATOP);

            stdListFoto.addState(new int[]{android.R.attr.state_pressed},shapeDrawableP);
            stdListFoto.addState(new int[]{}, shapeDrawableN);
            imDel.setImageResource(R.drawable.ic_remove);

            LinearLayout linVistaFoto = new LinearLayout(context);
            linVistaFoto.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            linVistaFoto.setPadding(24, 24, 24, 24);

            linVistaFoto.addView(imDel);

            // Back on key release closes with the animation; returning true consumes the event, so
            // the dialog's default back handling does not dismiss it at once.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    imDel.setVisibility(View.GONE);
                    cerrarDialogConAnimacion(dialog, imageView);
                    return true;
                }
                return false;
            });

            // Fondo del botón
            imDel.setBackground(stdListFoto);

            // Definimos un efecto inicial
            imDel.setScaleX(0);
            imDel.setScaleY(0);
            imDel.setAlpha(0f);

            // The listener sits on the padded container rather than the button, so the whole 24 px
            // padded area is the tap target. It deletes the photo file, finds the photo's index by
            // file name in listNomImagenes, removes that index from both lists because they share
            // the same order, rebuilds the strip and closes.
            linVistaFoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageFile.exists())
                        imageFile.delete();
                    // Quitamos el View elegido
                    int n = 0;
                    for (String nomImagen : listNomImagenes) {
                        if (nomImagen.equals(imageFile.getName()))
                            break;
                        n++;
                    }
                    listNomImagenes.remove(n);
                    listViewImagenes.remove(n);
                    ((LinearLayout) findViewById(R.id.ll_fotos_incidencias)).removeAllViews();

                    for (n = 0; n < listViewImagenes.size(); n++)
                        ((LinearLayout)findViewById(R.id.ll_fotos_incidencias)).addView(listViewImagenes.get(n));

                    // Nos cargamos elemento en vista modal
                    imDel.setVisibility(View.GONE);

                    cerrarDialogConAnimacion(dialog, imageView);
                }
            });

            imDel.setId(R.id.closeId);

            // The image is added first so the close button container is drawn on top of it.
            dialog.addContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.addContentView(linVistaFoto, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.show();

            // Apertura con efecto para la imagen
            imageView.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();

            // Aparición con retardo y rebote del botón
            imDel.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .setDuration(200)
                    .setStartDelay(150)
                    .setInterpolator(new OvershootInterpolator())
                    .start();
        }
    }

    /**
     * The dialog background is made transparent first so the black backdrop disappears while the
     * view shrinks to 0.1 scale and fades out over 250 ms; dismissing only in onAnimationEnd lets
     * the animation finish.
     */
    private void cerrarDialogConAnimacion(Dialog dialog, View rootView) {
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        rootView.animate()
                .scaleX(0.1f)
                .scaleY(0.1f)
                .alpha(0f)
                .setDuration(250)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dialog.dismiss();
                    }
                })
                .start();
    }
}

/*
 * Main menu screen. Creation forces offline mode, paints the connection button and starts a sync.
 * The reading, rep-assignment and incident entries each check the local database for the data
 * their screen needs, and offer a manual sync when it is missing. Connection mode is kept in the
 * shared config and can be changed by the connection button, by accepting the prompt on the
 * send-info entry, or by a result with request code 1. configuraBotonModoConexion must be called
 * after every such change so the label and icon match the stored mode.
 */
package com.bravodex.dinapaqlector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.asynctask.SincronizacionTask;
import com.bravodex.dinapaqlector.entidades.TipoIncidencia;
import com.bravodex.dinapaqlector.utils.ConsultasBD;
import com.bravodex.dinapaqlector.utils.Constantes;
import com.bravodex.dinapaqlector.utils.Funciones;
import com.bravodex.dinapaqlector.utils.FuncionesApp;
import com.bravodex.dinapaqlector.utils.Vibrate;

public class MainActivity extends DinaActivity {

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every new instance starts offline, whatever mode the config held before. onDestroy
        // resets it the same way.
        config.setModoConConexion(false);
        // This looks up views, so the content view must already be set once super.onCreate
        // returns.
        configuraBotonModoConexion();

        // The listeners build their intents from context at click time, so this must be assigned
        // during creation.
        context = this;
        activity = this;

        // Syncs on every creation, subject to the version check inside sincronizaManual.
        sincronizaManual();

    }


    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void setupView() {
        setContentView(R.layout.activity_main);

        getSupportActionBar().hide();

        //Añadimos todos los listener de los botones
        findViewById(R.id.ll_menu_trazar).setOnClickListener(clickListenerAbreTomaLecturas());
        findViewById(R.id.ll_menu_asignar).setOnClickListener(clickListenerAbreAsignaRep());
        findViewById(R.id.ll_menu_incidencia).setOnClickListener(clickListenerAbreGrabaIncidencia());
        findViewById(R.id.ll_menu_conexion).setOnClickListener(clickListenerCambiaModoConexion());
        findViewById(R.id.ll_menu_configuracion).setOnClickListener(clickListenerAbreConfiguracion());
        findViewById(R.id.ll_menu_info_envio).setOnClickListener(clickListenerInfoEnvio());

        findViewById(R.id.ll_menu_sincronizar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sincronizaManual();
            }
        });

        findViewById(R.id.iv_menu_salir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                desconectar();
            }
        });


        // Repaints the button once the views exist, so the label shows the current mode rather
        // than the layout default.
        configuraBotonModoConexion();

        // The user code is the fallback. With an empty name and code "R1", the header shows "R1".
        if (config.getNomUsuarioIdentificado().isEmpty()) {
            ((TextView)findViewById(R.id.tv_nom_rep)).setText(config.getCodUsuarioIdentificado());
        } else {
            ((TextView)findViewById(R.id.tv_nom_rep)).setText(config.getNomUsuarioIdentificado());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so permissions revoked while the app was in the background are
        // checked again on return.
        Funciones.compruebaPermisosApp(MainActivity.this, false, null);

    }

    /**
     * Asks for confirmation first. The "no" button has a null listener, so it only dismisses the
     * dialog.
     */
    public void desconectar() {
        new AlertDialog.Builder(MainActivity.this)
                .setIcon(R.drawable.ic_warning)
                .setTitle("Cerrar sesion")
                .setMessage("¿Esta seguro de que quiere salir?")
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        Vibrate.execute();

                        // Unlike sincronizaManual, this runs the task without the version check,
                        // and it passes true instead of false.
                        new SincronizacionTask(MainActivity.this, true).execute();
                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }


    /**
     * Picks the label, icon and tint from the stored mode: green_400 when online, primary_dark
     * when offline. The drawable is wrapped so that the tint applies to the wrapped copy set on
     * the ImageView.
     */
    private void configuraBotonModoConexion() {

        if (config.isModoConConexion()) {
            ((TextView)findViewById(R.id.tv_menu_conexion)).setText(getResources().getString(R.string.modo_con_conexion));
            Drawable icono = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_online));
            DrawableCompat.setTint(icono, ContextCompat.getColor(MainActivity.this, R.color.green_400));
            ((ImageView)findViewById(R.id.iv_menu_conexion)).setImageDrawable(icono);
        } else {

            ((TextView)findViewById(R.id.tv_menu_conexion)).setText(getResources().getString(R.string.modo_sin_conexion));

            Drawable icono = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_offline));
            DrawableCompat.setTint(icono, ContextCompat.getColor(MainActivity.this, R.color.primary_dark));
            ((ImageView)findViewById(R.id.iv_menu_conexion)).setImageDrawable(icono);
        }
    }




    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing, so Back never destroys this
        // screen and never triggers the mode reset in onDestroy.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        // Leaves the config offline for whichever instance is created next.
        config.setModoConConexion(false);

        super.onDestroy();
    }

    /**
     * Flips the stored mode. Both branches repaint the button right after the change, so the label
     * never lags behind the config.
     */
    public View.OnClickListener clickListenerCambiaModoConexion() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!config.isModoConConexion()) {
                    config.setModoConConexion(true);

                    configuraBotonModoConexion();
                } else {

                    config.setModoConConexion(false);
                    configuraBotonModoConexion();
                }
            }
        };
    }



    private boolean existenPuntosLecturasActivos() {

        // Loads the whole list of reading points for the configured agency only to test whether it
        // is non-empty.
        return ConsultasBD.cargaPuntosLecturas(config.getAgencia()).size() > 0;

    }


    private boolean existenRepartidoresActivos() {

        // True when at least one rep is loaded for the configured agency.
        return ConsultasBD.cargaRepartidores("", config.getAgencia()).size() > 0;

    }

    private boolean existenTipoIncidenciasActivos() {

        // Unlike the two checks above, incident types are not filtered by agency.
        return TipoIncidencia.cargaTiposIncidencias().size() > 0;

    }




    public View.OnClickListener clickListenerAbreTomaLecturas() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no reading points the screen is not opened. The user is offered a sync
                // instead.
                if (existenPuntosLecturasActivos()) {
                    startActivity(new Intent(context, GrabaTrazasActivity.class));
                } else {
                    confirmaDescargaPuntoLect();
                }

            }
        };
    }

    public View.OnClickListener clickListenerAbreAsignaRep() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading points are checked first, so a missing-points prompt wins over a
                // missing-reps prompt. With points present, isLoginRep false and zero reps,
                // confirmaDescargaRep is shown.
                if (existenPuntosLecturasActivos()) {
                    // When isLoginRep is true, the rep list is not queried at all.
                    if (config.isLoginRep() || existenRepartidoresActivos()) {
                        startActivity(new Intent(context, AsignaRepActivity.class));
                    } else {
                        confirmaDescargaRep();
                    }

                } else  {
                    confirmaDescargaPuntoLect();
                }
            }
        };
    }


    public View.OnClickListener clickListenerAbreGrabaIncidencia() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the incident screen only when at least one incident type is stored
                // locally.
                if (existenTipoIncidenciasActivos()) {
                    startActivity(new Intent(context, GrabaIncidenciasActivity.class));
                } else {
                    confirmaDescargaTipoIncidencia();
                }

            }
        };
    }

    /**
     * Accepting calls sincronizaManual, which may show the update message instead of syncing when
     * the app version differs.
     */
    private void confirmaDescargaTipoIncidencia() {

        new AlertDialog.Builder(MainActivity.this)
                .setIcon(R.drawable.ic_warning)
                .setTitle(getResources().getString(R.string.sin_tipo_incidencia))
                .setMessage(getResources().getString(R.string.sinc_tipo_incidencia))
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        Vibrate.execute();

                        sincronizaManual();
                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }

    public View.OnClickListener clickListenerAbreConfiguracion() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this.context,
                        ConfiguracionActivity.class);
                startActivity(intent);
                // Applies the custom animation to the transition just started.
                MainActivity.this.overridePendingTransition(R.anim.activity_in,
                        R.anim.activity_out);
            }
        };
    }


    public View.OnClickListener clickListenerInfoEnvio() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built before the branch so that the dialog's listener can reuse
                // the same instance.
                Intent intent = new Intent(context, InfoEnvioActivity.class);

                // Online opens the screen directly. Offline asks first, and "no" leaves both the
                // mode and the screen unchanged.
                if (config.isModoConConexion()) {
                    startActivity(intent);
                } else {
                    new AlertDialog.Builder(MainActivity.this)
                            .setIcon(R.drawable.ic_warning)
                            .setTitle(getResources().getString(R.string.modo_sin_conexion))
                            .setMessage(getResources().getString(R.string.permiso_online))
                            .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Accepting switches to online and repaints the button before
                                    // opening the screen, so the mode is already changed when the
                                    // screen starts.
                                    config.setModoConConexion(true);
                                    configuraBotonModoConexion();

                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(getString(R.string.no), null)
                            .show();
                }

            }
        };
    }

    /**
     * Shown when no reading points are stored. Both the trace and rep-assignment entries fall back
     * to this prompt.
     */
    private void confirmaDescargaPuntoLect() {

        new AlertDialog.Builder(MainActivity.this)
                .setIcon(R.drawable.ic_warning)
                .setTitle(getResources().getString(R.string.sin_punto_lect))
                .setMessage(getResources().getString(R.string.sinc_punto_lect))
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        Vibrate.execute();

                        sincronizaManual();

                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }



    /**
     * Reached only when reading points exist, isLoginRep is false and no reps are stored.
     */
    private void confirmaDescargaRep() {

        new AlertDialog.Builder(MainActivity.this)
                .setIcon(R.drawable.ic_warning)
                .setTitle(getResources().getString(R.string.sin_repartidores))
                .setMessage(getResources().getString(R.string.sinc_repartidores))
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        Vibrate.execute();

                        sincronizaManual();
                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }



    /**
     * Each manual sync entry point in this class goes through here, apart from logout.
     */
    public void sincronizaManual() {

        // Solo se sincroniza si la versión de la app coincide; si no, se pide actualizar
        if (Constantes.VERSION.equals(config.getVersionApp())) {
            new SincronizacionTask(MainActivity.this, false).execute();
        } else {
            // On a version mismatch no sync runs at all, and only the update message appears.
            FuncionesApp.muestraMensajeActualizacion(MainActivity.this);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1 with RESULT_OK flips the mode. Any other code or result leaves the
        // config and button untouched.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                config.setModoConConexion(!config.isModoConConexion());

                // Repaints the button after the flip, as every other mode change in this class
                // does.
                configuraBotonModoConexion();
            }
        }
    }

}

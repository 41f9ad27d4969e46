/*
 * Startup checks. The login screen builds with its fields and listeners, and every R field named
 * in the main sources resolves, by reflection on R's nested classes, to a resource with that same
 * type and name.
 */
package com.bravodex.dinapaqlector;

import android.content.res.Resources;
import android.view.View;

import com.bravodex.dinapaqimplector.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ArranqueTest extends PruebaBase {

    @Test
    public void loginArrancaConSusCampos() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals(View.VISIBLE, login.findViewById(R.id.et_codigo).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_clave).getVisibility());
        assertNotNull(login.findViewById(R.id.et_agencia));
        // the agency shows only for a courier login, the default being a user login
        assertEquals(View.GONE, login.findViewById(R.id.til_agencia).getVisibility());
        // The settings link must be wired up at startup.
        assertTrue(login.findViewById(R.id.tv_configuracion).hasOnClickListeners());
    }

    /**
     * Every field of R.java that the code names has its resource, under R.java's id: public.xml
     * and R.java agree. (The fields nothing names are left to the libraries' resources.)
     */
    @Test
    public void cadaCampoUsadoDeRTieneSuRecurso() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The lookbehind skips references preceded by a word character or a dot, so qualified ones
        // such as android.R.string.x are not collected.
        Pattern uso = Pattern.compile("(?<![\\w.])R\\.(\\w+)\\.(\\w+)");
        Set<String> usados = new HashSet<>();
        try (Stream<Path> fuentes = Files.walk(Paths.get("src/main/java/com/bravodex/dinapaqlector"))) {
            // The cast turns the filtered stream into an Iterable for the for-each. The try closes
            // the directory walk.
            for (Path fuente : (Iterable<Path>) fuentes.filter(p -> p.toString().endsWith(".java"))::iterator) {
                Matcher m = uso.matcher(new String(Files.readAllBytes(fuente)));
                while (m.find()) {
                    usados.add(m.group(1) + "/" + m.group(2));
                }
            }
        }
        // This keeps the check from passing with nothing to check, as it would if the walk found
        // no sources from the working directory.
        assertTrue(usados.size() > 200);
        for (String nombre : usados) {
            String[] partes = nombre.split("/");
            // Each R type, e.g. string, is the nested class R$string, whose static int field is
            // the resource id.
            Class<?> tipo = Class.forName(R.class.getName() + "$" + partes[0]);
            int id = tipo.getField(partes[1]).getInt(null);
            // getResourceName gives "package:type/name". It must equal the name used, or the id
            // points at another resource.
            assertEquals("com.bravodex.dinapaqimplector:" + nombre, res.getResourceName(id));
        }
    }
}

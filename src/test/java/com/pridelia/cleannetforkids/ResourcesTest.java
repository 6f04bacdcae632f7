package com.pridelia.cleannetforkids;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * public.xml keeps the committed R's ids: every resource that res/ defines (105) sits at its
     * committed id. R's other names are not defined; their ids are free or hold library resources.
     */
    @Test
    public void committedIdsMatchTheCompiledResources() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int matched = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                try {
                    String found = resources.getResourceName(field.getInt(null));
                    if (found.equals(BuildConfig.APPLICATION_ID + ":" + type.getSimpleName() + "/"
                            + (type == R.style.class ? field.getName().replace('_', '.') : field.getName()))) {
                        matched++;
                    }
                } catch (Resources.NotFoundException notDefined) {
                    // a name of R that res/ does not define
                }
            }
        }
        assertEquals(105, matched);
    }
}

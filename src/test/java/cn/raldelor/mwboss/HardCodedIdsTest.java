package cn.raldelor.mwboss;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

/** The id tables that hard-code resource numbers must name the same resources as R. */
public class HardCodedIdsTest {

    private static void assertTableMatches(Class<?> table, Class<?> rType) throws Exception {
        for (Field field : table.getDeclaredFields()) {
            if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers())) continue;
            assertEquals(table.getName() + "." + field.getName(),
                    rType.getField(field.getName()).getInt(null), field.getInt(null));
        }
    }

    @Test
    public void idTablesEqualR() throws Exception {
        assertTableMatches(app.res.id.ViewIds.class, R.id.class);
        assertTableMatches(app.ocr.ViewIds.class, R.id.class);
        assertTableMatches(cn.raldelor.libshare.ResourceIds.class, R.id.class);
        assertTableMatches(cn.raldelor.lib.scan.ScanIds.class, R.id.class);
        assertTableMatches(cn.raldelor.libspeech.ViewIds.class, R.id.class);
        assertTableMatches(cn.raldelor.lib.scan.ScanDrawableIds.class, R.drawable.class);
    }
}

/*
 * Checks that classes holding literal resource ids agree, field by field, with the generated R
 * classes. It also checks that two ids from one such table find TextViews in an inflated layout.
 */
package cn.raldelor.mwboss;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The id tables that hard-code resource numbers must name the same resources as R. */
@RunWith(RobolectricTestRunner.class)
public class HardCodedIdsTest {

    /**
     * Only static int fields are compared. Each must have a public field of the same name in the R
     * type, or getField throws and the test fails. The assertion message names the table field
     * that differs.
     */
    private static void assertTableMatches(Class<?> table, Class<?> rType) throws Exception {
        for (Field field : table.getDeclaredFields()) {
            if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers())) continue;
            assertEquals(table.getName() + "." + field.getName(),
                    rType.getField(field.getName()).getInt(null), field.getInt(null));
        }
    }

    @Test
    public void idTablesEqualR() throws Exception {
        // Most tables are checked against R.id, while the scan drawable table is checked against
        // R.drawable.
        assertTableMatches(app.res.id.ViewIds.class, R.id.class);
        assertTableMatches(app.ocr.ViewIds.class, R.id.class);
        assertTableMatches(cn.raldelor.libshare.ResourceIds.class, R.id.class);
        assertTableMatches(cn.raldelor.lib.scan.ScanIds.class, R.id.class);
        assertTableMatches(cn.raldelor.libspeech.ViewIds.class, R.id.class);
        assertTableMatches(cn.raldelor.lib.scan.ScanDrawableIds.class, R.drawable.class);
    }

    @Test
    public void hardCodedIdsFindTheirViews() {
        // The layout is inflated with no parent, so findViewById searches only its own tree.
        View tip = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.popup_permission_tip, null);
        assertEquals(TextView.class, tip.findViewById(app.res.id.ViewIds.mTvPermission).getClass());
        assertEquals(TextView.class, tip.findViewById(app.res.id.ViewIds.mTvTip).getClass());
    }
}

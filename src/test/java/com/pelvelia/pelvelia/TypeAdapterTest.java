/*
 * Checks that TypeAdapter shows each string of its list in R.id.spinner_type, one string per row.
 */
package com.pelvelia.pelvelia;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.pelvelia.pelvelia.Adapter.TypeAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

public class TypeAdapterTest extends AppTest {

    @Test
    public void typeAdapterShowsOneStringARow() {
        TypeAdapter adapter = new TypeAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<String>(Arrays.asList("建筑业", "制造业")));
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, null);
        assertEquals("制造业", text(row.findViewById(R.id.spinner_type)));
        // The row built for position 1 is passed back as convertView for position 0 and must show
        // 建筑业, so a reused row is rebound to its new item.
        assertEquals("建筑业", text(adapter.getView(0, row, null).findViewById(R.id.spinner_type)));
    }
}

/*
 * Checks the notification list, which is built from the ids saved under "notifications". An id
 * counts as read when it is found in the comma-separated "readmessageId" value, and read titles
 * are drawn grey. Opening a notification shows its details and appends its id with a trailing
 * comma to that value. An id already read is not appended again.
 */
package com.client.qilin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.client.qilin.AppTest;
import com.client.qilin.R;
import com.client.qilin.tool.Futile;

import org.junit.Test;

/** The notifications list and one opened. */
public class MyMessageActivityTest extends AppTest {

    @Test
    public void readOnesAreGreyAndAnOpenedOneIsMarkedRead() {
        Futile.saveValue(app, "notifications", "1,2,3"); // as the start leaves it
        Futile.saveValue(app, "readmessageId", "11,2,"); // 11 read does not make 1 read
        MyMessageActivity list = open(MyMessageActivity.class);
        ListView rows = list.findViewById(R.id.message_listview);
        // One run(50) is made on every poll so that loading on the looper keeps going while the
        // three rows are awaited.
        until(() -> { run(50); return rows.getChildCount() == 3; });
        int grey = list.getResources().getColor(R.color.gray);
        assertEquals("代驾服务开通", title(rows, 0).getText().toString());
        // Id 1 is not read even though "11" is in the read list, so ids are compared whole and not
        // as substrings.
        assertNotEquals(grey, title(rows, 0).getCurrentTextColor());
        assertEquals("新用户送代驾券", title(rows, 1).getText().toString());
        assertEquals(grey, title(rows, 1).getCurrentTextColor());

        rows.getChildAt(0).performClick();
        MessageDetailsActivity details = next(MessageDetailsActivity.class);
        String shown = screen(details);
        assertTrue(shown, shown.contains("代驾服务开通") && shown.contains("石家庄市代驾服务已全面开通，欢迎使用。")
                && shown.contains("2024-05-01 09:00:00"));
        // The opened id 1 is appended after the existing "11,2,", keeping the trailing comma.
        assertEquals("11,2,1,", Futile.getValue(app, "readmessageId"));
        rows.getChildAt(1).performClick(); // one read before is not listed twice
        next(MessageDetailsActivity.class);
        assertEquals("11,2,1,", Futile.getValue(app, "readmessageId"));
    }

    private static TextView title(ListView rows, int i) {
        return rows.getChildAt(i).findViewById(R.id.message_title);
    }
}

/*
 * For each of the three help rows in MySetting, clicks the row, builds the activity it started,
 * and checks the title view. It then compares the body text with the matching raw file read from
 * disk as GBK, with carriage returns removed and both sides trimmed so line endings and edge
 * whitespace don't matter.
 */
package com.lantetro.main;

import static com.lantetro.main.CollectTest.build;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 36: the three help screens show their GBK texts under their titles. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest extends AppTestSupport {

    @Test
    public void helpTexts() throws Exception {
        MySetting s = Robolectric.buildActivity(MySetting.class).setup().get();
        // Each row holds the view to click, the expected title, the raw file's name and the view
        // that shows the body.
        Object[][] screens = {{R.id.rlMyQustion, "常见问题", "questions", R.id.tvQ1},
                {R.id.rlMyFunction, "功能介绍", "function", R.id.tvFunctions},
                {R.id.rlMySatement, "免责声明", "statement", R.id.tvStateP1}};
        for (Object[] h : screens) {
            s.findViewById((Integer) h[0]).performClick();
            Activity a = build(started()).setup().get();
            assertEquals(h[1], ((TextView) a.findViewById(R.id.tvCommomTitle)).getText().toString());
            // The path is relative to the working directory, so the test must run from the
            // module's folder.
            String raw = new String(Files.readAllBytes(Paths.get("src/main/res/raw/" + h[2] + ".txt")), Charset.forName("GBK"));
            assertEquals(raw.replace("\r", "").trim(), ((TextView) a.findViewById((Integer) h[3])).getText().toString().trim());
        }
    }
}

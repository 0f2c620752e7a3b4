/*
 * Checks the update flow on the MySetting screen. Tapping the update row shows a progress dialog
 * while the server's latest version is compared with the installed versionName. The result is a
 * confirm dialog, an up-to-date toast or a network toast. Confirming opens a download dialog with
 * three buttons: a finished download starts an install intent, negative cancels and stops the
 * loop, and neutral hides the dialog while the download goes on. For the cancel case, serve swaps
 * in a handler that holds the body halfway.
 */
package com.lantetro.main;

import static com.lantetro.main.CollectTest.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import com.lantetro.global.AppConfig;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 34: check for an update against the app's own version, download the package, cancel, hide. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AppTestSupport {

    /** Settings with the update confirm shown. */
    static MySetting confirmShown() {
        MySetting s = Robolectric.buildActivity(MySetting.class).setup().get();
        s.findViewById(R.id.rlMyUpdate).performClick();
        // The progress message is set as soon as the row is clicked, before any answer.
        assertEquals("正在检测新版本...", shadowOf(s.progressDialog).getMessage());
        // s.dialog is assigned only when the version answer arrives.
        waitFor("the update confirm", () -> s.dialog != null);
        assertFalse(s.progressDialog.isShowing());
        return s;
    }

    static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Lets the looper run the work the click posted.
        waitFor("the click", () -> true);
    }

    static AlertDialog download(MySetting s) {
        click(s.dialog, DialogInterface.BUTTON_POSITIVE);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正在下载，请稍后...", shadowOf(d).getTitle());
        return d;
    }

    @Test
    public void updateAndDownload() throws Exception {
        MySetting s = confirmShown();
        assertEquals("版本更新", shadowOf(s.dialog).getTitle());
        // The confirm names the version the server offers.
        assertEquals("检测到新版本:1.1,现在更新？", shadowOf(s.dialog).getMessage());
        AlertDialog d = download(s);
        waitToast("下载完成，已保存在：" + AppConfig.downloadDir);
        assertFalse(d.isShowing());
        File apk = new File(AppConfig.downloadDir + "家装导购.apk");
        try (InputStream in = new URL("http://203.0.113.10/home_app/upload/app/app_1.1.apk").openStream()) {
            // The saved file must be as long as the package the server serves.
            assertEquals(in.readAllBytes().length, apk.length());
        }
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void upToDateOfflineCancelAndHide() throws Exception {
        PackageInfo own = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.lantetro.main", 0);
        // Installing the changed PackageInfo through the shadow makes the installed version equal
        // the offered one, so the check reports up to date.
        own.versionName = "1.1";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(own);
        Robolectric.buildActivity(MySetting.class).setup().get().findViewById(R.id.rlMyUpdate).performClick();
        waitToast("当前已是最新版本");
        // Back to the lower version so the next checks are offered the update.
        own.versionName = "1.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(own);
        online(false);
        Robolectric.buildActivity(MySetting.class).setup().get().findViewById(R.id.rlMyUpdate).performClick();
        waitToast("网路连接失败，请重试！");
        online(true);
        // cancel while the package is coming in: the loop stops, nothing is installed
        MySetting s = confirmShown();
        CountDownLatch rest = new CountDownLatch(1);
        serve(ex -> {
            // Announces a 102400-byte body but sends only 2048 bytes, then blocks on the latch for
            // up to 10 seconds. That is 2 KB of 100 KB, shown as "2%" and "2/100".
            ex.sendResponseHeaders(200, 102400);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[2048]);
                out.flush();
                rest.await(10, TimeUnit.SECONDS);
                out.write(new byte[100352]);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }, () -> {
            AlertDialog d = download(s);
            TextView pct = d.findViewById(R.id.tvProgress);
            waitFor("2%", () -> pct.getText().toString().equals("2%"));
            assertEquals("2/100", ((TextView) d.findViewById(R.id.tvProgressStatus)).getText().toString());
            click(d, DialogInterface.BUTTON_NEGATIVE);
            assertEquals("已取消下载！", ShadowToast.getTextOfLatestToast());
            // The rest of the body is released only after the cancel, so the download must stop on
            // its own rather than for lack of data.
            rest.countDown();
            // Gives the download thread time to notice, then drains the looper.
            Thread.sleep(500);
            waitFor("the loop to stop", () -> true);
            assertFalse(d.isShowing());
        });
        assertEquals("已取消下载！", ShadowToast.getTextOfLatestToast());
        // A cancelled download starts no install.
        assertNull(started());
        // The partial file is shorter than the full 102400 bytes.
        assertTrue(new File(s.apkPath).length() < 102400);
        // hide: the download goes on and installs
        MySetting h = confirmShown();
        // The neutral button hides the dialog, and the download still finishes and installs.
        click(download(h), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(ShadowToast.showedToast("已在后台继续下载！"));
        waitFor("the download", () -> ShadowToast.showedToast("下载完成，已保存在：" + AppConfig.downloadDir));
        assertEquals(Intent.ACTION_VIEW, started().getAction());
    }
}

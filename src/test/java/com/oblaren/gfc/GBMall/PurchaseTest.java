package com.oblaren.gfc.GBMall;

import static com.oblaren.gfc.ServicesHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.oblaren.gfc.GBMall.pay.UPPayActivity;
import com.oblaren.gfc.GBMall.pay.YTPayActivity;
import com.oblaren.gfc.ServicesHost;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.theme.ThemeUtils;
import com.oblaren.winguo.hybrid3.theme.TollThemeDetailActivity;
import com.unionpay.uppay.PluginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubs.server.MallServer;
import stubs.server.ThemeServer;

/** Buying a paid theme: the store and both payment services answer unpaid, so nothing is unlocked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PurchaseTest {
    private Application app;

    /** Forest, the paid theme of the test packages (goods 2001, 2.00). */
    private static final String GOODS = "2001";
    private static final String PRICE = "2.00";

    @BeforeClass
    public static void servers() throws Exception {
        ThemeServer.start(new File("src/test/resources/themes"));
    }

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ServicesHost.freshStart(app);
    }

    private static Intent nextForResult(Activity activity, Class<?> expected) throws InterruptedException {
        waitFor(expected.getSimpleName(), () -> shadowOf(activity).peekNextStartedActivityForResult() != null, 20000);
        final IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        return next.intent;
    }

    @Test
    public void paidThemeGoesOrderPayMethodUnionPayAndEndsUnpaid() throws Exception {
        final Intent detail = new Intent(app, TollThemeDetailActivity.class).putExtra("cid", GOODS)
                .putExtra("out_id", "forest").putExtra("price", 2.0f).putExtra("display_name", "Forest");
        final TollThemeDetailActivity theme = Robolectric.buildActivity(TollThemeDetailActivity.class, detail).setup().get();
        final TextView action = theme.findViewById(R.id.toolBar);
        final String pay = theme.getString(R.string.pay);
        waitFor("the summary", () -> pay.contentEquals(action.getText()), 10000);

        // order: the store takes the order and hands the pay-method screen its number and amount
        action.performClick();
        final Intent payIntent = nextForResult(theme, GBMallPayActivity2.class);
        final GBMallPayActivity2 methods = Robolectric.buildActivity(GBMallPayActivity2.class, payIntent).setup().get();
        assertEquals(MallServer.ORDER_NUMBER, ((TextView) methods.findViewById(R.id.gbmall_pay_order_num)).getText().toString());
        assertEquals("¥" + PRICE, ((TextView) methods.findViewById(R.id.gbmall_pay_order_amount)).getText().toString());

        // UnionPay: its plugin takes no payment
        methods.findViewById(R.id.gbmall_pay_union_pay).performClick();
        final Intent upIntent = nextForResult(methods, UPPayActivity.class);
        final UPPayActivity unionPay = Robolectric.buildActivity(UPPayActivity.class, upIntent).setup().get();
        final Intent pluginIntent = nextForResult(unionPay, PluginActivity.class);
        final Activity plugin = Robolectric.buildActivity(PluginActivity.class, pluginIntent).setup().get();
        shadowOf(unionPay).receiveResult(pluginIntent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        assertTrue(unionPay.isFinishing());
        assertEquals(UPPayActivity.RESULT_FAIL, shadowOf(unionPay).getResultCode());
        shadowOf(methods).receiveResult(upIntent, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        assertFalse("unpaid: the pay-method screen stays for another try", methods.isFinishing());

        // a pay screen that ends without a result (0 = RESULT_CANCELED, no data) has not paid either
        shadowOf(methods).receiveResult(upIntent, Activity.RESULT_CANCELED, null);
        assertFalse(methods.isFinishing());

        methods.findViewById(R.id.gbmall_pay_close_btn).performClick();
        assertTrue(methods.isFinishing());
        shadowOf(theme).receiveResult(payIntent, shadowOf(methods).getResultCode(), shadowOf(methods).getResultIntent());
        shadowOf(theme).receiveResult(payIntent, Activity.RESULT_CANCELED, null);
        waitFor("the screen to settle", () -> true, 0);
        assertEquals("nothing is unlocked", pay, action.getText().toString());
        assertTrue(action.isEnabled());
        final Uri themes = Uri.parse(app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("GBThemeProviderURI"));
        try (Cursor c = app.getContentResolver().query(themes, null, "out_id=?", new String[] {"forest"}, null)) {
            // a write while the cursor is open leaves it readable
            app.getContentResolver().delete(themes, "out_id=?", new String[] {"none"});
            assertTrue(c.moveToFirst());
            assertFalse("1".equals(c.getString(c.getColumnIndexOrThrow("isPaid"))));
        }
        assertFalse(new File(ThemeUtils.getResZipPath("forest")).exists());
    }

    @Test
    public void yintongWithNoAnsweringServiceEndsUnpaidWithTheScreensMessage() throws Exception {
        // the secure-pay plugin is on the phone, but its payment service never answers a bind
        final PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.yintong.secure";
        plugin.versionName = "2.0";
        shadowOf(app.getPackageManager()).installPackage(plugin);
        shadowOf(app).declareActionUnbindable("com.yintong.android.app.IPayService");

        final Intent payIntent = new Intent(app, GBMallPayActivity2.class).putExtra("price", PRICE)
                .putExtra("name", MallServer.ORDER_NUMBER).putExtra("hash", "order-hash");
        final GBMallPayActivity2 methods = Robolectric.buildActivity(GBMallPayActivity2.class, payIntent).setup().get();
        methods.findViewById(R.id.gbmall_pay_yintong_pay).performClick();
        final Intent ytIntent = nextForResult(methods, YTPayActivity.class);
        final YTPayActivity yintong = Robolectric.buildActivity(YTPayActivity.class, ytIntent).setup().get();

        final String noResult = app.getString(R.string.gbmall_error_msg_get_ytpay_result_failed);
        waitFor("the end of the wait", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && noResult.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 20000);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the Yintong screen to end", yintong::isFinishing, 1000);
        shadowOf(methods).receiveResult(ytIntent, shadowOf(yintong).getResultCode(), shadowOf(yintong).getResultIntent());
        assertFalse("unpaid", methods.isFinishing());
    }
}

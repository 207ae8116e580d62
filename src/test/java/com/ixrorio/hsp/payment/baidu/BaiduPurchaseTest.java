/*
 * Drives the Baidu purchase flow against a running platform server. Each test signs a member in,
 * registers a purchase callback with PaymentStateManager, runs the prepare command and checks the
 * status and result code the callback heard last. Prepare succeeds only after the payment
 * agreement page was opened, so most tests go through agreeAndPrepare. BDGameSDK.setPayAnswer
 * picks what the SDK's pay screen answers, and BDGameSDK.lastOrder holds the order it was given.
 * Callbacks can arrive off the test thread, which is why the lists are copy-on-write and later
 * checks wait through await.
 */
package com.ixrorio.hsp.payment.baidu;

import static com.ixrorio.hsp.TestGame.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.PayOrderInfo;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.TestGame;
import com.ixrorio.hsp.payment.baidu.command.BaiduAddItemCommand;
import com.ixrorio.hsp.payment.baidu.command.BaiduPrepareCommand;
import com.ixrorio.hsp.payment.baidu.service.BaiduPaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class BaiduPurchaseTest {
    /**
     * Filled in pairs by the purchase callback, so the same index in results and statuses belongs
     * to one callback.
     */
    private final List<HSPResult> results = new CopyOnWriteArrayList<HSPResult>();
    private final List<ClientStatusData> statuses = new CopyOnWriteArrayList<ClientStatusData>();
    private Activity activity;
    private PlatformServer server;
    private PaymentHeader header;

    @Before
    public void signIn() throws Exception {
        activity = TestGame.start();
        server = TestGame.server();
        // Cleared so a later await on lastOrder waits for this test's own order rather than one
        // left from an earlier test.
        BDGameSDK.lastOrder = null;
        // The next SDK sign-in succeeds with code 0 under the account payer, which later shows up
        // as the order's cpUid.
        BDGameSDK.personWill(0, "payer");
        // No login callback: sign-in is detected by the member number leaving 0.
        HSPCore.login(null);
        await(() -> HSPCore.getInstance().getMemberNo() != 0);
    }

    @After
    public void tearDown() {
        // Runs after every test, a failed one included.
        server.stop();
    }

    private void prepare(String productId) {
        header = new PaymentHeader(productId);
        // The command reads header as the current payment and writes the transaction id back into
        // it.
        PaymentStateManager.setCurrentPayment(header, new PaymentStateManager.PurchaseCB() {
            public void onPurchase(HSPResult result, ClientStatusData data) {
                results.add(result);
                statuses.add(data);
            }
        });
        // Prepare reports its status before returning, which is why assertLast can follow prepare
        // without waiting.
        new BaiduPrepareCommand(activity).run();
    }

    /** The member opens the agreement page that prepare showed, then prepares again. */
    private void agreeAndPrepare(String productId) throws Exception {
        prepare(productId);
        // The agreement dialog appears through posted UI work, so it exists only after await runs
        // that work.
        await(() -> ShadowDialog.getLatestDialog() != null);
        // Fetching the agreement page's URL is what lets the second prepare pass.
        TestGame.openAgreementPage();
        // Drops the disagreement answer so later results.size() == 1 checks count only the second
        // prepare.
        results.clear();
        statuses.clear();
        prepare(productId);
    }

    /**
     * Compares against the newest callback only; earlier entries are ignored.
     */
    private void assertLast(ClientStatus status, ClientStatusCode code, int resultCode) {
        ClientStatusData data = statuses.get(statuses.size() - 1);
        assertEquals(status, data.getStatus());
        assertEquals(code, data.getStatusCode());
        assertEquals(resultCode, results.get(results.size() - 1).getCode());
    }

    @Test
    public void prepareAsksForAgreementThenOpensThePurchaseScreen() throws Exception {
        prepare("gem_60");
        // Without agreement, prepare stops at CL200 with DISAGREEMENT and result code 655618.
        assertLast(ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.DISAGREEMENT, 655618);

        agreeAndPrepare("gem_60");
        // A positive transaction id shows the server accepted the prepare and wrote it into
        // header.
        assertTrue(header.getTxId() > 0);
        assertEquals(ClientStatusCode.SUCCESS, PaymentStateManager.getLastStatus().getStatusCode());
        // The pay screen opens through posted UI work, so the order and the result arrive only
        // after await runs it.
        await(() -> BDGameSDK.lastOrder != null && results.size() == 1);
        PayOrderInfo order = BDGameSDK.lastOrder;
        // gem_60 is ordered at 600 cents here, gem_300 at 3000 in the next test.
        assertEquals(600, order.getTotalPriceCent());
        assertEquals("payer", order.getCpUid());
        // The order carries the transaction id twice: as extInfo, and prefixed with BP as the
        // cooperator serial, so txId 42 gives BP42.
        assertEquals(String.valueOf(header.getTxId()), order.getExtInfo());
        assertEquals("BP" + header.getTxId(), order.getCooperatorOrderSerial());
        // unpaid
        assertLast(ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.RESPONSE_FAIL, -31);
        // The failed pay is also shown to the member as a toast.
        assertEquals("The purchase failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseAddsTheItemOnceAndClosesTheScreen() throws Exception {
        // Answer 0 makes the pay screen report success, which leads on to adding the item.
        BDGameSDK.setPayAnswer(0);
        agreeAndPrepare("gem_300");
        await(() -> results.size() == 1);
        // A paid purchase ends at CL500 with SUCCESS and code 0, and the callback fires once for
        // the whole flow.
        assertLast(ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS, 0);
        assertEquals(3000, BDGameSDK.lastOrder.getTotalPriceCent());
        // The purchase screen closes after the item is added.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        // A second add-item for the same payment is refused with RESPONSE_FAIL and 655620, so the
        // item is given once.
        new BaiduAddItemCommand().run();
        assertLast(ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL, 655620);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The item could not be given. Please contact customer support.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledPayEndsInUserCancel() throws Exception {
        // -30 is the cancel answer; payMapsTheSdkAnswers shows the same code reaching
        // onBaiduPayCancel.
        BDGameSDK.setPayAnswer(-30);
        agreeAndPrepare("gem_60");
        await(() -> results.size() == 1);
        assertLast(ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.USER_CANCEL, -30);
    }

    @Test
    public void unknownProductAndMissingServerFailPrepareAndAddItem() throws Exception {
        // The server refuses an unknown product, and its message reaches both the result and a
        // toast.
        prepare("gem_999");
        assertLast(ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 655361);
        assertEquals("unknown product", results.get(0).getMessage());
        await(() -> "unknown product".equals(ShadowToast.getTextOfLatestToast()));

        // With the server gone, prepare and add-item both end in NO_RESPONSE with 528384.
        server.stop();
        prepare("gem_60");
        assertLast(ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.NO_RESPONSE, 528384);
        new BaiduAddItemCommand().run();
        assertLast(ClientStatus.CL500_ADD_ITEM, ClientStatusCode.NO_RESPONSE, 528384);
        // Three toasts in all across this test, the last one the timeout text.
        await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("The network timed out. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payMapsTheSdkAnswers() {
        final List<String> heard = new ArrayList<String>();
        BaiduPaymentService.BaiduPayCB cb = new BaiduPaymentService.BaiduPayCB() {
            public void onBaiduPaySuccess(int resultCode) {
                heard.add("paid " + resultCode);
            }

            public void onBaiduPayFailed(int resultCode, String resultDesc) {
                heard.add("failed " + resultCode);
            }

            public void onBaiduPayCancel(int resultCode, String resultDesc) {
                heard.add("canceled " + resultCode);
            }
        };
        BaiduPaymentService service = BaiduPaymentService.getInstance();
        // A null order is answered as a failure with -100.
        service.pay(null, null, cb);
        PayOrderInfo order = service.buildOrderInfo("BP1", "60 Gems", 600, 0, "1");
        // Each answer maps to one callback: 0 paid, -32 failed, -30 canceled; -5 brings no
        // callback, so five pay calls leave four entries.
        for (int answer : new int[] {0, -32, -30, -5}) {
            BDGameSDK.setPayAnswer(answer);
            service.pay(order, null, cb);
        }
        assertEquals(Arrays.asList("failed -100", "paid 0", "failed -32", "canceled -30"), heard);
    }
}

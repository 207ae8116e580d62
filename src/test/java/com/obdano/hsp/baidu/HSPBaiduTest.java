/*
 * Exercises HSPBaidu, which ties the Baidu game SDK to HSPCore's login, against a running platform
 * server. BDGameSDK records the calls it gets in told and lets a test script the user: personWill
 * sets the result code and account of the next sign-in, while personSwitchesAccount,
 * sessionExpires and personExits play the user's actions. A successful sign-in ends with the
 * floating view shown and a failed one with it closed. The game's login answers collect in logins
 * and account-change answers in heard. The first account signed in gets member 100001 and a second
 * one 100002.
 */
package com.obdano.hsp.baidu;

import static com.ixrorio.hsp.TestGame.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.TestGame;
import com.ixrorio.hsp.ui.ResourceUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import platform.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class HSPBaiduTest {
    private final List<HSPResult> logins = new CopyOnWriteArrayList<HSPResult>();
    private final List<String> heard = new CopyOnWriteArrayList<String>();
    /**
     * HSPCore hands every login result to this callback, success or not.
     */
    private final HSPCore.HSPLoginCB game = new HSPCore.HSPLoginCB() {
        public void onLogin(HSPResult result) {
            logins.add(result);
        }
    };
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        TestGame.start();
        server = TestGame.server();
        // Drops HSPBaidu's kept state so no sign-in or init carries over from an earlier test.
        HSPBaidu.destroyMemory();
        BDGameSDK.told.clear();
        // Account changes, from the SDK's switch or from a lost session, are reported here.
        HSPBaidu.setChangeAccountCB(new HSPBaidu.ChangeAccountCB() {
            public void onChangeAccountSuccess() {
                heard.add("changed");
            }

            public void onChangeAccountFailed() {
                heard.add("change failed");
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void signIn(String account) throws Exception {
        BDGameSDK.personWill(0, account);
        HSPCore.login(game);
        // The floating view marks the end of a successful sign-in.
        await(() -> BDGameSDK.told.contains("showFloatView"));
    }

    private HSPBaidu.HSPBaiduInitCB initCB() {
        return new HSPBaidu.HSPBaiduInitCB() {
            public void onHSPBaiduInitSuccess() {
                heard.add("init");
            }

            public void onHSPBaiduInitFailed() {
                heard.add("init failed");
            }
        };
    }

    @Test
    public void initUsesTheIdpInfoZoneAndOrientation() {
        HSPBaidu.getInstance().init(initCB());
        // Init answers before returning, so heard is checked without waiting.
        assertEquals(Arrays.asList("init"), heard);
        // The test's default meta-data gives the debug domain and a portrait orientation;
        // realZoneInLandscapeUsesReleaseDomain shows the other two.
        assertEquals(BDGameSDKSetting.Domain.DEBUG, BDGameSDK.setting.domain);
        assertEquals(BDGameSDKSetting.Orientation.PORTRAIT, BDGameSDK.setting.orientation);
        // Init also creates the ad page and analytics helpers.
        assertTrue(BDGameSDK.told.containsAll(Arrays.asList("adPage.create", "analytics.create")));
    }

    @Test
    @Config(qualifiers = "land")
    public void realZoneInLandscapeUsesReleaseDomain() {
        // A launching zone of REAL gives the release domain, and the land qualifier turns into the
        // landscape orientation.
        TestGame.metaData().putString("HSP_LAUNCHING_ZONE", "REAL");
        HSPBaidu.getInstance().init(initCB());
        assertEquals(BDGameSDKSetting.Domain.RELEASE, BDGameSDK.setting.domain);
        assertEquals(BDGameSDKSetting.Orientation.LANDSCAPE, BDGameSDK.setting.orientation);
    }

    @Test
    public void loginScreenSignsInAndAnswersTheGame() throws Exception {
        signIn("alice");
        assertTrue(logins.get(0).isSuccess());
        // The token login gave the member number, and the SDK account stays recorded.
        assertEquals(100001, HSPCore.getInstance().getMemberNo());
        assertEquals("alice", HSPBaidu.getInstance().getUserId());
    }

    @Test
    public void loginScreenCancelAndFailureReachTheGame() throws Exception {
        // -20 is the cancel answer; it reaches the game as 16389 with the message user canceled.
        BDGameSDK.personWill(-20, null);
        signInExpectingFailure();
        assertEquals(16389, logins.get(0).getCode());
        assertEquals("user canceled", logins.get(0).getMessage());

        // Other failure codes reach the game as 16385 with the SDK code in brackets, so -7 gives
        // "[-7] login failed", and the member number stays 0.
        BDGameSDK.personWill(-7, null);
        signInExpectingFailure();
        assertEquals(16385, logins.get(1).getCode());
        assertEquals(-2130653182, logins.get(1).getDetailCode());
        assertEquals("[-7] login failed", logins.get(1).getMessage());
        assertEquals(0, HSPCore.getInstance().getMemberNo());
    }

    private void signInExpectingFailure() throws Exception {
        int before = logins.size();
        // Cleared so the closeFloatView that is seen comes from this attempt, not an earlier one.
        BDGameSDK.told.clear();
        HSPCore.login(game);
        // Failure counts as complete only when the game was answered and the floating view was
        // closed; either alone is not enough.
        await(() -> logins.size() > before && BDGameSDK.told.contains("closeFloatView"));
    }

    @Test
    public void loginScreenReportsInitFailure() throws Exception {
        // Initializing with no context makes the next login answer with an initialization failure.
        HSPCore.initialize(null);
        signInExpectingFailure();
        assertEquals(16385, logins.get(0).getCode());
        assertEquals("initialization failure", logins.get(0).getMessage());
    }

    @Test
    public void baiduLoginGivesTheNewTokenThenTheMember() throws Exception {
        HSPBaidu.getInstance().init(initCB());
        final List<String> tokens = new ArrayList<String>();
        BDGameSDK.personWill(0, "carol");
        // Calling HSPBaidu.login directly hands the SDK access token to the callback and still
        // signs the member in to the platform.
        HSPBaidu.getInstance().login(new HSPBaidu.HSPBaiduLoginCB() {
            public void onHSPBaiduLoginSuccess(String accessToken) {
                tokens.add(accessToken);
            }

            public void onHSPBaiduLoginCanceled() {
            }

            public void onHSPBaiduLoginFailed(String resultDesc) {
            }
        });
        // The token given to the callback is the same one HSPBaidu keeps for the token login.
        assertEquals(Arrays.asList(HSPBaidu.getInstance().getLoginAccessToken()), tokens);
        await(() -> BDGameSDK.told.contains("showFloatView"));
        assertEquals(100001, HSPCore.getInstance().getMemberNo());
    }

    @Test
    public void refusedTokenLoginLogsOutOfBaidu() throws Exception {
        // With no server the token login fails, and HSPBaidu then logs out of the SDK and forgets
        // the account.
        server.stop();
        BDGameSDK.personWill(0, "hank");
        signInExpectingFailure();
        assertFalse(logins.get(0).isSuccess());
        assertTrue(BDGameSDK.told.contains("logout"));
        assertNull(HSPBaidu.getInstance().getUserId());
    }

    @Test
    public void signedInCallsReachTheSdk() throws Exception {
        signIn("dave");
        // The token kept after sign-in belongs to this account.
        assertTrue(HSPBaidu.getInstance().getLoginAccessToken().startsWith("dave-token-"));
        // showInfoDialog reaches the SDK as an announcement; logout also closes the floating view
        // and clears the user id.
        HSPBaidu.getInstance().showInfoDialog();
        HSPBaidu.getInstance().logout();
        assertTrue(BDGameSDK.told.containsAll(Arrays.asList("announcement", "logout", "closeFloatView")));
        assertNull(HSPBaidu.getInstance().getUserId());
    }

    @Test
    public void switchToAnotherAccountGetsItsOwnMember() throws Exception {
        signIn("erin");
        BDGameSDK.personWill(0, "frank");
        // Switching to a new account signs it in under its own member number and is reported as
        // changed.
        BDGameSDK.personSwitchesAccount();
        await(() -> heard.contains("changed"));
        assertEquals(100002, HSPCore.getInstance().getMemberNo());

        // Switching to the account already signed in is answered at once, since heard grows to two
        // without waiting.
        BDGameSDK.personWill(0, "frank");
        BDGameSDK.personSwitchesAccount();
        assertEquals(2, heard.size());

        // A failed switch, -21 here, is answered at once with change failed.
        BDGameSDK.personWill(-21, null);
        BDGameSDK.personSwitchesAccount();
        assertEquals("change failed", heard.get(2));
    }

    @Test
    public void sessionLossLogsOutThenSignsInAgain() throws Exception {
        signIn("gina");
        BDGameSDK.personWill(-20, null);
        // A lost session followed by a cancelled sign-in signs the member out to 0 and is reported
        // as an account change.
        BDGameSDK.sessionExpires();
        assertEquals(0, HSPCore.getInstance().getMemberNo());
        assertEquals(Arrays.asList("changed"), heard);

        // Signing in again after the session loss gives the same account its old member number
        // back.
        BDGameSDK.personWill(0, "gina");
        BDGameSDK.sessionExpires();
        await(() -> HSPCore.getInstance().getMemberNo() == 100001);
    }

    @Test
    public void quitPopupOnlyAfterInitThenInitRunsAgain() throws Exception {
        final List<String> quits = new ArrayList<String>();
        HSPBaidu.QuitCB cb = new HSPBaidu.QuitCB() {
            public void onQuit() {
                quits.add("quit");
            }
        };
        // Before init the quit popup does not reach the SDK; await(() -> true) runs the posted
        // work once, so a late gameExit would still be seen.
        HSPBaidu.showQuitPopup(cb);
        await(() -> true);
        assertFalse(BDGameSDK.told.contains("gameExit"));

        HSPBaidu.getInstance().init(initCB());
        HSPBaidu.showQuitPopup(cb);
        await(() -> BDGameSDK.told.contains("gameExit"));
        // The user leaving through the exit popup reaches QuitCB once.
        BDGameSDK.personExits();
        assertEquals(Arrays.asList("quit"), quits);

        BDGameSDK.told.clear();
        HSPBaidu.getInstance().init(initCB());
        // After quitting, a new init reaches the SDK again.
        assertTrue(BDGameSDK.told.contains("init"));
    }

    @Test
    public void lifecycleReachesAdPageAnalyticsAndSdk() {
        HSPBaidu.getInstance().init(initCB());
        BDGameSDK.told.clear();
        HSPBaidu.getInstance().onResume();
        HSPBaidu.getInstance().onPause();
        // onStop reaches only the ad page, not analytics or the SDK.
        HSPBaidu.getInstance().onStop();
        // destroyMemory ends the ad page with onDestroy; after it, onResume still reaches the ad
        // page and analytics but no longer the SDK.
        HSPBaidu.destroyMemory();
        HSPBaidu.getInstance().onResume();
        assertEquals(Arrays.asList("adPage.onResume", "analytics.onResume", "onResume", "adPage.onPause",
                "analytics.onPause", "onPause", "adPage.onStop", "adPage.onDestroy", "adPage.onResume",
                "analytics.onResume"), BDGameSDK.told);
    }

    @Test
    public void aconfigValuesMayBeJsonNumbersOrBooleans() throws Exception {
        final AssetManager assets = mock(AssetManager.class);
        String aconfig = "{\"closeView\":true,\"delayTime\":1500}";
        // Each open returns a fresh stream, so the asset can be read more than once.
        when(assets.open("aconfig")).thenAnswer(i -> new ByteArrayInputStream(aconfig.getBytes()));
        // Only the asset manager is replaced; the rest of the context is the test application's.
        ResourceUtil.initialize(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            public AssetManager getAssets() {
                return assets;
            }
        });
        // Reads the JSON number 1500 and the JSON boolean true from the aconfig asset.
        assertEquals(1500, HSPBaiduUtils.getDelayTime());
        assertTrue(HSPBaiduUtils.IsCloseView());
    }
}

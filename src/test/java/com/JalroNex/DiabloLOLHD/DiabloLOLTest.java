/*
 * Runs the game and web page activities under Robolectric, with ShadowBLHelper standing in for the
 * native game so that each call into it is recorded as a string. Each test launches an activity
 * through its lifecycle and drives it by direct calls, key events, dialog clicks or WebView
 * callbacks. It then runs posted work with idle() before asserting on logs, toasts, dialogs,
 * started intents and the exact order of recorded calls.
 */
package com.JalroNex.DiabloLOLHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.easymobi.android.pay.common.OnPayFinishListener;
import cn.easymobi.android.pay.mmbilling.EMMMBillingManager;

import com.example.bluetoothdemo.common.Bluetooth;
import com.example.bluetoothdemo.common.RequestResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DiabloLOLTest.ShadowBLHelper.class)
public class DiabloLOLTest {
	/** Records what reaches the native game. */
	@Implements(BLHelper.class)
	public static class ShadowBLHelper {
		static final List<String> calls = new ArrayList<String>();

		@Implementation
		protected static void purchaseComplete(String proId) {
			calls.add("purchaseComplete " + proId);
		}

		@Implementation
		protected static void closeShieldLayer() {
			calls.add("closeShieldLayer");
		}

		@Implementation
		protected static void webout() {
			calls.add("webout");
		}

		@Implementation
		protected static void exitGame() {
			calls.add("exitGame");
		}
	}

	/** Billing that answers paid, for the success branch; only tests use it. */
	@Implements(EMMMBillingManager.class)
	public static class ShadowPaidBilling {
		/**
		 * Each lookup gets a new manager whose pay reports status 1 at once on the calling thread,
		 * so the paid branch runs with no billing service.
		 */
		@Implementation
		protected static EMMMBillingManager getInstance() {
			return new EMMMBillingManager() {
				@Override
				public void pay(Activity activity, int proId, int rmb, String mmCode, String name,
						OnPayFinishListener listener) {
					listener.onPayFinish(1);
				}
			};
		}
	}

	@Before
	public void clear() {
		ShadowBLHelper.calls.clear();
	}

	/**
	 * setup() takes the activity through create, start, resume and visible, so all startup work
	 * has run before the test acts.
	 */
	static DiabloLOL launch() {
		return Robolectric.buildActivity(DiabloLOL.class).setup().get();
	}

	static void idle() {
		// Advances the main looper clock by 100 ms and runs every task due by then, including ones
		// posted with short delays.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	@Test
	public void launchShowsGameViewAndSetsInstance() {
		DiabloLOL game = launch();
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(game, DiabloLOL.instance);
		assertFalse(game.isFinishing());
	}

	@Test
	public void orderEndsUnpaidInFailureBranch() {
		DiabloLOL game = launch();
		// The default billing stub answers unpaid, so the only call the game should get is the one
		// that closes the shield, with no purchaseComplete.
		game.order("COM_LOL_RELIFE");
		idle();
		assertEquals("----028", ShadowLog.getLogsForTag("222222").get(0).msg);
		assertEquals("rechager failure", ShadowLog.getLogsForTag("test").get(0).msg);
		assertEquals(List.of("closeShieldLayer"), ShadowBLHelper.calls);
	}

	@Test
	@Config(shadows = { ShadowBLHelper.class, ShadowPaidBilling.class })
	public void paidOrderHandsItemToGame() {
		DiabloLOL game = launch();
		// With ShadowPaidBilling active, the item should reach the game before the shield closes;
		// the list check fails if the two calls swap.
		game.order("COM_LOL_HERO_YI");
		idle();
		assertEquals(List.of("purchaseComplete COM_LOL_HERO_YI", "closeShieldLayer"), ShadowBLHelper.calls);
	}

	@Test
	public void unknownFirstOrderPostsNothing() {
		DiabloLOL game = launch();
		// An item with no purchase key should stop before anything is logged or sent to the game.
		game.order("NO_SUCH_ITEM");
		idle();
		assertTrue(ShadowLog.getLogsForTag("222222").isEmpty());
		assertTrue(ShadowBLHelper.calls.isEmpty());
	}

	@Test
	public void purchaseLookups() {
		DiabloLOL game = launch();
		assertEquals("019", game.getParchaseKeyById("COM_LOL_HERO_YI"));
		assertEquals("COM_LOL_GIFT_EQUIP_2", game.getParchaseIdByKey("024"));
		assertNull(game.getParchaseKeyById("NO_SUCH_ITEM"));
		assertNull(game.getParchaseIdByKey("999"));
	}

	@Test
	public void backAsksBeforeExit() {
		DiabloLOL game = launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(game.dispatchKeyEvent(back));
		// Cancelling must leave the game running; only the second, confirmed back press may call
		// exitGame.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
		assertFalse(game.isFinishing());
		game.dispatchKeyEvent(back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
		assertEquals(List.of("exitGame"), ShadowBLHelper.calls);
	}

	@Test
	public void backPromptShowsToast() {
		DiabloLOL game = launch();
		Message msg = new Message();
		msg.what = DiabloLOL.HANDLER_SHOW_BACKPROMPT_DIALOG;
		game.sendMessage(msg);
		idle();
		assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selectedDeviceOpensBluetoothUntilDestroy() {
		ActivityController<DiabloLOL> controller = Robolectric.buildActivity(DiabloLOL.class).setup();
		Bluetooth bluetooth = Bluetooth.getInstance();
		// A cancel result must not open the client and only RESULT_SELECTED_DRIVICE does, while
		// destroy must close it again; the test reads the same singleton the activity uses.
		controller.get().onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertFalse(bluetooth.isClientOpen());
		controller.get().onActivityResult(1, RequestResult.RESULT_SELECTED_DRIVICE, null);
		assertTrue(bluetooth.isClientOpen());
		controller.pause().stop().destroy();
		assertFalse(bluetooth.isClientOpen());
	}

	@Test
	public void webPageLoadsNoticesAnswersAndCloses() throws Exception {
		DiabloLOL game = launch();
		// openWeb starts WebActivity from the context handed to BLHelper.init, and reading the
		// intent off the game's shadow relies on launch having passed the game there.
		BLHelper.openWeb("http://localhost/pay", "a=1");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals("http://localhost/pay", intent.getStringExtra("url"));
		assertEquals("a=1", intent.getStringExtra("data"));
		// Robolectric does not start launched activities by itself, so the page is built by hand
		// from the captured intent.
		ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
		WebActivity page = controller.get();
		WebView web = page.findViewById(R.id.webview);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// Page start should show a loading dialog, and page finish should dismiss that same
		// dialog.
		client.onPageStarted(web, "http://localhost/pay", null);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		client.onPageFinished(web, "http://localhost/pay");
		idle();
		assertFalse(dialog.isShowing());

		// A connection error should replace the page with local notice text loaded through
		// loadDataWithBaseURL.
		client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "offline", "http://localhost/pay");
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("断网提示"));

		List<Uri> answers = new ArrayList<Uri>();
		ValueCallback<Uri> callback = answers::add;
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// openFileChooser is not declared on WebChromeClient, so it is looked up by name on the
		// client's runtime class; invoke needs setAccessible when that class is not public.
		Method chooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
		chooser.setAccessible(true);
		Uri picked = Uri.parse("content://images/1");
		chooser.invoke(chrome, callback, "image/*", "");
		Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
		// The repeated result for the same request comes after the callback was answered and must
		// add nothing. The next chooser is cancelled and should answer null, which gives [picked,
		// null].
		shadowOf(page).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(page).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
		chooser.invoke(chrome, callback, "image/*", "");
		shadowOf(page).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList(picked, null), answers);

		// The close address should finish the page whether it comes through
		// shouldOverrideUrlLoading or through onPageStarted, with no loading dialog left showing.
		client.onPageStarted(web, "http://localhost/next", null);
		client.shouldOverrideUrlLoading(web, "http://easymobi_close/");
		client.onPageStarted(web, "http://easymobi_close/", null);
		idle();
		assertTrue(page.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Only destroying the page should tell the game that the web view is gone, so webout is
		// the single recorded call.
		controller.pause().stop().destroy();
		idle();
		assertEquals(List.of("webout"), ShadowBLHelper.calls);
	}
}

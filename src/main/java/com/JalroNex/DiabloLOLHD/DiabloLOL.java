/*
 * Hosts the native game inside a Cocos2d-x activity and connects it to billing, Bluetooth and
 * other SDKs. onCreate initialises those SDKs, loads the purchase id/key table from XML, publishes
 * the activity through the static instance, and picks a carrier index from the SIM. A purchase
 * request enters through order, which maps a product string to an index into the parallel price
 * and code arrays and posts HANDLER_RECHARGE to aHandler. The handler starts the billing call on
 * its own thread and reports the outcome to BLHelper. WebActivity posts message 998 to the same
 * handler when it is destroyed.
 */
package com.JalroNex.DiabloLOLHD;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.easymobi.android.pay.common.OnPayFinishListener;
import cn.easymobi.android.pay.mmbilling.EMMMBillingManager;
import cn.easymobi.blackname.BlackName;

import com.example.bluetoothdemo.common.Bluetooth;
import com.example.bluetoothdemo.common.RequestResult;
import com.umeng.mobclickcpp.MobClickCppHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.shalou;

public class DiabloLOL extends Cocos2dxActivity {
	/**
	 * Message codes for aHandler; 998 is also handled there, without a named constant.
	 */
	public static final int HANDLER_SHOW_BACKPROMPT_DIALOG = 10;
	public static final int HANDLER_RECHARGE = 30;
	/**
	 * Number of purchase points that order scans, so it must not exceed the length of PRO_ID_Str
	 * or of any array indexed by mPayIndex, each of which has 21 entries.
	 */
	public static final int RECHAGE_SUM = 21;
	/**
	 * Set in onCreate; the toast shown when the user cancels the exit uses it.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		shalou.shalou(this);
		super.onCreate(savedInstanceState);
		init();
		Bluetooth.getInstance().init(this);
		// aHandler is already built here because field initialisers run before onCreate.
		BLHelper.init(aHandler, this);
		MobClickCppHelper.init(this);
		EMMMBillingManager.getInstance().init(this);
		BlackName blackName = new BlackName(this);
		blackName.Check();
		// A parse failure is only logged, so purchaseItems keeps whatever items were read before
		// the error, possibly none.
		try {
			parserPurchaseXml();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		context = this;
		// Static handle read by WebActivity.onDestroy; it stays null until this line runs.
		instance = this;
		/* 判断运营商类型 */
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String simOperator = telephonyManager.getSimOperator();
		// A null operator code or one not listed leaves mindex at 0; trim makes surrounding spaces
		// harmless.
		if ((simOperator != null)
				&& (simOperator.trim().equals("46001") || simOperator.trim().equals("50501"))) {
			mindex = 2; // 联通
		} else if ((simOperator != null) && simOperator.trim().equals("46003")) {
			mindex = 1; // 电信

		} else {
			mindex = 0; // 移动

		}
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// DiabloLOL should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit confirmation and is consumed, so it never reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitGame();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private GameInterface.IPayCallback payCallback = null;
	private List<PurchaseItemData> purchaseItems = null;
	/**
	 * Holds the last item built by parserPurchaseXml; the list keeps every item.
	 */
	private PurchaseItemData purchaseItem = null;
	static {
		// Runs once when the class loads, so the native library is present before any instance is
		// created or onCreate runs.
		System.loadLibrary("cocos2dcpp");
	}

	// Reads one PurchaseItemData per <item id="..." key="..."/> of res/xml/purchase.xml.
	private void parserPurchaseXml() throws XmlPullParserException, IOException {
		// A new list on each parse, so calling this again replaces the items instead of adding to
		// them.
		purchaseItems = new ArrayList<PurchaseItemData>();
		XmlResourceParser parser = getResources().getXml(R.xml.purchase);
		// Walks the pull events in file order; only start tags named item create entries, and
		// every other tag is ignored.
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
				purchaseItem = new PurchaseItemData();
				// With a null namespace this reads the plain attribute and yields null if it is
				// absent.
				purchaseItem.setPurchaseId(parser.getAttributeValue(null, "id"));
				purchaseItem.setPurchaseKey(parser.getAttributeValue(null, "key"));
				purchaseItems.add(purchaseItem);
			}
		}
		parser.close();
	}

	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that constructs the activity.
	 */
	public Handler aHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SHOW_BACKPROMPT_DIALOG:
				Toast.makeText(DiabloLOL.this, "再按一次退出游戏", Toast.LENGTH_SHORT)
						.show();
				break;
			case HANDLER_RECHARGE:
				// Uses the mPayIndex set by order to index PRO_ID, PAY_RMB, PAY_MM_CODE and
				// PAY_NAME. For example, order("COM_LOL_GIFT_NEW") gives index 11, so the call
				// passes 240012, 1000, "30000902546612" and "新手礼包".
				EMMMBillingManager.getInstance().pay(DiabloLOL.this,
						PRO_ID[mPayIndex], PAY_RMB[mPayIndex],
						PAY_MM_CODE[mPayIndex], PAY_NAME[mPayIndex],
						new OnPayFinishListener() {
							@Override
							public void onPayFinish(int status) {
								Log.e("222222", "----" + PAY_CODE_MM[mPayIndex]);
								// Only status 1 grants the item, through purchaseComplete with the
								// matching PRO_ID_Str entry; every status closes the shield layer.
								switch (status) {
								case 1:
									Log.e("test", "rechager sucess");
									BLHelper.purchaseComplete(PRO_ID_Str[mPayIndex]);
									BLHelper.closeShieldLayer();
									break;
								default:
									Log.e("test", "rechager failure");
									BLHelper.closeShieldLayer();
									System.out.println("计费失败。。");
									break;
								}
							}
						});
				break;

			// Sent by WebActivity.onDestroy when the web page closes.
			case 998:
				BLHelper.webout();
				break;
			default:
				break;
			}
		}
	};

	private int mindex;
	/**
	 * PAY_MM_CODE through PAY_CODE_SMS are parallel arrays: one index describes the same purchase
	 * point in each of them.
	 */
	public String[] PAY_MM_CODE = { "30000902546601", "30000902546602",
			"30000902546603", "30000902546604", "30000902546605",
			"30000902546606", "30000902546607", "30000902546608",
			"30000902546609", "30000902546610", "30000902546620",
			"30000902546612", "30000902546613", "30000902546614",
			"30000902546615", "30000902546616", "30000902546617",
			"30000902546618", "30000902546619", "30000902546621", "30000902546622" };
	public String[] PAY_NAME = { "20钻石", "45钻石", "96钻石", "155钻石", "400钻石", "2万铜币",
			"4.5万铜币", "9.6万铜币", "15万铜币", "40万铜币", "紫装礼包", "新手礼包", "解锁剑圣",
			"超值礼包", "剑圣大礼包", "2星紫装礼包", "3星紫装礼包", "4星紫装礼包", "5星紫装礼包","2元购买复活","vip" };
	/**
	 * Stays -1 until order first finds a match. The pay handler and its callback read it when they
	 * run, not when order posts the message.
	 */
	private int mPayIndex = -1;

	public int[] PRO_ID = { 240001, 240002, 240003, 240004, 240005, 240006,
			240007, 240008, 240009, 240010, 240011, 240012, 240013, 240014,
			240015, 240016, 240017, 240018, 240019, 240020,212021 };

	public String[] PRO_ID_Str = { "COM_LOL_2_2", "COM_LOL_4_2",
			"COM_LOL_8_2", "COM_LOL_12_2", "COM_LOL_30_2", "COM_LOL_2_1",
			"COM_LOL_4_1", "COM_LOL_8_1", "COM_LOL_12_1", "COM_LOL_30_1",
			"COM_LOL_GIFT_EQUIP", "COM_LOL_GIFT_NEW", "COM_LOL_HERO_YI",
			"COM_LOL_GIFT_DIAMOND", "COM_LOL_GIFT_JS", "COM_LOL_GIFT_EQUIP_2",
			"COM_LOL_GIFT_EQUIP_3", "COM_LOL_GIFT_EQUIP_4",
			"COM_LOL_GIFT_EQUIP_5" ,"COM_LOL_RELIFE","COM_LOL_VIP"};
	public int[] PAY_RMB = { 200, 400, 800, 1200, 3000, 200, 400, 800, 1200,
			3000, 600, 1000, 1800, 200, 2500, 1200, 1800, 2400, 2900 ,200,2900};

	public String[] PAY_CODE_MM = { "001", "002", "004", "006", "007", "008",
			"009", "011", "013", "014", "016", "017", "019", "021", "023",
			"024", "025", "026", "027", "028", "029" };
	public String[] PAY_CODE_UNICOM = { "001", "002", "003", "004", "005",
			"006", "007", "008", "009", "010", "011", "012", "013", "014",
			"015", "016", "017", "018", "019", "020", "021" };
	public String[] PAY_CODE_SMS = { "5170721", "5170722", "5170723",
			"5170724", "5170725", "5170726", "5170727", "5170728", "5170729",
			"5170730", "5170731", "5170732", "5170733", "5170734","TOOL15","TOOL16","TOOL17","TOOL18","TOOL19","TOOL20","TOOL21" };


	public static DiabloLOL instance;

	// 根据计费点ID发起计费
	public void order(String payItem) {
		System.out.println("order id:" + payItem);
		// Scans every entry and keeps the last matching index; a string not in PRO_ID_Str leaves
		// mPayIndex unchanged.
		for (int i = 0; i < RECHAGE_SUM; i++) {
			if (payItem.equals(PRO_ID_Str[i])) {
				mPayIndex = i;
			}
		}
		if (mPayIndex == -1) {
			System.out.println("没有找到计费点");
			return;
		}
		Message msg = new Message();
		msg.what = HANDLER_RECHARGE;
		// The 50 ms delay means the billing call starts on aHandler's thread after order has
		// returned.
		aHandler.sendMessageDelayed(msg, 50);
	}

	// 计费点信息查询
	public String getParchaseKeyById(String id) {
		// Linear search in file order that returns the first matching key, or null when no id
		// matches, including when parsing produced no items.
		for (int i = 0; i < purchaseItems.size(); i++) {
			PurchaseItemData data = purchaseItems.get(i);
			if (data.getPurchaseId().equals(id)) {
				return data.getPurchaseKey();
			}
		}
		return null;
	}

	/**
	 * Mirror of getParchaseKeyById: it matches on key and returns the id.
	 */
	public String getParchaseIdByKey(String key) {
		for (int i = 0; i < purchaseItems.size(); i++) {
			PurchaseItemData data = purchaseItems.get(i);
			if (data.getPurchaseKey().equals(key)) {
				return data.getPurchaseId();
			}
		}
		return null;
	}

	public void parchaseMsgDebug() {
		for (int i = 0; i < purchaseItems.size(); i++) {
			PurchaseItemData data = purchaseItems.get(i);
			System.out.println("####" + data.getPurchaseKey() + "###"
					+ data.getPurchaseId() + "###");
		}
		if (purchaseItems.size() == 0) {
			System.out.println("####计费点信息为空#####");
		}
	}

	public DiabloLOL() {
		super();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void exitGame() {
		// GameInterface.exit reports the user's choice through the callback; on confirm, BLHelper
		// is told before finish ends the activity.
		GameInterface.exit(this, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				BLHelper.exitGame();
				DiabloLOL.this.finish();
			}

			@Override
			public void onCancelExit() {
				Toast.makeText(context, "取消退出", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Lets other code post a message, such as one of the codes above, onto aHandler's thread.
	 */
	public void sendMessage(Message message) {
		aHandler.sendMessage(message);
	}

	@Override
	protected void onDestroy() {
		// Closes the Bluetooth connection before the base class tears the activity down.
		Bluetooth.getInstance().close();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any request that returns the device-selected result opens
		// the Bluetooth client.
		if(resultCode == RequestResult.RESULT_SELECTED_DRIVICE)
		{
			Bluetooth.getInstance().openClient();
		}
	}
}

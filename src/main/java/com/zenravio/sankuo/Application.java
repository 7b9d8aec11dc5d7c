/*
 * Connects the game engine to Android. Script calls arrive in invokeFunction as a name plus engine
 * Value arguments and a result Value. Other threads post commands through putAction into a locked
 * queue, and beforeFrameProcess drains it into handleCommand on each frame. Activity lifecycle
 * callbacks reach the Platform as named actions once initMoudle has created it. The static
 * shareResult is the share status that scripts read; the share here fails at once.
 */
package com.zenravio.sankuo;

import adapter.AdaApplication;
import adapter.AdaContext;
import adapter.AdaManager;
import adapter.AdaResource;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import common.ObjectList;
import common.ObjectQueue;

import engine.Config;

import extend.Storage;

import platform.Actionable;
import platform.Platform;

public class Application extends AdaApplication implements Actionable {

	private Platform platform;

	private game.GameManager gameManager;

	/**
	 * Share status read back through invokeFunction. Here it is 2 once share has run.
	 */
	public static int shareResult = 0;	
	
	private ObjectQueue actionQueue = new ObjectQueue();
	
	/**
	 * Only a Value of type 5 is converted, each element through toString. Any other type yields
	 * null, and doAction receives that null as its argument list.
	 */
	private Object[] toObjectArray(engine.detail.Value detail) {
		if (detail.getType() != 5) return null;
		
		ObjectList list = detail.getList();		
		Object[] objs = new Object[list.size()];
		for (int i = 0; i < list.size(); i++) {
			objs[i] = ((engine.detail.Value)list.get(i)).toString();
		}
		
		return objs;
	}
	
	private engine.detail.Value toDetail(Object[] objs) {
		ObjectList list = new ObjectList();
		for (int i = 0; i < objs.length; i++) {
			list.add(new engine.detail.Value((String)objs[i]));
		}		
		return new engine.detail.Value(list);
	}

	public int getNetworkType(){
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network, or one that is not connected, gives 0. A connected network that is
		// neither mobile nor Wi-Fi also stays 0.
		if (networkInfo == null || !networkInfo.isConnected()) {
			netType = 0;
		} else {
			String typeName = networkInfo.getTypeName();
			if (typeName.equalsIgnoreCase("MOBILE"))
				netType = 1;
			else if (typeName.equalsIgnoreCase("WIFI"))
				netType = 2;
		}
		return netType;
	}
	
	protected void share(int flag, String text, boolean hasImage, String imagePath) {
		shareResult = 2;
	}
	
	public void handleCommand(Object[] msg) {
		String command = (String)msg[0];
		
		// The arguments after the command come in name, type, value triples. For example,
		// {"InitializeConfig", "A", "Number", "3"} calls Config.setInt("A", 3). Unknown types are
		// skipped, and a malformed number throws.
		if (command.equals("InitializeConfig")) {
			
			for (int i = 1; i < msg.length; i+=3) {
				
				String name = (String)msg[i + 0];
				String type = (String)msg[i + 1];
				String value = (String)msg[i + 2];
				
				if (type.equals("Boolean")) {
					Config.setBoolean(name, Boolean.parseBoolean(value));
				} else if (type.equals("Number")) {
					Config.setInt(name, Integer.parseInt(value));
				} else if (type.equals("String")) {
					Config.setString(name, value);
				}
			}
			
		} else if (command.equals("RestartGame")) {
			
			// The old resource is released and cleared before the restart. This needs gameManager,
			// which getAdaManager sets.
			if (gameManager.resource != null) {
				gameManager.resource.release();
				gameManager.resource = null;
			}
			
			gameManager.restart();			
		} else if (command.equals("ExitGame")){
			gameManager.exit();
		}
	}
	
	@Override
	public void beforeFrameProcess() {
		// handleCommand runs while the lock is held. A putAction from another thread therefore
		// waits until the whole queue is drained.
		synchronized(actionQueue) {
//			检测是否有事件处理
			while (actionQueue.size() > 0) {
				Object[] action = (Object[])actionQueue.poll();
				handleCommand(action);
			}
		}		
	}
	
	@Override
	protected void exitConfirm() {
		// When AppWillCheckExit is set, the Platform's Exit action handles exit instead of the
		// default confirmation.
		if (Config.getBoolean("AppWillCheckExit")) {
			platform.doAction("Exit", null);
		}
		else super.exitConfirm();
	}
	
	@Override
	public AdaManager getAdaManager(AdaContext context) {
		// The manager is kept so that handleCommand can restart or exit it.
		return gameManager = new game.GameManager(this, context);
	}

	@Override
	public void initMoudle() {

		Storage.open("clearversion");
		Storage.load();
		
		engine.detail.Value detail = Storage.get("version");
		// A missing stored version, or one other than 4, wipes the base directory and stores 4.
		// The wipe then does not repeat while the stored value stays 4.
		if (detail == null || detail.getInt() != 4) {
			AdaResource.clearBaseDirectory();
			
			detail = new engine.detail.Value(4);
			Storage.put("version", detail);
			Storage.save();			
		}
		
		Config.setInt("OS", 1);
		
		platform = new Platform(this, this);
	}

	@Override
	public boolean invokeFunction(String name, Object args, Object result) {		
		engine.detail.Value[] ps = (engine.detail.Value[])args;
		engine.detail.Value r = (engine.detail.Value)result;
		// Matches on the name's hash code. true means the call was handled and r holds any result;
		// false means the name was not recognized.
		switch (name.hashCode()) {	
		case 2054217684:
			share(ps[0].getInt(), ps[1].getString(), ps[2].getBoolean(), ps[3].getString());
			return true;
		case -2031559549:
			r.setInt(getNetworkType());
			return true;
		case -542156326:
			r.set(toDetail(platform.getResult()));
			return true;
		case -1626702538:
			r.setInt(platform.getState());
			return true;
		case -65120089:
			platform.doAction(ps[0].getString(), toObjectArray(ps[1]));
			return true;
		case -1416707117:
			r.setInt(4);
			return true;
		case 1959477130:
			// A null device id, or any exception from the telephony service, gives an empty
			// string.
			try {
				TelephonyManager phoneManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				String deviceID = phoneManager.getDeviceId();			
				r.setString(deviceID == null ? "" : deviceID);
			} catch (Exception ex) {
				r.setString("");
			}
			return true;
		case 1482933689:
			r.setInt(shareResult);
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// platform is null until initMoudle runs, so every lifecycle forward checks it first.
		if (platform != null) platform.doAction("Result", new Object[]{requestCode, resultCode, data});
	}

	@Override
	public void onDestroy() {
		if (platform != null) platform.doAction("Destroy", null);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (platform != null) platform.doAction("Intent", new Object[]{intent});
	}

	@Override
	public void onPause() {
		super.onPause();
		if (platform != null) platform.doAction("Pause", null);
	}

	@Override
	protected void onRestart() {
		if (platform != null) platform.doAction("Restart", null);
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (platform != null) platform.doAction("Resume", null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (platform != null) platform.doAction("Start", null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (platform != null) platform.doAction("Stop", null);
	}


	/**
	 * 投放游戏事件
	 */
	@Override
	public void putAction(Object[] action) {
		// beforeFrameProcess takes these actions under the same lock on a later frame.
		synchronized(actionQueue) {
			actionQueue.offer(action);
		}			
	}
}

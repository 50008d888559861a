/*
 * Keeps a started Android service that, on every start command, copies the stored Openfire URL
 * from shared preferences into ModelApiUtil.OPENFIREURL and then runs initAsmack. initAsmack
 * registers and logs in an account keyed by the device installation ID on a background thread,
 * then initializes family data. Binding returns a LocalBinder that hands back this same instance.
 */
package com.torratix.mafia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.torratix.commonutils.Installation;
import com.torratix.commonutils.SharedPreUtils;
import com.torratix.commonutils.logger.Logger;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.openfire.FamilyHelper;
import com.torratix.mafia.openfire.UserHelper;

public class GameService extends Service{

	public static final String TAG="GameService";

	public static GameService mBoundService = null;

	private final IBinder mBinder = new LocalBinder();
	
	public GameService(){

		
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		try {
			Logger.d(TAG, "=======1onstartcommand");

			
			// This is assigned before initAsmack starts its thread, so the register and login
			// calls there run only after the field has been updated.
			ModelApiUtil.OPENFIREURL=SharedPreUtils.getString(this,"SP_OPENFIRE_URL");
			Logger.d(TAG, ModelApiUtil.OPENFIREURL);
			initAsmack();
			Logger.d(TAG, "=======2onstartcommand");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// START_STICKY asks the system to recreate the service after it is killed, possibly with a
		// null intent. That is harmless here because the intent is never read.
		return START_STICKY;
	}
	
	
	
	/**
	 * Registers and logs in the device account on a background thread.
	 */
	public void initAsmack() {
		try {
			 // Network work runs off the calling thread. The steps run in a fixed order: register,
			 // then login, then initFamily. The register result is not checked, so login runs
			 // either way. An exception in any step skips the remaining steps and is only printed.
			 new Thread(new Runnable() {
				    @Override
				    public void run() {
				    	try {
					        Logger.d("TEST","initAsmack == "+Installation.getID(BaseApplication.getContext()));
					       UserHelper.regist(Installation.getID(BaseApplication.getContext()), "123456");

					       UserHelper.login(Installation.getID(BaseApplication.getContext()), "123456");
					       FamilyHelper.initFamily(BaseApplication.getContext());
					    } catch (Exception e) {
					       e.printStackTrace();
					    }
				    }
				  }).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	/**
	 * getService returns the enclosing service instance itself, so this binder only gives direct
	 * access to clients in the same process.
	 */
	public class LocalBinder extends Binder {
		public GameService getService() {
            return GameService.this;
        }
    }
}

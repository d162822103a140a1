package com.zhwq.sstx;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Stand-in for the game's Unity bridge activity: the engine calls Login, Pay and Exit on it,
 * and it reads the manifest's meta-data.
 */
public class CommonBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}

	public void Login() {
		Print("Login");
	}

	public void Pay(String payInfo) {
		Print("Pay " + payInfo);
	}

	public void Exit() {
		Print("Exit");
	}

	/** The application's meta-data value as text (a number reads back as an Integer). */
	public String getManifestMeta(Context context, String name) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return String.valueOf(meta.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public void Print(String text) {
		Log.i("Unity", text);
	}
}

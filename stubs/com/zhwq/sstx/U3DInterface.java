package com.zhwq.sstx;

import com.unity3d.player.UnityPlayer;

/** Stand-in for the game's bridge that sends a message to the Unity game object. */
public class U3DInterface {

	public static void SendMessage(MessageType type, String message) {
		UnityPlayer.UnitySendMessage("U3DInterface", type.name(), message);
	}
}

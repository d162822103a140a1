package com.zhwq.sstx;

/** Stand-in for the game's message types sent to Unity. */
public enum MessageType {
	ON_LOGIN
}

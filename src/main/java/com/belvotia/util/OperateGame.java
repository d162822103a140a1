package com.belvotia.util;

/** The game's handle that Operate.setOperateGame keeps in Conet. */
public interface OperateGame {
}

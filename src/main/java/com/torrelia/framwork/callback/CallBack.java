package com.torrelia.framwork.callback;

/**
 * Result holder passed to AlarmSoundManager.getLoopCount/loadLoopCount. Those read the loop count
 * synchronously and never call it, so it declares no method yet.
 */
public interface CallBack {
}

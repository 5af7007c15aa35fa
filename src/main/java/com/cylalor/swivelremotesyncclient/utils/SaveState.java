/*
 * Three outcomes a save can report: unchanged, saved or failed.
 */
package com.cylalor.swivelremotesyncclient.utils;

public enum SaveState {
	NotChanged, Saved, Failed
}

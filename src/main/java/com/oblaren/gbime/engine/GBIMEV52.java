/*
 * JNI bindings to a native input engine whose shared library is loaded when the class is first
 * initialized. newInstance returns a long handle that every other method takes as its first
 * argument. ImeSession keeps that handle, makes these calls while holding its lock, and releases
 * an instance with close followed by deleteInstance. Byte arrays and strings are passed straight
 * to the native side.
 */
package com.oblaren.gbime.engine;

public class GBIMEV52 {
	static {
		System.loadLibrary("_gbime_v52");
	}
	
	
	public static native long newInstance();
	
	/**
	 * ImeSession passes the user dictionary buffer and its length and treats a return of 0 as
	 * success.
	 */
	public static native int openWithUDB(long handle, byte[] pUdbData, byte[] pUserDict, int iSizeData);

	public static native boolean isOpened(long handle);
	
	
	public static native void clearAllInput(long handle);
	
	
	public static native int inputDefaultInterpuction(long handle);
	
	public static native String getInputString(long handle);
	
	public static native String getOutputString(long handle);
	
	public static native int getCurState(long handle);
	
	
	/**
	 * ImeSession treats any non-zero return as failure.
	 */
	public static native int setInputMode(long handle, int iMode, int al);
	
	public static native void rewindCandPage(long handle);
	
	public static native boolean hasCandidate(long handle);
	
	/**
	 * These page moves return false when no further page exists; ImeSession loops on them to reach
	 * the first or last page.
	 */
	public static native boolean moveNextCandPage(long handle);
	
	public static native String getCandInPageByIdx(long handle, int iIndex);
	
	public static native int getCandInputLenInPageByIdx(long handle, int iIndex);
	
	public static native int selectCandEx(long handle, String str, int index);
	
	public static native boolean hasSyllable(long handle);
	
	public static native boolean moveNextSyllPage(long handle);
	
	public static native boolean movePrevSyllPage(long handle);
	
	public static native String getSyllInPageByIdx(long handle, int iIndex);
	
	public static native void selectSyllInPageByIdx(long handle, int iIndex);
	
	public static native String getUpScreenString(long handle);
	
	public static native void clearUpScreenString(long handle);
	
	public static native int setAssocWord(long handle, String pAssocStarter, boolean bMatchTruncated);

	public static native int inputEvent(long handle, int chCode);

	public static native int addUDBPhrase(long handle, String szWord, String szSyll);

	
	
	public static native void close(long handle);

	public static native void deleteInstance(long handle);
}

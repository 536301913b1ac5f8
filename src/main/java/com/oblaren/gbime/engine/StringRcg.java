package com.oblaren.gbime.engine;

/**
 * JNI bindings to a native string recognizer library that is loaded when the class is first
 * initialized. Every method is static and returns an int status or count.
 */
public final class StringRcg {   

	static {	
		System.loadLibrary("_gbime_RcgChar");
	}
	
	/* jni */
	public static native int strRcgInit( String achLibDir, byte[] abyStyleBlock, 
											     String achUserDataBlock, String achRcgSaveDir, int iRcgMode);

	/**
	 * Takes a point count, a short point buffer and a caller-allocated String array, so candidate
	 * results can come back only through that array's elements and the int return.
	 */
	public static native int strRcgRealTimeRecognition( int    iPointNum, short[]	psPntBuf, 
				                                                String[] pachCandidate, int iValidCharNum, int iRcgMode );

	/**
	 * Passes one stroke's points, tagged with a stroke id, together with their count.
	 */
	public static native int strRcgOverlaidRealTimeUpdateData( int iStrkID, short[] psPntBuf, int iPointNum );

	/**
	 * Runs on previously supplied stroke data; it takes only the candidate array, a character
	 * count and a mode.
	 */
	public static native int strRcgOverlaidDelayedRecognition( String[] candidates, int iValidCharNum, int iRcgMode );

	
	/* jni */
	public static native int strRcgReinitChangeWritingStyle( String achLibDir, int iWritingStyle );
    
    
    /* jni */
    public static native int strRcgNewStringFlagSet();
	
	/**
	 * Takes a centre point as two floats.
	 */
	public static native int strRcgOverlaidSetCenter( float fCentreX, float fCentreY);
}

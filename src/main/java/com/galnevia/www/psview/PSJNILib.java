/*
 * Declares the static native entry points of the encoder, packer and log-upload libraries, and
 * loads those libraries once when the class is first initialised. Callers set audio and packer
 * parameters and the encoder, feed frames through encodeFrame and finish with release, while
 * initGM and releaseGM bracket that work.
 */
package com.galnevia.www.psview;

public class PSJNILib
{
  public static native int initEncoderPacker(int width, int height, int bitrate, int fps, int keyFrameInterval, int mode);

  public static native int setAudioParam(int bitrate, int sampleRate, int channelNum, int format, int profile);

  public static native void setPackerParam(int delays, int flags, String url);

  /**
   * The callers in this code pass 21 for video and 1 for audio, with timestamps in milliseconds
   * times 10000.
   */
  public static native int encodeFrame(byte[] data, int length, int type, long timestamp);

  public static native void release();

  public static native void initGM(int unitSize, String deviceId, String path);

  public static native void releaseGM();

  public static native void setRotation(int rotation);

  public static native int PSLogUploadStart(String source, String target, String extra, int mode);

  public static native double PSLogUploadProgress();

  public static native long PSLogUploadLogsize();

  public static native int PSLogUploadZipstate();

  public static native int PSLogUploadCleanlogs(String source, String target);

  public static native int getdatastatus();

  static
  {
    System.loadLibrary("cryptopp");
    System.loadLibrary("h264enc_2011a");
    System.loadLibrary("FraunhoferAAC");
    System.loadLibrary("psencoder");
    System.loadLibrary("curl");
    System.loadLibrary("PSLogUpload");
  }
}

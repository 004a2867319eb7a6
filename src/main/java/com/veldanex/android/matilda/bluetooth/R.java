package com.veldanex.android.matilda.bluetooth;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {

  private R() {}
}
